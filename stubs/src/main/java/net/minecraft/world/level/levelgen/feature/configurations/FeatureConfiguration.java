// Stand-in for Minecraft's FeatureConfiguration (host not served here): the settings a feature is placed with.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {}
