package com.calrevo.mixin;

import com.calrevo.gravity.InvertedGravity;

import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Edge guard for inverted players: vanilla's {@code maybeBackOffFromEdge}
 * mirrored so it probes upward, keeping a sneaking player from stepping off
 * the edge of the ceiling they stand on.
 */
@Mixin(Player.class)
public abstract class PlayerEdgeGuardMixin {

    @Shadow
    protected abstract boolean isStayingOnGroundSurface();

    @Inject(method = "maybeBackOffFromEdge", at = @At("HEAD"), cancellable = true)
    private void calreVo$backOffFromCeilingEdge(
            Vec3 delta, MoverType moverType, CallbackInfoReturnable<Vec3> cir) {
        // Upright players fall through to the vanilla edge check unchanged.
        if (!InvertedGravity.inverted(this)) return;
        Player self = (Player) (Object) this;

        float maxUpStep = self.maxUpStep();
        // On the ceiling, or still within step reach of it above.
        boolean belowCeiling = self.onGround()
                || (self.fallDistance < maxUpStep
                        && !calreVo$canRiseAtLeast(self, 0.0, 0.0, maxUpStep - (float) self.fallDistance));
        if (self.getAbilities().flying
                || delta.y < 0.0                                    // moving away from the ceiling
                || (moverType != MoverType.SELF && moverType != MoverType.PLAYER)
                || !isStayingOnGroundSurface()
                || !belowCeiling) {
            // Cancels vanilla too, since its downward probe would be wrong for an inverted player.
            cir.setReturnValue(delta);                              // movement unchanged
            return;
        }

        double x = delta.x;
        double z = delta.z;
        double step = 0.05;
        double sx = Math.signum(x) * step;
        double sz = Math.signum(z) * step;

        // Shrinks x in 0.05 steps while the shifted position has open space above, i.e. would
        // leave the ceiling; a remainder at or below one step snaps to 0.
        for (; x != 0.0 && calreVo$canRiseAtLeast(self, x, 0.0, maxUpStep); x -= sx) {
            if (Math.abs(x) <= step) {
                x = 0.0;
                break;
            }
        }

        for (; z != 0.0 && calreVo$canRiseAtLeast(self, 0.0, z, maxUpStep); z -= sz) {
            if (Math.abs(z) <= step) {
                z = 0.0;
                break;
            }
        }

        // The diagonal move is trimmed too, since each axis alone may keep contact while both
        // together step off a corner.
        while (x != 0.0 && z != 0.0 && calreVo$canRiseAtLeast(self, x, z, maxUpStep)) {
            x = Math.abs(x) <= step ? 0.0 : x - sx;
            z = Math.abs(z) <= step ? 0.0 : z - sz;
        }

        cir.setReturnValue(new Vec3(x, delta.y, z));
    }

    /** Can the player move {@code minHeight} up from where they are, shifted by (x, z)? */
    private boolean calreVo$canRiseAtLeast(Player self, double x, double z, double minHeight) {
        // The probe sits on top of the box and is shrunk by 1.0E-7 at the sides, so blocks merely
        // touching the player's sides do not count as collisions.
        AABB box = self.getBoundingBox();
        return self.level().noCollision(
                self,
                new AABB(
                        box.minX + 1.0E-7D + x, box.maxY,                   box.minZ + 1.0E-7D + z,
                        box.maxX - 1.0E-7D + x, box.maxY + minHeight + 1.0E-7D, box.maxZ - 1.0E-7D + z
                )
        );
    }
}
