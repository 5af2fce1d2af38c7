package com.calrevo.mixin;

import com.calrevo.Layers;
import com.calrevo.config.CalreVoConfig;
import com.calrevo.spawning.SpawnRules;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Filters natural spawn positions through {@link SpawnRules} and adds an
 * extra hostile spawn attempt in the roof band after each chunk's vanilla pass.
 */
@Mixin(NaturalSpawner.class)
public abstract class NaturalSpawnerMixin {

    /**
     * Runs before vanilla's own position checks, so a denied position fails without further work;
     * returning without a value leaves the vanilla result in place.
     */
    @Inject(method = "isValidSpawnPostitionForType", at = @At("HEAD"), cancellable = true)
    private static void calreVo$filterHostileSpawn(
            ServerLevel level,
            MobCategory category,
            StructureManager structureManager,
            ChunkGenerator generator,
            MobSpawnSettings.SpawnerData spawnerData,
            BlockPos.MutableBlockPos pos,
            double nearestPlayerDistanceSqr,
            CallbackInfoReturnable<Boolean> cir
    ) {
        if (SpawnRules.deny(level, category, pos)) {
            // Cancels the vanilla check; this filter can only reject positions, never accept ones
            // vanilla would refuse.
            cir.setReturnValue(false);
        }
    }

    /**
     * Re-densifies the hostile roof after the vanilla pass: one extra monster
     * attempt at a random column and height between {@code midTopY} and
     * {@code highTopY - 1}, still bound by the local mob cap.
     */
    @Inject(method = "spawnForChunk", at = @At("TAIL"))
    private static void calreVo$denserRoof(
            ServerLevel level, LevelChunk chunk, NaturalSpawner.SpawnState state,
            List<MobCategory> spawningCategories, CallbackInfo ci) {
        // The extra attempt is hostile-only, so passes that exclude monsters (for example when
        // hostile spawning is off) add nothing.
        if (!spawningCategories.contains(MobCategory.MONSTER)) return;

        CalreVoConfig config = CalreVoConfig.get();
        int bottom = config.midTopY;
        int top = config.highTopY - 1;
        // An empty or inverted band, e.g. midTopY 100 and highTopY 101, gives top equal to bottom
        // and skips the attempt.
        if (top <= bottom) return;

        // The attempt happens with a probability equal to the band's excess
        // hostile factor, taken at the middle of the band.
        double extra = Layers.hostileCapFactor((bottom + top) / 2) - 1.0;
        // A factor of 1.4 gives extra 0.4, a 40% chance per chunk; a factor above 2 still caps at
        // one attempt per chunk per pass.
        if (extra <= 0.0 || level.getRandom().nextDouble() >= extra) return;

        ChunkPos chunkPos = chunk.getPos();
        NaturalSpawnerSpawnStateAccessor spawnState = (NaturalSpawnerSpawnStateAccessor) state;
        // Uses the same local mob cap as the vanilla pass, so the extra attempt never exceeds what
        // vanilla would allow in this chunk.
        if (!spawnState.calreVo$canSpawnForCategoryLocal(MobCategory.MONSTER, chunkPos)) return;

        BlockPos pos = new BlockPos(
                chunkPos.getMinBlockX() + level.getRandom().nextInt(16),
                Mth.randomBetweenInclusive(level.getRandom(), bottom, top),
                chunkPos.getMinBlockZ() + level.getRandom().nextInt(16)
        );

        // Passing the spawn state's own checks and callback keeps cap counts current and routes
        // the spawn through afterSpawn, where it is counted in SpawnStats.
        NaturalSpawner.spawnCategoryForPosition(
                MobCategory.MONSTER, level, chunk, pos,
                spawnState::calreVo$canSpawn,
                spawnState::calreVo$afterSpawn
        );
    }
}
