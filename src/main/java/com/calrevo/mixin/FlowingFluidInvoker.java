/*
 * Mixin accessor interface that lets code cast a FlowingFluid to this type and call its
 * isWaterHole check.
 */
package com.calrevo.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes {@code FlowingFluid#isWaterHole}.
 */
@Mixin(FlowingFluid.class)
public interface FlowingFluidInvoker {
	/**
	 * The target name is given explicitly because the prefixed method name differs from it;
	 * arguments are passed through in the same order.
	 */
	@Invoker("isWaterHole")
	boolean calreVo$isWaterHole(BlockGetter level, BlockPos pos, BlockState state, BlockPos neighborPos, BlockState neighborState);
}
