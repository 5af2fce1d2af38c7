package com.calrevo.mixin;

import com.calrevo.config.CalreVoConfig;
import com.calrevo.start.CeilingSpawn;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.PlayerSpawnFinder;
import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Moves the level respawn position onto a ceiling stand when players are
 * inverted and underground spawning is enabled; otherwise vanilla decides.
 */
@Mixin(PlayerSpawnFinder.class)
public abstract class PlayerSpawnFinderMixin {

    @Inject(method = "getLevelRespawnPos", at = @At("HEAD"), cancellable = true)
    private static void calreVo$spawnOnCeiling(ServerLevel level, int x, int z, CallbackInfoReturnable<BlockPos> cir) {
        // Both settings must be on; otherwise returning without a value leaves vanilla to choose
        // the position.
        if (!CalreVoConfig.get().invertPlayers
                || !CalreVoConfig.get().spawnUnderground) return;
        cir.setReturnValue(CeilingSpawn.startStand(level, x, z));
    }
}
