// Stand-in for Minecraft's GenerationStep (host not served here): the decoration steps of world generation.
package net.minecraft.world.level.levelgen;

public final class GenerationStep {
    private GenerationStep() {}

    /**
     * Minecraft has more steps.
     */
    public enum Decoration { VEGETAL_DECORATION }
}
