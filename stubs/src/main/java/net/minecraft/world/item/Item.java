// Stand-in for Minecraft's Item (host not served here).
package net.minecraft.world.item;

public class Item {}
