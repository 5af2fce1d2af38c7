package com.calrevo.mixin;

import com.calrevo.gravity.InvertedGravity;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The fall itself, turned over for inverted players: gravity pulls them up and a jump from the ground pushes them
 * down. Everything that follows from the fall is mirrored by the other mixins.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityGravityMixin {
	@Shadow
	protected abstract double getGravity();

	@Shadow
	protected abstract float getJumpPower();

	/**
	 * Negative gravity pulls upwards. Slow falling caps it at 0.01 while rising, the inverted way of falling, as
	 * vanilla caps it while falling.
	 */
	@Inject(method = "getEffectiveGravity", at = @At("HEAD"), cancellable = true)
	private void calreVo$pullUpwards(CallbackInfoReturnable<Double> cir) {
		// Entities that are not inverted fall through to vanilla getEffectiveGravity.
		if (!InvertedGravity.inverted(this)) return;

		LivingEntity self = (LivingEntity) (Object) this;
		double gravity = getGravity();
		// Rising is falling for an inverted player. A vertical speed of exactly 0 also counts, so
		// the cap already holds at the top of a jump.
		if (self.getDeltaMovement().y >= 0.0 && self.hasEffect(MobEffects.SLOW_FALLING)) {
			// Math.min leaves gravity that is already below 0.01 unchanged.
			gravity = Math.min(gravity, 0.01);
		}
		cir.setReturnValue(-gravity);
	}

	/** The jump pushes away from the ceiling: downward velocity of at least the jump power. */
	@Inject(method = "jumpFromGround", at = @At("HEAD"), cancellable = true)
	private void calreVo$jumpDownwards(CallbackInfo ci) {
		if (!InvertedGravity.inverted(this)) return;

		LivingEntity self = (LivingEntity) (Object) this;
		Vec3 movement = self.getDeltaMovement();
		// Math.min keeps any faster downward speed. With movement.y at -0.6 and a jump power of
		// 0.42, y stays -0.6.
		self.setDeltaMovement(movement.x, Math.min(-getJumpPower(), movement.y), movement.z);
		// Flags the velocity change for sync, since vanilla's jump code does not run to do it.
		self.needsSync = true;
		// Cancelling skips the rest of vanilla's jump, including its upward velocity.
		ci.cancel();
	}
}
