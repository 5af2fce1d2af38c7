package com.calrevo.mixin;

import com.calrevo.gravity.InvertedGravity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Minecraft measures eye height from the feet. For an inverted player the feet are at the top of
 * the box, so the eyes are placed {@code eyeHeight} below the top instead: at
 * {@code height - eyeHeight} from the bottom. Other entities are left untouched.
 */
@Mixin(Entity.class)
public abstract class EntityEyeMixin {
	@Inject(method = "getEyeHeight()F", at = @At("HEAD"), cancellable = true)
	private void calreVo$eyeHeightFromTop(CallbackInfoReturnable<Float> cir) {
		if (!InvertedGravity.inverted(this)) return;

		Entity self = (Entity) (Object) this;
		// Example: a standing player with height 1.8 and eye height 1.62 gets eyes at 0.18 from
		// the bottom.
		cir.setReturnValue(self.getBbHeight() - self.getDimensions(self.getPose()).eyeHeight());
	}

	@Inject(method = "getEyeHeight(Lnet/minecraft/world/entity/Pose;)F", at = @At("HEAD"), cancellable = true)
	private void calreVo$poseEyeHeightFromTop(Pose pose, CallbackInfoReturnable<Float> cir) {
		if (!InvertedGravity.inverted(this)) return;

		EntityDimensions dimensions = ((Entity) (Object) this).getDimensions(pose);
		// Uses the pose's own dimensions rather than the current box, so queries for other poses
		// stay consistent.
		cir.setReturnValue(dimensions.height() - dimensions.eyeHeight());
	}

	@Inject(method = "getEyeY", at = @At("HEAD"), cancellable = true)
	private void calreVo$eyesAtTheOtherEnd(CallbackInfoReturnable<Double> cir) {
		if (!InvertedGravity.inverted(this)) return;

		Entity self = (Entity) (Object) this;
		// Must match getEyeHeight above; changing one without the other splits camera and ray
		// origin.
		cir.setReturnValue(self.getY() + self.getBbHeight() - self.getDimensions(self.getPose()).eyeHeight());
	}
}
