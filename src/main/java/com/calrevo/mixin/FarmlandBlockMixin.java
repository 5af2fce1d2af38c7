package com.calrevo.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.FarmlandBlock;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Farmland looks for water within four blocks horizontally, on its own layer and the layer below
 * it rather than above it.
 */
@Mixin(FarmlandBlock.class)
public abstract class FarmlandBlockMixin {
	@Inject(method = "isNearWater", at = @At("HEAD"), cancellable = true)
	private static void calreVo$waterBelow(LevelReader level, BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
		// Covers a 9 by 2 by 9 region, pos.y-1 through pos.y, for every farmland, inverted players
		// or not.
		for (BlockPos probe : BlockPos.betweenClosed(pos.offset(-4, -1, -4), pos.offset(4, 0, 4))) {
			if (level.getFluidState(probe).is(FluidTags.WATER)) {
				cir.setReturnValue(true);
				return;
			}
		}
		cir.setReturnValue(false);
	}
}
