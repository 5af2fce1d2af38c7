package com.calrevo.mixin;

import com.calrevo.gravity.InvertedGravity;

import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The parts of living-entity movement that depend on the direction of fall, mirrored for inverted
 * players: slow falling, climbing, swimming up and down, and knockback.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityMotionMixin {
	@Shadow
	protected boolean jumping;

	/**
	 * With slow falling, upward speed is capped at 0.5, and holding jump while airborne pushes
	 * the player down, up to a downward speed of 1.5.
	 */
	@Inject(method = "travel", at = @At("HEAD"))
	private void calreVo$openParachute(Vec3 input, CallbackInfo ci) {
		if (!InvertedGravity.inverted(this)) return;

		LivingEntity self = (LivingEntity) (Object) this;
		if (!self.hasEffect(MobEffects.SLOW_FALLING)) return;

		Vec3 movement = self.getDeltaMovement();

		// Caps rising speed, the inverted equivalent of falling, at 0.5.
		if (movement.y > 0.5) {
			movement = new Vec3(movement.x, 0.5, movement.z);
			self.setDeltaMovement(movement);
		}

		if (jumping && !self.onGround() && movement.y > -1.5) {
			// Each tick adds -0.2 while above -1.5, so downward speed can overshoot to just under
			// -1.7.
			self.setDeltaMovement(movement.add(0.0, -0.2, 0.0));
		}
	}

	@Inject(method = "handleOnClimbable", at = @At("HEAD"), cancellable = true)
	private void calreVo$climbUpsideDown(Vec3 delta, CallbackInfoReturnable<Vec3> cir) {
		if (!InvertedGravity.inverted(this)) return;

		LivingEntity self = (LivingEntity) (Object) this;
		if (!self.onClimbable()) {
			cir.setReturnValue(delta);
			return;
		}

		self.resetFallDistance();
		double xd = Mth.clamp(delta.x, -0.15f, 0.15f);
		double zd = Mth.clamp(delta.z, -0.15f, 0.15f);
		// Only upward speed is capped; downward movement on a ladder is unlimited.
		double yd = Math.min(delta.y, 0.15f);

		/* A sneaking player holds still on the ladder instead of sliding up, except in scaffolding. */
		if (yd > 0.0 && !self.getInBlockState().is(Blocks.SCAFFOLDING) && self.isSuppressingSlidingDownLadder() && (Object) this instanceof Player) {
			yd = 0.0;
		}

		cir.setReturnValue(new Vec3(xd, yd, zd));
	}

	/**
	 * Applies to every 0.2 double constant in these methods, so any new such literal there would
	 * be flipped too.
	 */
	@ModifyConstant(method = { "handleRelativeFrictionAndCalculateMovement", "travelInWater" }, constant = @Constant(doubleValue = 0.2))
	private double calreVo$climbBoostDownwards(double value) {
		/* Climbing for an inverted player goes down. */
		return InvertedGravity.inverted(this) ? -value : value;
	}

	@Inject(method = "jumpInLiquid", at = @At("HEAD"), cancellable = true)
	private void calreVo$swimTowardWorldFloor(CallbackInfo ci) {
		if (!InvertedGravity.inverted(this)) return;

		LivingEntity self = (LivingEntity) (Object) this;
		// Vanilla's upward 0.04 swimming push is replaced by a 0.12 downward push; cancel keeps
		// vanilla from also running.
		self.setDeltaMovement(self.getDeltaMovement().add(0.0, -0.12f, 0.0));
		ci.cancel();
	}

	@Inject(method = "goDownInWater", at = @At("HEAD"), cancellable = true)
	private void calreVo$sinkTowardCeiling(CallbackInfo ci) {
		if (!InvertedGravity.inverted(this)) return;

		LivingEntity self = (LivingEntity) (Object) this;
		self.setDeltaMovement(self.getDeltaMovement().add(0.0, 0.12f, 0.0));
		ci.cancel();
	}

	/**
	 * Knockback with the vertical part mirrored: a player on the ground is pushed downwards, away
	 * from the ceiling, instead of up.
	 */
	@Inject(method = "knockback(DDDLnet/minecraft/world/damagesource/DamageSource;FZ)V", at = @At("HEAD"), cancellable = true)
	private void calreVo$knockOffTheCeiling(double power, double xd, double zd, DamageSource source, float damage, boolean comesFromEffect, CallbackInfo ci) {
		if (!InvertedGravity.inverted(this)) return;

		ci.cancel();

		LivingEntity self = (LivingEntity) (Object) this;
		// Resistance of 1 or more leaves power at zero or below, so there is no knockback.
		power *= 1.0 - self.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
		if (power <= 0.0) return;

		self.needsSync = true;
		Vec3 current = self.getDeltaMovement();

		// Picks a small random direction so normalize never divides by near-zero length.
		while (xd * xd + zd * zd < 1.0E-5f) {
			xd = (self.getRandom().nextDouble() - self.getRandom().nextDouble()) * 0.01;
			zd = (self.getRandom().nextDouble() - self.getRandom().nextDouble()) * 0.01;
		}

		Vec3 push = new Vec3(xd, 0.0, zd).normalize().scale(power);
		self.setDeltaMovement(
			current.x / 2.0 - push.x,
			self.onGround() ? Math.max(-0.4, current.y / 2.0 - power) : current.y,
			current.z / 2.0 - push.z);
	}
}
