package com.calrevo.fluid;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.WaterFluid;

/**
 * Единая точка, отвечающая на вопрос «текёт ли эта жидкость вверх».
 *
 * Для такой жидкости «вниз» и «вверх» меняются местами, поэтому направления
 * берутся из этой утилиты, а не считаются как {@code Direction.UP} /
 * {@code Direction.DOWN} по месту.
 *
 * Решение принимается по ЖИДКОСТИ: инвертируется только вода, лава не меняется.
 */
public final class InvertedFluids {

    private InvertedFluids() {}

    /** Поднимается ли эта жидкость вверх. */
    public static boolean inverted(Object fluid) {
        // Only the runtime type decides: any WaterFluid subclass, source or flowing, counts as
        // inverted, while lava, other fluids and null return false, so null yields the normal
        // directions.
        return fluid instanceof WaterFluid;
    }

    /**
     * This overload is picked for a statically typed Fluid and must stay in step with the Object
     * version.
     */
    public static boolean inverted(Fluid fluid) {
        return fluid instanceof WaterFluid;
    }

    /** «Вниз» для опорных проверок по данной жидкости. */
    public static Direction downFor(Object fluid) {
        return inverted(fluid) ? Direction.UP : Direction.DOWN;
    }

    /** «Вверх» для данной жидкости. */
    public static Direction upFor(Object fluid) {
        return inverted(fluid) ? Direction.DOWN : Direction.UP;
    }

    /** Позиция под {@code pos} с точки зрения данной жидкости. */
    public static BlockPos downFrom(Object fluid, BlockPos pos) {
        // For water this is the block above, so support and spreading checks look at the ceiling
        // side.
        return inverted(fluid) ? pos.above() : pos.below();
    }
}
