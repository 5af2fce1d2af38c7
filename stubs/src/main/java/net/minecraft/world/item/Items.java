// Stand-in for Minecraft's Items (host not served here).
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluids;

public final class Items {
    private Items() {}

    public static final Item WATER_BUCKET = new BucketItem(Fluids.WATER);
}
