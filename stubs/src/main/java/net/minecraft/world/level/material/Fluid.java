// Stand-in for Minecraft's Fluid (host not served here): a fluid type; the empty fluid is Fluids.EMPTY.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Fluid {
    public FluidState defaultFluidState() {
        return new FluidState(this, isSource() ? 8 : 0, false);
    }

    protected boolean isSource() {
        return false;
    }

    public boolean isSame(Fluid other) {
        return other == this;
    }

    public boolean is(TagKey<Fluid> tag) {
        // Always false here, while Minecraft checks the fluid's registered tags.
        return false;
    }

    public BlockState createLegacyBlock(FluidState state) {
        // Gives air here; abstract in Minecraft.
        return net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
    }

    public void tick(ServerLevel level, BlockPos pos, BlockState blockState, FluidState fluidState) {}
}
