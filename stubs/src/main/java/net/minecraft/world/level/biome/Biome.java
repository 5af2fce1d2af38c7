// Stand-in for Minecraft's Biome (host not served here): only its natural spawn lists.
package net.minecraft.world.level.biome;

public record Biome(MobSpawnSettings getMobSettings) {}
