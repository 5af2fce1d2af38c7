// Stand-in for Minecraft's Fluids (host not served here): the fluid types of the plain world.
package net.minecraft.world.level.material;

public final class Fluids {
    private Fluids() {}

    public static final Fluid EMPTY = new Fluid() {};
    public static final WaterFluid.Source WATER = new WaterFluid.Source();
    public static final WaterFluid.Flowing FLOWING_WATER = new WaterFluid.Flowing();
    public static final LavaFluid.Source LAVA = new LavaFluid.Source();
    public static final LavaFluid.Flowing FLOWING_LAVA = new LavaFluid.Flowing();
}
