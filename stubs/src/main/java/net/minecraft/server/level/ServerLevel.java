// Stand-in for Minecraft's ServerLevel (host not served here): the overworld on the server. Chunks are generated
// (terrain, then decoration) when first touched; each tick advances game time, runs due block and fluid ticks,
// ticks entities and, when on, spawns mobs naturally in the chunks near players.
package net.minecraft.server.level;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.ServerLevelData;

public class ServerLevel extends Level implements WorldGenLevel {
    /** Natural spawning reaches this many chunks around each player. */
    private static final int SPAWN_CHUNK_RADIUS = 4;

    private final MinecraftServer server;
    private final ServerLevelData levelData;
    private final ChunkGenerator generator;
    private final StructureManager structureManager = new StructureManager();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final boolean spawnMobs;

    public ServerLevel(MinecraftServer server, ServerLevelData levelData, ChunkGenerator generator, boolean spawnMobs) {
        this.server = server;
        this.levelData = levelData;
        this.generator = generator;
        this.spawnMobs = spawnMobs;
    }

    @Override
    protected void generate(LevelChunk chunk) {
        generator.fill(chunk);
        generator.applyBiomeDecoration(this, chunk);
    }

    public MinecraftServer getServer() { return server; }
    public ChunkGenerator getGenerator() { return generator; }
    public StructureManager structureManager() { return structureManager; }
    public ServerLevelData.RespawnData getRespawnData() { return levelData.getRespawnData(); }
    public List<ServerPlayer> players() { return players; }

    public Holder<Biome> getBiome(BlockPos pos) {
        return generator.getBiome(pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * The nearest position (rings of horizontalStep around origin, heights verticalStep apart nearest origin's first)
     * whose biome matches, within radius; null when none does.
     */
    public Pair<BlockPos, Holder<Biome>> findClosestBiome3d(Predicate<Holder<Biome>> biome, BlockPos origin, int radius, int horizontalStep, int verticalStep) {
        List<Integer> heights = new ArrayList<>();
        for (int y = getMinY(); y <= getMaxY(); y += verticalStep) heights.add(y);
        heights.add(origin.getY());
        heights.sort((a, b) -> Integer.compare(Math.abs(a - origin.getY()), Math.abs(b - origin.getY())));
        for (int r = 0; r <= radius; r += horizontalStep) {
            for (int dx = -r; dx <= r; dx += horizontalStep) {
                for (int dz = -r; dz <= r; dz += horizontalStep) {
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;
                    for (int y : heights) {
                        Holder<Biome> found = generator.getBiome(origin.getX() + dx, y, origin.getZ() + dz);
                        if (biome.test(found)) return Pair.of(new BlockPos(origin.getX() + dx, y, origin.getZ() + dz), found);
                    }
                }
            }
        }
        return null;
    }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
        addFreshEntity(player);
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        players.remove(entity);
    }

    public void tick() {
        gameTime++;
        runScheduledTicks(this);
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        if (spawnMobs && !players.isEmpty()) spawnNaturally();
    }

    /** Monsters every tick, creatures every 400 ticks, in each chunk near a player. */
    private void spawnNaturally() {
        // Only monsters and creatures spawn here, unlike Minecraft, which also spawns ambient and
        // water categories.
        List<MobCategory> categories = gameTime % 400 == 0 ? List.of(MobCategory.MONSTER, MobCategory.CREATURE) : List.of(MobCategory.MONSTER);
        Set<ChunkPos> near = new LinkedHashSet<>();
        for (ServerPlayer player : players) {
            // Every player counts here, spectators too, unlike Minecraft, which leaves spectators
            // out when choosing the chunks where mobs spawn.
            int cx = player.blockPosition().getX() >> 4, cz = player.blockPosition().getZ() >> 4;
            for (int dx = -SPAWN_CHUNK_RADIUS; dx <= SPAWN_CHUNK_RADIUS; dx++)
                for (int dz = -SPAWN_CHUNK_RADIUS; dz <= SPAWN_CHUNK_RADIUS; dz++) near.add(new ChunkPos(cx + dx, cz + dz));
        }
        NaturalSpawner.SpawnState state = NaturalSpawner.createState(this, near.size());
        for (ChunkPos pos : near) NaturalSpawner.spawnForChunk(this, getChunk(pos.x(), pos.z()), state, categories);
    }
}
