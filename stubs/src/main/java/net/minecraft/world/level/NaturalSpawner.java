// Stand-in for Minecraft's NaturalSpawner (host not served here): each pass tries one random position per category
// in a chunk (below the chunk's surface), then a few packs around it; a mob spawns where the biome lists it, on a
// full block, with room for its box, no fluid, near a player but not within 24 blocks, under the category's caps.
package net.minecraft.world.level;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Picks a column, a height and one spawn entry per category, then tries up to four spots around
 * it, and spawns where the block, room, distance and caps allow, counting each new mob.
 */
public final class NaturalSpawner {
    private NaturalSpawner() {}

    @FunctionalInterface
    public interface SpawnPredicate {
        boolean test(EntityType<?> type, BlockPos pos, ChunkAccess chunk);
    }

    @FunctionalInterface
    public interface AfterSpawnCallback {
        void run(Mob mob, ChunkAccess chunk);
    }

    /** Counts the mobs already in the level, per category and per chunk. */
    public static SpawnState createState(ServerLevel level, int spawnableChunks) {
        SpawnState state = new SpawnState(spawnableChunks);
        // Every mob is counted here, persistent ones too, which the game's spawner leaves out of
        // its caps.
        for (Entity e : level.getEntities()) {
            if (e instanceof Mob mob) state.count(mob, new ChunkPos(mob.blockPosition().getX() >> 4, mob.blockPosition().getZ() >> 4));
        }
        return state;
    }

    public static void spawnForChunk(ServerLevel level, LevelChunk chunk, SpawnState state, List<MobCategory> categories) {
        for (MobCategory category : categories) {
            if (!state.canSpawnForCategoryLocal(category, chunk.getPos())) continue;
            ChunkPos c = chunk.getPos();
            int x = c.getMinBlockX() + level.getRandom().nextInt(16), z = c.getMinBlockZ() + level.getRandom().nextInt(16);
            int top = ChunkGenerator.SURFACE + 1;
            // The height is drawn up to a fixed surface level, not from the chunk's heightmap as
            // in the game.
            BlockPos pos = new BlockPos(x, level.getMinY() + level.getRandom().nextInt(top - level.getMinY() + 1), z);
            spawnCategoryForPosition(category, level, chunk, pos, state::canSpawn, state::afterSpawn);
        }
    }

    public static void spawnCategoryForPosition(MobCategory category, ServerLevel level, ChunkAccess chunk, BlockPos pos,
                                                SpawnPredicate predicate, AfterSpawnCallback callback) {
        if (Block.isFaceFull(level.getBlockState(pos).getCollisionShape(level, pos), Direction.UP)) return;
        List<MobSpawnSettings.SpawnerData> list = level.getBiome(pos).value().getMobSettings().getMobs(category);
        if (list.isEmpty()) return;
        // Entries are picked evenly and their weight is ignored, unlike the game's weighted
        // choice.
        MobSpawnSettings.SpawnerData data = list.get(level.getRandom().nextInt(list.size()));
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int pack = 0; pack < 4; pack++) {
            p.set(pos.getX() + level.getRandom().nextInt(6) - level.getRandom().nextInt(6), pos.getY(),
                    pos.getZ() + level.getRandom().nextInt(6) - level.getRandom().nextInt(6));
            ServerPlayer nearest = null;
            double best = Double.MAX_VALUE;
            for (ServerPlayer player : level.players()) {
                double d = player.distanceToSqr(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
                if (d < best) { best = d; nearest = player; }
            }
            if (nearest == null || best <= 24 * 24) continue;
            if (!isValidSpawnPostitionForType(level, category, level.structureManager(), level.getGenerator(), data, p, best)
                    || !predicate.test(data.type(), p, chunk)) continue;
            Mob mob = (Mob) data.type().create(level);
            mob.snapTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, level.getRandom().nextFloat() * 360, 0);
            level.addFreshEntity(mob);
            callback.run(mob, chunk);
        }
    }

    private static boolean isValidSpawnPostitionForType(ServerLevel level, MobCategory category, StructureManager structureManager,
            ChunkGenerator generator, MobSpawnSettings.SpawnerData data, BlockPos.MutableBlockPos pos, double nearestPlayerDistanceSqr) {
        if (category == MobCategory.MISC || nearestPlayerDistanceSqr > 128 * 128) return false;
        BlockPos below = pos.below();
        // Neither light nor the mob's own spawn rules are checked, so zombies can spawn in
        // daylight, which the game forbids.
        if (!Block.isFaceFull(level.getBlockState(below).getCollisionShape(level, below), Direction.UP)) return false;
        if (!level.getFluidState(pos).isEmpty() || !level.getFluidState(pos.above()).isEmpty()) return false;
        return level.noCollision(null, data.type().getDimensions().makeBoundingBox(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5));
    }

    /** Mob counts of this pass: per category over all chunks near players, and per chunk. */
    public static class SpawnState {
        private final int spawnableChunks;
        private final Map<MobCategory, Integer> total = new EnumMap<>(MobCategory.class);
        private final Map<ChunkPos, Map<MobCategory, Integer>> local = new HashMap<>();

        SpawnState(int spawnableChunks) {
            this.spawnableChunks = spawnableChunks;
        }

        void count(Mob mob, ChunkPos chunk) {
            MobCategory category = mob.getType().getCategory();
            total.merge(category, 1, Integer::sum);
            local.computeIfAbsent(chunk, c -> new EnumMap<>(MobCategory.class)).merge(category, 1, Integer::sum);
        }

        /** Under the category's cap per chunk, scaled to a 17x17-chunk area, both for this chunk and in all. */
        private boolean canSpawnForCategoryLocal(MobCategory category, ChunkPos chunkPos) {
            int inChunk = local.getOrDefault(chunkPos, Map.of()).getOrDefault(category, 0);
            return inChunk < Math.max(1, category.getMaxInstancesPerChunk() / 17)
                    && total.getOrDefault(category, 0) < category.getMaxInstancesPerChunk() * spawnableChunks / 289 + 1;
        }

        private boolean canSpawn(EntityType<?> type, BlockPos pos, ChunkAccess chunk) {
            return canSpawnForCategoryLocal(type.getCategory(), chunk.getPos());
        }

        private void afterSpawn(Mob mob, ChunkAccess chunk) {
            count(mob, chunk.getPos());
        }
    }
}
