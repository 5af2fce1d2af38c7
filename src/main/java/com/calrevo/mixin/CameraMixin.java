package com.calrevo.mixin;

import com.calrevo.gravity.InvertedGravity;

import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * An inverted player stands on the ceiling head down, so with {@code render.flipCamera} its view
 * is rolled half a turn about the view axis: the world is seen upside down, as the player sees it.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {
	@Shadow @Final private Quaternionf rotation;
	@Shadow @Final private Vector3f up;
	@Shadow @Final private Vector3f left;

	@Shadow
	public abstract Entity getEntity();

	/**
	 * Injected at the end of setup, after vanilla has set rotation, up and left, so nothing later
	 * in setup undoes the roll.
	 */
	@Inject(method = "setup", at = @At("TAIL"))
	private void calreVo$rollUpsideDown(CallbackInfo ci) {
		// Both rules must hold; otherwise the camera stays as vanilla set it.
		if (!InvertedGravity.inverted(getEntity()) || !InvertedGravity.cameraFlipped()) return;

		// The view axis is the rotation's local Z, so a local roll of pi keeps the look direction;
		// up and left turn with it, which for half a turn means they point the other way.
		rotation.rotateZ((float) Math.PI);
		// The vectors are final fields, so they are changed in place and must match the rolled
		// rotation.
		up.negate();
		left.negate();
	}
}
