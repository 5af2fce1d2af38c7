package com.calrevo.mixin;

import com.calrevo.gravity.InvertedGravity;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When an entity's size changes, the bottom of its box stays where it is and the top moves. For
 * an inverted player the top is the side standing on the ceiling, so after a resize the entity is
 * moved by the height difference to keep the top fixed instead.
 */
@Mixin(Entity.class)
public abstract class EntityDimensionsMixin {
	@Unique
	private float calreVo$heightBeforeRefresh;

	@Inject(method = "refreshDimensions", at = @At("HEAD"))
	private void calreVo$rememberHeight(CallbackInfo ci) {
		// Read before the resize so the old height is known at TAIL.
		calreVo$heightBeforeRefresh = ((Entity) (Object) this).getBbHeight();
	}

	@Inject(method = "refreshDimensions", at = @At("TAIL"))
	private void calreVo$keepTopAnchored(CallbackInfo ci) {
		if (!InvertedGravity.inverted(this)) return;

		Entity self = (Entity) (Object) this;
		/* Only the side that is authoritative for this entity moves it. */
		if (!self.isLocalInstanceAuthoritative()) return;

		// Positive when the box shrank: the bottom moves up by the difference so the top stays
		// put. Example: 1.8 to 1.5 gives shift 0.3.
		double shift = calreVo$heightBeforeRefresh - self.getBbHeight();
		if (shift != 0.0) {
			self.setPos(self.getX(), self.getY() + shift, self.getZ());
		}
	}
}
