// Stand-in for Minecraft's SlabType (host not served here).
package net.minecraft.world.level.block.state.properties;

public enum SlabType { TOP, BOTTOM, DOUBLE }
