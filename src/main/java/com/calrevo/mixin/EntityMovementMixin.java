package com.calrevo.mixin;

import com.calrevo.gravity.InvertedGravity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Ground contact for inverted players: they are on the ground when they collide vertically while
 * moving up, fall damage counts upward movement as falling, and the block they stand on is the
 * one above the top of their box.
 */
@Mixin(Entity.class)
public abstract class EntityMovementMixin {
	/**
	 * require and allow of 1 fail the mixin if the call site disappears or is duplicated.
	 */
	@Redirect(
		method = "move",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Entity;setOnGroundWithMovement(ZZLnet/minecraft/world/phys/Vec3;)V"),
		require = 1,
		allow = 1)
	private void calreVo$landOnCeiling(Entity self, boolean verticalCollisionBelow, boolean horizontalCollision, Vec3 movement, MoverType moverType, Vec3 delta) {
		boolean onGround = verticalCollisionBelow;
		if (InvertedGravity.inverted(self)) {
			// Uses the requested delta, not the collided movement, because an upward move blocked
			// by the ceiling ends with zero vertical movement.
			onGround = self.verticalCollision && delta.y > 0.0;
		}
		self.setOnGroundWithMovement(onGround, horizontalCollision, movement);
	}

	@ModifyVariable(method = "checkFallDamage", at = @At("HEAD"), argsOnly = true, index = 1)
	private double calreVo$fallUpwards(double verticalMovement) {
		/* For an inverted player, moving up is falling. */
		return InvertedGravity.inverted(this) ? -verticalMovement : verticalMovement;
	}

	@Inject(method = "getOnPos(F)Lnet/minecraft/core/BlockPos;", at = @At("HEAD"), cancellable = true)
	private void calreVo$standOnCeiling(float distance, CallbackInfoReturnable<BlockPos> cir) {
		if (!InvertedGravity.inverted(this)) return;

		/* The supporting block is measured from the top of the box, offset upwards. */
		Entity self = (Entity) (Object) this;
		// Without the offset, the block would be the one inside the top of the box rather than the
		// one supporting it.
		cir.setReturnValue(BlockPos.containing(
			self.getX(),
			self.getBoundingBox().maxY + distance,
			self.getZ()));
	}
}
