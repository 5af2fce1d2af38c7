// Stand-in for Fabric API's BiomeSelectors (not served here).
package net.fabricmc.fabric.api.biome.v1;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public final class BiomeSelectors {
    private BiomeSelectors() {}

    @SafeVarargs
    public static Predicate<Holder<Biome>> includeByKey(ResourceKey<Biome>... keys) {
        // Fabric's selectors test a BiomeSelectionContext, not a Holder.
        return biome -> List.of(keys).contains(biome.key());
    }
}
