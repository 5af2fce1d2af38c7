// Stand-in for Minecraft's LevelLoadListener (host not served here): told of level loading; the plain world
// loads chunks lazily and tells it nothing.
package net.minecraft.server.level.progress;

public interface LevelLoadListener {}
