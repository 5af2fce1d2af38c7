// Stand-in for Minecraft's BubbleColumnBlock (host not served here): a water source filled with bubbles, standing
// on soul sand or on more bubble column; without that support it turns back into water.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class BubbleColumnBlock extends Block {
    public BubbleColumnBlock(String name) {
        super(name, Properties.of().noCollision());
    }

    /** Turns the water sources from {@code pos} upward into bubble column. */
    public static void updateColumn(Level level, BlockPos pos) {
        while (canExistIn(level.getBlockState(pos))) {
            if (!level.getBlockState(pos).is(Blocks.BUBBLE_COLUMN)) level.setBlock(pos, Blocks.BUBBLE_COLUMN.defaultBlockState(), 2);
            pos = pos.above();
        }
    }

    private static boolean canExistIn(BlockState state) {
        return state.is(Blocks.BUBBLE_COLUMN) || (state.is(Blocks.WATER) && state.getFluidState().isSource());
    }

    private static boolean canSurvive(Level level, BlockPos pos) {
        BlockState support = level.getBlockState(pos.below());
        // Only soul sand or more column holds it here; in Minecraft a magma block does too.
        return support.is(Blocks.BUBBLE_COLUMN) || support.is(Blocks.SOUL_SAND);
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        return Fluids.WATER.getSource(false);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, BlockPos fromPos) {
        level.scheduleTick(pos, this, 5);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!canSurvive(level, pos)) level.setBlock(pos, Blocks.WATER.defaultBlockState(), 3);
    }
}
