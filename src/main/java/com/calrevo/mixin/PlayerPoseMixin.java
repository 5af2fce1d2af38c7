package com.calrevo.mixin;

import com.calrevo.gravity.InvertedGravity;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pose clearance for inverted players: the new pose's box is checked hanging
 * from the top of the current box rather than standing on the feet.
 */
@Mixin(Player.class)
public abstract class PlayerPoseMixin {

    @Inject(method = "canPlayerFitWithinBlocksAndEntitiesWhen", at = @At("HEAD"), cancellable = true)
    private void calreVo$fitAgainstCeiling(Pose newPose, CallbackInfoReturnable<Boolean> cir) {
        if (!InvertedGravity.inverted(this)) return;

        Player self = (Player) (Object) this;
        EntityDimensions size = self.getDimensions(newPose);
        // Aligns the new box's top with the current box's top, e.g. standing 1.8 to crouching 1.5
        // moves it up 0.3 so it hangs from the ceiling.
        AABB box = size.makeBoundingBox(self.position())
                .move(0.0, self.getBbHeight() - size.height(), 0.0)
                .deflate(1.0E-7);

        cir.setReturnValue(self.level().noCollision(self, box));
    }
}
