// Stand-in for Minecraft's PlacedFeature (host not served here): read from data/<ns>/worldgen/placed_feature/<id>.json,
// it names a configured feature (data/<ns>/worldgen/configured_feature/<id>.json, whose "type" is a feature in
// BuiltInRegistries.FEATURE; only features without configuration are supported) and a list of placement
// modifiers: count, in_square, height_range (uniform, absolute), environment_scan (to a solid block), random_offset,
// biome.
package net.minecraft.world.level.levelgen.placement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public final class PlacedFeature {
    private static final Map<ResourceKey<PlacedFeature>, PlacedFeature> LOADED = new HashMap<>();

    private final ResourceKey<PlacedFeature> key;
    private final Feature<NoneFeatureConfiguration> feature;
    private final List<JsonObject> placement = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private PlacedFeature(ResourceKey<PlacedFeature> key) {
        this.key = key;
        JsonObject placed = read("placed_feature", key.location());
        JsonObject configured = read("configured_feature", Identifier.parse(placed.get("feature").getAsString()));
        Identifier type = Identifier.parse(configured.get("type").getAsString());
        feature = (Feature<NoneFeatureConfiguration>) BuiltInRegistries.FEATURE.getValue(type);
        if (feature == null) throw new IllegalStateException("Unknown feature type " + type + " in " + key.location());
        for (JsonElement e : placed.getAsJsonArray("placement")) placement.add(e.getAsJsonObject());
    }

    public static synchronized PlacedFeature get(ResourceKey<PlacedFeature> key) {
        return LOADED.computeIfAbsent(key, PlacedFeature::new);
    }

    private static JsonObject read(String kind, Identifier id) {
        String path = "data/" + id.namespace() + "/worldgen/" + kind + "/" + id.path() + ".json";
        InputStream in = PlacedFeature.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IllegalStateException("Missing " + path);
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Unreadable " + path, e);
        }
    }

    /** Runs the modifiers from {@code origin} and places the feature at every position they give. */
    public void place(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        List<BlockPos> positions = List.of(origin);
        for (JsonObject modifier : placement) {
            List<BlockPos> next = new ArrayList<>();
            for (BlockPos pos : positions) apply(modifier, level, generator, random, pos, next);
            positions = next;
        }
        for (BlockPos pos : positions) {
            feature.place(new FeaturePlaceContext<>(level, generator, random, pos, NoneFeatureConfiguration.INSTANCE));
        }
    }

    private void apply(JsonObject m, WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos pos, List<BlockPos> out) {
        switch (m.get("type").getAsString()) {
            case "minecraft:count" -> {
                // Minecraft's count may be a constant or an int provider; this stub reads only a
                // plain integer.
                for (int i = m.get("count").getAsInt(); i > 0; i--) out.add(pos);
            }
            case "minecraft:in_square" -> out.add(pos.offset(random.nextInt(16), 0, random.nextInt(16)));
            case "minecraft:height_range" -> {
                JsonObject h = m.getAsJsonObject("height");
                // Minecraft accepts other height providers and anchors; this stub ignores the
                // provider's type and reads only absolute anchors.
                int min = h.getAsJsonObject("min_inclusive").get("absolute").getAsInt();
                int max = h.getAsJsonObject("max_inclusive").get("absolute").getAsInt();
                out.add(new BlockPos(pos.getX(), min + random.nextInt(max - min + 1), pos.getZ()));
            }
            case "minecraft:environment_scan" -> {
                // Minecraft tests the modifier's target_condition and allowed_search_condition;
                // this stub ignores both, stops at the first non-air block and keeps it only when
                // it lies past the start and its face toward the start is full.
                Direction dir = m.get("direction_of_search").getAsString().equals("up") ? Direction.UP : Direction.DOWN;
                BlockPos p = pos;
                for (int i = 0; i <= m.get("max_steps").getAsInt(); i++, p = p.relative(dir)) {
                    if (level.getBlockState(p).isAir()) continue;
                    if (i > 0 && Block.isFaceFull(level.getBlockState(p).getCollisionShape(level, p), dir.getOpposite())) out.add(p);
                    return;
                }
            }
            // Minecraft samples xz_spread and y_spread as int providers; this stub ignores
            // xz_spread and adds y_spread as a fixed integer.
            case "minecraft:random_offset" -> out.add(pos.offset(0, m.get("y_spread").getAsInt(), 0));
            case "minecraft:biome" -> {
                if (BiomeModifications.placedFeatures(generator.getBiome(pos.getX(), pos.getY(), pos.getZ()),
                        GenerationStep.Decoration.VEGETAL_DECORATION).contains(key)) out.add(pos);
            }
            default -> throw new IllegalStateException("Unknown placement modifier " + m.get("type") + " in " + key.location());
        }
    }
}
