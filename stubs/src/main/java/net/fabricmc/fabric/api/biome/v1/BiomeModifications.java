// Stand-in for Fabric API's BiomeModifications (not served here): placed features added to selected biomes,
// which the world generator's decoration step asks for.
package net.fabricmc.fabric.api.biome.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public final class BiomeModifications {
    private BiomeModifications() {}

    private record Added(Predicate<Holder<Biome>> selector, GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature) {}

    private static final List<Added> ADDED = new CopyOnWriteArrayList<>();

    public static void addFeature(Predicate<Holder<Biome>> selector, GenerationStep.Decoration step, ResourceKey<PlacedFeature> feature) {
        ADDED.add(new Added(selector, step, feature));
    }

    /**
     * Fabric API offers no such query; it writes the added features into the selected biomes'
     * generation settings when the world's registries load.
     */
    public static List<ResourceKey<PlacedFeature>> placedFeatures(Holder<Biome> biome, GenerationStep.Decoration step) {
        return ADDED.stream().filter(a -> a.step() == step && a.selector().test(biome)).map(Added::feature).toList();
    }
}
