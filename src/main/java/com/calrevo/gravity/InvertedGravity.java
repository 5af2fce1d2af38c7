package com.calrevo.gravity;

import com.calrevo.config.CalreVoConfig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * The checks for upside-down-ness, answered in one place: is this entity walking the world
 * feet-up, must the camera be flipped and is its look inverted, is it above the sky limit.
 * All of them read {@link com.calrevo.config.CalreVoConfig}.
 */
public final class InvertedGravity {
	private InvertedGravity() {}

	/** Only players fall the other way. */
	public static boolean inverted(Object entity) {
		// Takes Object so mixins can pass their own this; any non-player, including null, is never
		// inverted.
		return entity instanceof Player && CalreVoConfig.get().invertPlayers;
	}

	/** Whether the camera is flipped along with the player. */
	public static boolean cameraFlipped() {
		CalreVoConfig config = CalreVoConfig.get();
		return config.invertPlayers && config.flipCamera;
	}

	/** Whether looking around is inverted as well; needs the flipped camera. */
	public static boolean lookInverted() {
		CalreVoConfig config = CalreVoConfig.get();
		// Each flag implies the previous ones, so look inversion is off whenever the camera is not
		// flipped.
		return config.invertPlayers && config.flipCamera && config.invertLook;
	}

	/** Whether an inverted entity is above {@code skyDeathY}. */
	public static boolean aboveSkyLimit(Entity entity) {
		// Strictly above: an inverted player exactly at skyDeathY is not over the limit.
		return inverted(entity) && entity.getY() > CalreVoConfig.get().skyDeathY;
	}
}
