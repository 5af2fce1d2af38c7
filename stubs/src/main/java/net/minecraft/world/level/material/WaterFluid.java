// Stand-in for Minecraft's WaterFluid (host not served here): water drops 1 a block, looks 4 blocks for a hole,
// makes new sources, ticks every 5 game ticks.
package net.minecraft.world.level.material;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public abstract class WaterFluid extends FlowingFluid {
    @Override public Fluid getFlowing() { return Fluids.FLOWING_WATER; }
    @Override public Fluid getSource() { return Fluids.WATER; }
    /**
     * Always true here; Minecraft reads the waterSourceConversion game rule.
     */
    @Override protected boolean canConvertToSource(ServerLevel level) { return true; }
    @Override protected int getDropOff() { return 1; }
    @Override protected int getSlopeFindDistance() { return 4; }
    @Override public int getTickDelay() { return 5; }
    @Override public boolean is(TagKey<Fluid> tag) { return tag == FluidTags.WATER; }

    public static class Source extends WaterFluid {
        @Override protected boolean isSource() { return true; }
    }

    public static class Flowing extends WaterFluid {}
}
