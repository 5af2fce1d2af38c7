// Stand-in for Minecraft's SoulSandBlock (host not served here): a while after it is placed or a neighbour
// changes, it starts a bubble column in the water above it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class SoulSandBlock extends Block {
    public SoulSandBlock(String name) {
        super(name, Properties.of());
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState) {
        level.scheduleTick(pos, this, 20);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, BlockPos fromPos) {
        // Any neighbour schedules here; Minecraft only water arriving above.
        level.scheduleTick(pos, this, 20);
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BubbleColumnBlock.updateColumn(level, pos.above());
    }
}
