// Stand-in for Minecraft's Biomes (host not served here): the biome keys of the plain world.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biomes {
    private Biomes() {}

    public static final ResourceKey<Biome> PLAINS = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains"));
    public static final ResourceKey<Biome> LUSH_CAVES = ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("lush_caves"));
}
