package com.calrevo.mixin;

import com.calrevo.config.CalreVoConfig;
import com.calrevo.fluid.InvertedFluids;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Turns the flow of an inverted fluid (water) over: wherever the flow, spread, hole and source-support checks
 * look down or up, the direction comes from {@link InvertedFluids}, so water falls to the ceiling, spreads under
 * it and needs support above to form a new source. Lava keeps the vanilla directions.
 */
@Mixin(FlowingFluid.class)
public abstract class FlowingFluidMixin {
	/**
	 * The direction is chosen per fluid (this), which is how lava keeps vanilla's below() in these
	 * four methods.
	 */
	@Redirect(method = {"spread", "getNewLiquid", "getSpread", "getSlopeDistance"},
		at = @At(value = "INVOKE", target = "Lnet/minecraft/core/BlockPos;below()Lnet/minecraft/core/BlockPos;"))
	private BlockPos calreVo$below(BlockPos pos) {
		return InvertedFluids.downFrom(this, pos);
	}

	/**
	 * Only getNewLiquid looks above. There it means the fluid's up side, so a new source needs
	 * support on the opposite side from vanilla.
	 */
	@Redirect(method = "getNewLiquid",
		at = @At(value = "INVOKE", target = "Lnet/minecraft/core/BlockPos;above()Lnet/minecraft/core/BlockPos;"))
	private BlockPos calreVo$above(BlockPos pos) {
		return pos.relative(InvertedFluids.upFor(this));
	}

	/**
	 * Swapping Direction.DOWN in spread and isWaterHole turns over both the falling flow and the
	 * search for a hole to flow into.
	 */
	@Redirect(method = {"spread", "isWaterHole"},
		at = @At(value = "FIELD", target = "Lnet/minecraft/core/Direction;DOWN:Lnet/minecraft/core/Direction;", opcode = Opcodes.GETSTATIC))
	private Direction calreVo$down() {
		return InvertedFluids.downFor(this);
	}

	@Redirect(method = "getNewLiquid",
		at = @At(value = "FIELD", target = "Lnet/minecraft/core/Direction;UP:Lnet/minecraft/core/Direction;", opcode = Opcodes.GETSTATIC))
	private Direction calreVo$up() {
		return InvertedFluids.upFor(this);
	}

	/** Rising water stops under fluid.waterRiseLimit: it never flows into a block above it. */
	@Inject(method = "canMaybePassThrough", at = @At("HEAD"), cancellable = true)
	private void calreVo$riseLimit(BlockGetter level, BlockPos pos, BlockState state, Direction direction, BlockPos toPos,
			BlockState toState, CallbackInfoReturnable<Boolean> cir) {
		// This runs before vanilla's checks, and it only stops upward flow of an inverted fluid.
		// The limit itself is still reachable: with waterRiseLimit 5, flow into Y=5 passes and
		// flow into Y=6 is refused.
		if (InvertedFluids.inverted(this) && direction == Direction.UP && toPos.getY() > CalreVoConfig.get().waterRiseLimit) {
			cir.setReturnValue(false);
		}
	}
}
