// Stand-in for Minecraft's BlockHitResult (host not served here): where a click hit a block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * Carries no hit face, unlike Minecraft's.
 */
public record BlockHitResult(Vec3 location, BlockPos blockPos) {}
