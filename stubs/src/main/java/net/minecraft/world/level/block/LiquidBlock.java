// Stand-in for Minecraft's LiquidBlock (host not served here): the block holding a fluid. LEVEL 0 is a source,
// 1..7 flowing (amount 8 - level), 8 and above falling; placing it or changing a neighbour schedules a fluid tick.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    public static final Property<Integer> LEVEL = Property.integer("level", 0, 15);

    private final FlowingFluid fluid;

    public LiquidBlock(String name, FlowingFluid fluid) {
        super(name, Properties.of().noCollision(), LEVEL);
        this.fluid = fluid;
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        int level = state.getValue(LEVEL);
        return level == 0 ? fluid.getSource(false) : fluid.getFlowing(level >= 8 ? 8 : 8 - level, level >= 8);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState) {
        // Minecraft first turns lava touching water into obsidian or cobblestone; here it only
        // schedules.
        level.scheduleTick(pos, fluid, fluid.getTickDelay());
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, BlockPos fromPos) {
        level.scheduleTick(pos, fluid, fluid.getTickDelay());
    }
}
