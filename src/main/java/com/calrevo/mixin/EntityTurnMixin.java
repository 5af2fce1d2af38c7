package com.calrevo.mixin;

import com.calrevo.gravity.InvertedGravity;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * With the camera rolled over, the mouse would turn the view the wrong way round. With
 * {@code render.invertLook} an inverted player's turning is reversed in yaw and pitch, so the
 * upside-down view follows the mouse.
 */
@Mixin(Entity.class)
public abstract class EntityTurnMixin {
	/**
	 * Ordinal 0 is turn's first double argument, the yaw change; ordinal 1 is the second, the
	 * pitch change.
	 */
	@ModifyVariable(method = "turn(DD)V", at = @At("HEAD"), argsOnly = true, ordinal = 0)
	private double calreVo$reverseYaw(double yaw) {
		return calreVo$reversed() ? -yaw : yaw;
	}

	@ModifyVariable(method = "turn(DD)V", at = @At("HEAD"), argsOnly = true, ordinal = 1)
	private double calreVo$reversePitch(double pitch) {
		return calreVo$reversed() ? -pitch : pitch;
	}

	/**
	 * Both rules must hold; if either is false, turn gets its arguments unchanged.
	 */
	private boolean calreVo$reversed() {
		return InvertedGravity.inverted(this) && InvertedGravity.lookInverted();
	}
}
