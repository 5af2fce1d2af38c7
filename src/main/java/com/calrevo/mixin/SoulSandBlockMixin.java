package com.calrevo.mixin;

import com.calrevo.fluid.InvertedFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.SoulSandBlock;
import net.minecraft.world.level.material.Fluids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/** Soul sand starts its bubble column on water's "up" side: below it, when it sits in the ceiling. */
@Mixin(SoulSandBlock.class)
public abstract class SoulSandBlockMixin {
	/**
	 * In tick, above() names where the column starts. It is taken on water's up side, so soul sand
	 * in a ceiling starts its column below itself.
	 */
	@Redirect(method = "tick",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/core/BlockPos;above()Lnet/minecraft/core/BlockPos;"))
	private BlockPos calreVo$columnStart(BlockPos pos) {
		return pos.relative(InvertedFluids.upFor(Fluids.WATER));
	}
}
