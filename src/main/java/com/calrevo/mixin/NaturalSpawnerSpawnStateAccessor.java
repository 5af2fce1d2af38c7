/*
 * Mixin applies this interface to SpawnState, so NaturalSpawnerMixin can cast a SpawnState to it,
 * check the local monster cap first, and then hand the other two checks to
 * spawnCategoryForPosition as method references.
 */
package com.calrevo.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes {@link NaturalSpawner.SpawnState}'s private spawn checks so the
 * roof-densification pass can reuse its mob-cap bookkeeping.
 */
@Mixin(NaturalSpawner.SpawnState.class)
public interface NaturalSpawnerSpawnStateAccessor {

    /**
     * Checked once per chunk, before any position is picked.
     */
    @Invoker("canSpawnForCategoryLocal")
    boolean calreVo$canSpawnForCategoryLocal(MobCategory category, ChunkPos chunkPos);

    @Invoker("canSpawn")
    boolean calreVo$canSpawn(EntityType<?> entityType, BlockPos pos, ChunkAccess chunk);

    /**
     * Every mob passed here is also tallied by NaturalSpawnerSpawnStateMixin.
     */
    @Invoker("afterSpawn")
    void calreVo$afterSpawn(Mob mob, ChunkAccess chunk);
}
