package com.calrevo.gametest;

import com.calrevo.Layers;
import com.calrevo.config.CalreVoConfig;
import com.calrevo.spawning.SpawnStats;

import java.util.List;

import net.fabricmc.fabric.api.gametest.v1.GameTest;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;

/** Jobs that act on the generated world: natural spawning through the game's spawner, lush-cave trees. */
public final class WorldJobTests {

    /**
     * A stone floor over a whole chunk, with the roof band (midTopY..highTopY-1) just above it and a high factor
     * of 2, so the mod's extra roof attempt runs on every pass. Spawns happen and are counted, except in grace and
     * inside the exclusion zone of any player (union), which only the nearest player's height decides (nearest).
     * The floor is over 128 blocks above the ground, so the spawner's own pass (below the surface) is too far from
     * the players to take the level's one monster before the roof attempt.
     */
    @GameTest
    public void naturalSpawningFollowsTheRules(GameTestHelper h) {
        ServerLevel level = h.getLevel();
        BlockPos origin = h.absolutePos(BlockPos.containing(0, 0, 0));
        LevelChunk chunk = level.getChunkAt(origin);
        ChunkPos c = chunk.getPos();
        int floor = origin.getY() + 100;
        // The floor covers the whole chunk, so every spawn position the spawner picks in it has
        // ground.
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++) level.setBlock(new BlockPos(c.getMinBlockX() + x, floor, c.getMinBlockZ() + z), Blocks.STONE.defaultBlockState(), 3);

        CalreVoConfig before = CalreVoConfig.get();
        ServerPlayer above = h.makeMockServerPlayerInLevel();
        ServerPlayer level_with_band = h.makeMockServerPlayerInLevel();
        // above is at the chunk's centre, 40 blocks over the floor. level_with_band stands at band
        // height but 100 blocks away in Z, so it is never the nearest player.
        above.snapTo(c.getMinBlockX() + 8, floor + 40, c.getMinBlockZ() + 8, 0, 0);
        level_with_band.snapTo(c.getMinBlockX() + 8, floor + 1, c.getMinBlockZ() + 108, 0, 0);
        try {
            // With exclusion 8, the nearest player (above) is far from the band, so spawns pass.
            // In union, level_with_band's zone covers the band and blocks them.
            require(h, spawns(level, chunk, floor, 0, 8, CalreVoConfig.MultiplayerMode.NEAREST) > 0,
                    "без грейса и вне зоны спавна нет");
            // A grace reaching 100000 ticks past the current time covers all 40 passes.
            require(h, spawns(level, chunk, floor, level.getGameTime() + 100_000, 8, CalreVoConfig.MultiplayerMode.NEAREST) == 0,
                    "в грейс враждебный спавн прошёл");
            require(h, spawns(level, chunk, floor, 0, 8, CalreVoConfig.MultiplayerMode.UNION) == 0,
                    "в зоне отчуждения дальнего игрока (union) спавн прошёл");
        } finally {
            CalreVoConfig.use(before);
            above.discard();
            level_with_band.discard();
            // Monsters are cleared even when a check failed.
            level.getEntities().removeIf(e -> e.getType().getCategory() == MobCategory.MONSTER);
        }
        h.succeed();
    }

    /** Monsters spawned by 40 passes, as counted in the HIGH layer of SpawnStats. */
    private static long spawns(ServerLevel level, LevelChunk chunk, int floor, long grace, int exclusion, CalreVoConfig.MultiplayerMode mode) {
        CalreVoConfig.Builder b = new CalreVoConfig.Builder();
        b.graceTicks = grace;
        b.exclusionRadiusY = exclusion;
        b.multiplayerMode = mode;
        // This puts the band at floor+1 and floor+2, the two air blocks on the floor.
        b.midTopY = floor + 1;
        b.highTopY = floor + 3;
        b.highFactor = 2.0;
        CalreVoConfig.use(b.build());
        SpawnStats.reset();
        for (int pass = 0; pass < 40; pass++) {
            NaturalSpawner.spawnForChunk(level, chunk, NaturalSpawner.createState(level, 1), List.of(MobCategory.MONSTER));
        }
        // Monsters are removed after each run, so none are left in the level when the next run
        // starts.
        level.getEntities().removeIf(e -> e.getType().getCategory() == MobCategory.MONSTER);
        return SpawnStats.hostileInLayer(Layers.Layer.HIGH);
    }

    /**
     * The generated lush-caves cavern holds cave azalea trees of the mod's feature, away from the starter pocket;
     * glow berries, which only the pocket hangs, are by the initial spawn (clear of the world's trees on this seed).
     */
    @GameTest
    public void lushCavesGrowCaveAzaleaTrees(GameTestHelper h) {
        ServerLevel level = h.getLevel();
        int logs = 0, berries = 0;
        // The box spans Y -30 to -23 and 24 blocks each way; columns with |x| and |z| at most 8
        // count as the pocket.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-24, -30, -24), new BlockPos(24, -23, 24))) {
            boolean pocket = Math.abs(pos.getX()) <= 8 && Math.abs(pos.getZ()) <= 8;
            // Logs count only outside the pocket and vines only inside, so pocket trees cannot
            // satisfy the first check.
            if (!pocket && level.getBlockState(pos).is(Blocks.OAK_LOG)) logs++;
            if (pocket && level.getBlockState(pos).is(Blocks.CAVE_VINES)) berries++;
        }
        require(h, logs > 0, "в пышных пещерах нет пещерных азалий");
        require(h, berries > 0, "у стартовой точки нет светящихся лиан");
        h.succeed();
    }

    private static void require(GameTestHelper h, boolean condition, String message) {
        if (!condition) throw h.assertionException(Component.literal(message));
    }
}
