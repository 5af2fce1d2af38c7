/*
 * Hooks the head of SpawnState.afterSpawn, so the extra roof attempt's spawns are tallied along
 * with vanilla's.
 */
package com.calrevo.mixin;

import com.calrevo.spawning.SpawnStats;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.chunk.ChunkAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Records every natural spawn in {@link SpawnStats}. */
@Mixin(NaturalSpawner.SpawnState.class)
public abstract class NaturalSpawnerSpawnStateMixin {

    @Inject(method = "afterSpawn", at = @At("HEAD"))
    private void calreVo$countSpawn(Mob mob, ChunkAccess chunk, CallbackInfo ci) {
        // Runs before vanilla's cap bookkeeping; hostile or peaceful comes from the mob's own
        // type, not from the category of the spawn pass.
        SpawnStats.record(mob);
    }
}
