package com.calrevo.mixin;

import com.calrevo.gravity.InvertedGravity;

import it.unimi.dsi.fastutil.floats.FloatArraySet;
import it.unimi.dsi.fastutil.floats.FloatArrays;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the collision and step-up logic for inverted players with a mirrored version: instead
 * of stepping up onto a block, the player steps down, measured from the top of the box, by at
 * most {@code maxUpStep}.
 */
@Mixin(Entity.class)
public abstract class EntityStepMixin {
	@Shadow
	private Level level;

	@Shadow
	private static native List<VoxelShape> collectCollidersIgnoringWorldBorder(@Nullable Entity entity, Level level, List<VoxelShape> colliders, AABB box);

	@Shadow
	private static native Vec3 collideWithShapes(Vec3 movement, AABB entityBoundingBox, List<VoxelShape> collisions);

	@Inject(method = "collide", at = @At("HEAD"), cancellable = true)
	private void calreVo$stepDown(Vec3 movement, CallbackInfoReturnable<Vec3> cir) {
		if (!InvertedGravity.inverted(this)) return;

		Entity self = (Entity) (Object) this;
		AABB box = self.getBoundingBox();
		List<VoxelShape> entityColliders = self.level().getEntityCollisions(self, box.expandTowards(movement));

		// Skips collision work for a zero move.
		Vec3 collided = movement.lengthSqr() == 0.0
			? movement
			: Entity.collideBoundingBox(self, movement, box, self.level(), entityColliders);

		boolean xCollision = movement.x != collided.x;
		boolean yCollision = movement.y != collided.y;
		boolean zCollision = movement.z != collided.z;

		/* Colliding while moving up means landing on the ceiling. */
		boolean landedOnCeiling = yCollision && movement.y > 0.0;

		float step = self.maxUpStep();
		// Steps only when grounded or just landed on the ceiling, and blocked horizontally;
		// otherwise plain collision stands.
		if (step <= 0.0f || !(landedOnCeiling || self.onGround()) || !(xCollision || zCollision)) {
			cir.setReturnValue(collided);
			return;
		}

		/* Step from where the vertical collision left the box, probing downwards by the step height. */
		AABB standing = landedOnCeiling ? box.move(0.0, collided.y, 0.0) : box;
		AABB probe = standing.expandTowards(movement.x, -step, movement.z);
		if (!landedOnCeiling) {
			// A tiny upward extension keeps the ceiling block itself in the probe when already
			// standing.
			probe = probe.expandTowards(0.0, 1.0E-5f, 0.0);
		}
		List<VoxelShape> colliders = collectCollidersIgnoringWorldBorder(self, level,
			entityColliders, probe);

		for (float candidate : calreVo$candidateStepDowns(standing, colliders, step, (float) collided.y)) {
			Vec3 stepped = collideWithShapes(new Vec3(movement.x, candidate, movement.z), standing, colliders);
			// The first candidate that gains horizontal distance wins, so smaller steps are
			// preferred.
			if (stepped.horizontalDistanceSqr() > collided.horizontalDistanceSqr()) {
				/* The result is relative to the original box, so undo the offset of the standing box. */
				double back = box.maxY - standing.maxY;
				cir.setReturnValue(stepped.subtract(0.0, back, 0.0));
				return;
			}
		}

		cir.setReturnValue(collided);
	}

	/**
	 * Downward step offsets relative to the top of the box, within {@code maxStep}, ordered from
	 * the smallest step to the largest.
	 */
	private static float[] calreVo$candidateStepDowns(AABB box, List<VoxelShape> colliders, float maxStep, float stepToSkip) {
		FloatArraySet set = new FloatArraySet(4);
		for (VoxelShape collider : colliders) {
			for (double coord : collider.getCoords(Direction.Axis.Y)) {
				float relative = (float) (coord - box.maxY);
				// Skips the offset already reached by plain collision; keeps only surfaces at or
				// below the top, within maxStep.
				if (relative <= 0.0f && relative != stepToSkip && -relative <= maxStep) {
					set.add(relative);
				}
			}
		}
		float[] sorted = set.toFloatArray();
		FloatArrays.unstableSort(sorted);
		// Reverses the ascending sort: offsets are nonpositive, so descending order puts the
		// smallest step first, e.g. 0, -0.5, -1.
		for (int low = 0, high = sorted.length - 1; low < high; low++, high--) {
			float swap = sorted[low];
			sorted[low] = sorted[high];
			sorted[high] = swap;
		}
		return sorted;
	}
}
