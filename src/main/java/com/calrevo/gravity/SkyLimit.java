package com.calrevo.gravity;

import com.calrevo.config.CalreVoConfig;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * The top of the sky is as far as an upside-down player can go.
 *
 * At or above {@link CalreVoConfig#slowFallY} a survival or adventure player gets slow falling
 * (hidden particles) and poison (visible particles), and both are removed again once they leave.
 * Above {@link CalreVoConfig#skyDeathY} they also take out-of-world damage every
 * {@code skyDamageInterval} ticks.
 */
public final class SkyLimit {
	/**
	 * Effects last 60 ticks and are renewed once under 20 remain, so an effect is re-added at most
	 * about every 40 ticks per player.
	 */
	private static final int EFFECT_REFRESH_TICKS = 60;
	private static final int EFFECT_LOW_TICKS = 20;

	/** Players who currently have the thin-air effects applied by this class. */
	private static final Set<UUID> IN_THIN_AIR = new HashSet<>();

	private SkyLimit() {}

	public static void onEndTick(MinecraftServer server) {
		CalreVoConfig config = CalreVoConfig.get();
		if (!config.invertPlayers) return;

		// The config keeps skyDamageInterval at 1 or more; a skyDamage of zero or below turns the
		// damage off.
		boolean damageTick = config.skyDamage > 0 && server.getTickCount() % config.skyDamageInterval == 0;
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			// Creative and spectator players skip both the effects and the damage check below.
			if (player.isSpectator() || player.isCreative()) {
				leaveThinAir(player);
				continue;
			} else if (player.getY() >= config.slowFallY) {
				refresh(player, MobEffects.SLOW_FALLING, false);
				refresh(player, MobEffects.POISON, true);
				IN_THIN_AIR.add(player.getUUID());
			} else {
				leaveThinAir(player);
			}

			// Damage uses skyDeathY independently of slowFallY, so it applies even if skyDeathY is
			// set below slowFallY.
			if (damageTick && player.getY() > config.skyDeathY) {
				ServerLevel level = player.level();
				player.hurtServer(level, level.damageSources().fellOutOfWorld(), config.skyDamage);
			}
		}
	}

	/* Re-added shortly before it expires, so the effect never lapses while the player stays up. */
	private static void refresh(ServerPlayer player, Holder<MobEffect> effect, boolean visible) {
		MobEffectInstance current = player.getEffect(effect);
		if (current == null || current.getDuration() < EFFECT_LOW_TICKS) {
			// Ambient, with icon shown; visible controls particles only.
			player.addEffect(new MobEffectInstance(effect, EFFECT_REFRESH_TICKS, 0, true, visible, true));
		}
	}

	private static void leaveThinAir(ServerPlayer player) {
		// Removes effects only when this class added them; a repeat call is a no-op.
		if (IN_THIN_AIR.remove(player.getUUID())) {
			player.removeEffect(MobEffects.SLOW_FALLING);
			player.removeEffect(MobEffects.POISON);
		}
	}
}
