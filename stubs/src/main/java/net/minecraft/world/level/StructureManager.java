// Stand-in for Minecraft's StructureManager (host not served here): the plain world has no structures.
package net.minecraft.world.level;

public final class StructureManager {}
