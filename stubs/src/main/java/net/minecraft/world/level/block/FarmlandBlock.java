// Stand-in for Minecraft's FarmlandBlock (host not served here): on a random tick it is watered to MAX_MOISTURE
// when water lies within 4 blocks on its own layer or the one above, and otherwise dries by one.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class FarmlandBlock extends Block {
    public static final Property<Integer> MOISTURE = Property.integer("moisture", 0, 7);
    public static final int MAX_MOISTURE = 7;

    public FarmlandBlock(String name) {
        super(name, Properties.of(), MOISTURE);
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int moisture = state.getValue(MOISTURE);
        if (isNearWater(level, pos)) {
            if (moisture < MAX_MOISTURE) level.setBlock(pos, state.setValue(MOISTURE, MAX_MOISTURE), 2);
        } else if (moisture > 0) {
            level.setBlock(pos, state.setValue(MOISTURE, moisture - 1), 2);
        }
    }

    private static boolean isNearWater(LevelReader level, BlockPos pos) {
        for (BlockPos probe : BlockPos.betweenClosed(pos.offset(-4, 0, -4), pos.offset(4, 1, 4))) {
            if (level.getFluidState(probe).is(FluidTags.WATER)) return true;
        }
        return false;
    }
}
