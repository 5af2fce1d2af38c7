// Stand-in for Minecraft's LavaFluid (host not served here): lava drops 2 a block, looks 2 blocks for a hole,
// makes no new sources, ticks every 30 game ticks.
package net.minecraft.world.level.material;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public abstract class LavaFluid extends FlowingFluid {
    @Override public Fluid getFlowing() { return Fluids.FLOWING_LAVA; }
    @Override public Fluid getSource() { return Fluids.LAVA; }
    @Override protected boolean canConvertToSource(ServerLevel level) { return false; }
    /**
     * Fixed for every level; Minecraft lava uses 1, 4 and 10 ticks in ultrawarm dimensions.
     */
    @Override protected int getDropOff() { return 2; }
    @Override protected int getSlopeFindDistance() { return 2; }
    @Override public int getTickDelay() { return 30; }
    @Override public boolean is(TagKey<Fluid> tag) { return tag == FluidTags.LAVA; }

    public static class Source extends LavaFluid {
        @Override protected boolean isSource() { return true; }
    }

    public static class Flowing extends LavaFluid {}
}
