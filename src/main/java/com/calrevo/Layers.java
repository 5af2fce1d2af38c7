package com.calrevo;

import com.calrevo.config.CalreVoConfig;

/**
 * Слои мира по высоте; границы и множители берутся из конфига:
 * <ul>
 *   <li>{@link Layer#DEEP} (Y < deepTopY) — глубина, кап {@code deepFactor}</li>
 *   <li>{@link Layer#MID} (Y < midTopY) — толща, кап {@code midFactor}</li>
 *   <li>{@link Layer#HIGH} (Y < highTopY) — подповерхность, кап {@code highFactor}</li>
 *   <li>{@link Layer#SURFACE} — поверхность, кап {@code surfaceFactor}</li>
 * </ul>
 */
public final class Layers {

    public enum Layer { DEEP, MID, HIGH, SURFACE }

    /** Нижняя граница мира. */
    public static final int WORLD_BOTTOM = -64;

    private Layers() {}

    /**
     * Bounds are checked bottom-up with strict less-than, so a Y equal to a layer's top already
     * belongs to the next layer. This assumes deepTopY <= midTopY <= highTopY; if the config
     * breaks that order, a layer can never be returned.
     */
    public static Layer at(int y) {
        CalreVoConfig c = CalreVoConfig.get();
        if (y < c.deepTopY) return Layer.DEEP;
        if (y < c.midTopY) return Layer.MID;
        if (y < c.highTopY) return Layer.HIGH;
        return Layer.SURFACE;
    }

    /** Множитель капа спавна агрессивных на данной высоте. */
    public static double hostileCapFactor(int y) {
        CalreVoConfig c = CalreVoConfig.get();
        return switch (at(y)) {
            case DEEP -> c.deepFactor;
            case MID -> c.midFactor;
            case HIGH -> c.highFactor;
            case SURFACE -> c.surfaceFactor;
        };
    }

    public static String name(Layer l) {
        return switch (l) {
            case DEEP -> "Глубина";
            case MID -> "Толща";
            case HIGH -> "Подповерхность";
            case SURFACE -> "Поверхность";
        };
    }

    /** Верхняя граница слоя по Y. */
    public static int topOf(Layer l) {
        CalreVoConfig c = CalreVoConfig.get();
        return switch (l) {
            case DEEP -> c.deepTopY;
            case MID -> c.midTopY;
            case HIGH -> c.highTopY;
            case SURFACE -> c.skyDeathY;
        };
    }
}
