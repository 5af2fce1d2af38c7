// Stand-in for Minecraft's LevelReader (host not served here): a readable world.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {}
