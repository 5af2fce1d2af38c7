// Stand-in for Minecraft's FluidState (host not served here): a fluid with its amount (1..8) and whether it falls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public record FluidState(Fluid getType, int getAmount, boolean isFalling) {
    public boolean isEmpty() {
        return getType == Fluids.EMPTY;
    }

    public boolean isSource() {
        return getType.isSource();
    }

    public boolean is(TagKey<Fluid> tag) {
        return getType.is(tag);
    }

    /** Height of the fluid surface inside its block. */
    public float getHeight() {
        return isFalling ? 1.0F : getAmount / 9.0F;
    }

    public BlockState createLegacyBlock() {
        return getType.createLegacyBlock(this);
    }

    public void tick(ServerLevel level, BlockPos pos, BlockState blockState) {
        getType.tick(level, pos, blockState, this);
    }
}
