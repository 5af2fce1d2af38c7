package com.calrevo.mixin;

import com.calrevo.config.CalreVoConfig;
import com.calrevo.start.StarterPocket;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.progress.LevelLoadListener;
import net.minecraft.world.level.storage.ServerLevelData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After the initial spawn has been chosen, places the starter pocket at the respawn position when
 * players are inverted and underground spawning is on, except in debug worlds.
 */
@Mixin(MinecraftServer.class)
public abstract class MinecraftServerSpawnMixin {
	@Inject(method = "setInitialSpawn", at = @At("TAIL"))
	private static void calreVo$starterPocket(ServerLevel level, ServerLevelData levelData, boolean spawnBonusChest, boolean isDebug, LevelLoadListener levelLoadListener, CallbackInfo ci) {
		CalreVoConfig config = CalreVoConfig.get();
		// Runs at TAIL so the respawn position chosen by vanilla is already stored.
		if (!config.invertPlayers || !config.spawnUnderground || isDebug) return;

		StarterPocket.place(level, levelData.getRespawnData().pos());
	}
}
