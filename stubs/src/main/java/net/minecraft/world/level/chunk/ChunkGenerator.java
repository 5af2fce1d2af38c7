// Stand-in for Minecraft's ChunkGenerator (host not served here): plain terrain (stone, dirt, grass up to
// SURFACE) with a lush-caves cavern under the spawn, plains everywhere else; its decoration step runs the placed
// features that biome modifications added for the biomes of a chunk.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class ChunkGenerator {
    /** Y of the grass on top of the terrain. */
    public static final int SURFACE = 64;
    /** The cavern: |x|, |z| up to CAVE_RADIUS, moss floor at CAVE_FLOOR, stone ceiling at CAVE_CEILING. */
    public static final int CAVE_RADIUS = 24, CAVE_FLOOR = -31, CAVE_CEILING = -22;

    private static final Holder<Biome> PLAINS = new Holder<>(Biomes.PLAINS, new Biome(new MobSpawnSettings(Map.of(
            MobCategory.MONSTER, List.of(new MobSpawnSettings.SpawnerData(EntityTypes.ZOMBIE, 100)),
            MobCategory.CREATURE, List.of(new MobSpawnSettings.SpawnerData(EntityTypes.PIG, 10))))));
    private static final Holder<Biome> LUSH_CAVES = new Holder<>(Biomes.LUSH_CAVES, new Biome(new MobSpawnSettings(Map.of(
            MobCategory.MONSTER, List.of(new MobSpawnSettings.SpawnerData(EntityTypes.ZOMBIE, 100))))));

    private final long seed;

    public ChunkGenerator(long seed) {
        this.seed = seed;
    }

    private static boolean underSpawn(int x, int z) {
        return Math.abs(x) <= CAVE_RADIUS && Math.abs(z) <= CAVE_RADIUS;
    }

    public Holder<Biome> getBiome(int x, int y, int z) {
        return underSpawn(x, z) && y >= CAVE_FLOOR - 8 && y <= CAVE_CEILING + 8 ? LUSH_CAVES : PLAINS;
    }

    public void fill(ChunkAccess chunk) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        ChunkPos pos = chunk.getPos();
        for (int x = pos.getMinBlockX(); x < pos.getMinBlockX() + 16; x++) {
            for (int z = pos.getMinBlockZ(); z < pos.getMinBlockZ() + 16; z++) {
                boolean cave = underSpawn(x, z);
                for (int y = ChunkAccess.MIN_Y; y <= SURFACE; y++) {
                    if (cave && y > CAVE_FLOOR && y < CAVE_CEILING) continue;
                    chunk.setBlockState(p.set(x, y, z), (y == SURFACE ? Blocks.GRASS_BLOCK : y > SURFACE - 4 ? Blocks.DIRT
                            : cave && y == CAVE_FLOOR ? Blocks.MOSS_BLOCK : Blocks.STONE).defaultBlockState());
                }
            }
        }
    }

    /** The vegetal decoration step: each placed feature added to a biome found in this chunk, from the chunk's corner. */
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk) {
        ChunkPos pos = chunk.getPos();
        Set<Holder<Biome>> biomes = new LinkedHashSet<>();
        for (int x = 0; x < 16; x += 4)
            for (int z = 0; z < 16; z += 4)
                for (int y = ChunkAccess.MIN_Y; y < ChunkAccess.MIN_Y + ChunkAccess.HEIGHT; y += 8)
                    biomes.add(getBiome(pos.getMinBlockX() + x, y, pos.getMinBlockZ() + z));
        // One random serves the whole chunk; Minecraft reseeds it for each feature from its index
        // and step.
        RandomSource random = RandomSource.create(seed ^ (pos.x() * 341873128712L + pos.z() * 132897987541L));
        BlockPos origin = new BlockPos(pos.getMinBlockX(), 0, pos.getMinBlockZ());
        for (Holder<Biome> biome : biomes) {
            for (var key : BiomeModifications.placedFeatures(biome, GenerationStep.Decoration.VEGETAL_DECORATION)) {
                PlacedFeature.get(key).place(level, this, random, origin);
            }
        }
    }
}
