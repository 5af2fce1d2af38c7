package com.calrevo.mixin;

import com.calrevo.fluid.InvertedFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BubbleColumnBlock;
import net.minecraft.world.level.material.Fluids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * A bubble column runs up through water from its soul sand, up as water sees it: downwards, hanging from soul
 * sand in the ceiling, and it is held by the block on water's "down" side.
 */
@Mixin(BubbleColumnBlock.class)
public abstract class BubbleColumnBlockMixin {
	/**
	 * In updateColumn every step "above" is taken toward water's up side, so the column grows the
	 * way water rises: downwards when it hangs under a ceiling.
	 */
	@Redirect(method = "updateColumn",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/core/BlockPos;above()Lnet/minecraft/core/BlockPos;"))
	private static BlockPos calreVo$upThroughWater(BlockPos pos) {
		return pos.relative(InvertedFluids.upFor(Fluids.WATER));
	}

	/**
	 * The block that holds the column is looked for on water's down side, which is the block the
	 * column hangs from under a ceiling.
	 */
	@Redirect(method = "canSurvive",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/core/BlockPos;below()Lnet/minecraft/core/BlockPos;"))
	private static BlockPos calreVo$supportBelowInWater(BlockPos pos) {
		return InvertedFluids.downFrom(Fluids.WATER, pos);
	}
}
