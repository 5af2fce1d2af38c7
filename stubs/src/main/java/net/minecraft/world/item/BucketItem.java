// Stand-in for Minecraft's BucketItem (host not served here): a bucket pours its fluid as a source into a free block.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

public class BucketItem extends Item {
    private final FlowingFluid content;

    public BucketItem(FlowingFluid content) {
        this.content = content;
    }

    public boolean emptyContents(@Nullable LivingEntity user, Level level, BlockPos pos, @Nullable BlockHitResult hit) {
        BlockState there = level.getBlockState(pos);
        // Only air or flowing fluid of the same kind is filled here, unlike Minecraft's bucket.
        if (!there.isAir() && !(there.getFluidState().getType().isSame(content) && !there.getFluidState().isSource())) return false;
        return level.setBlock(pos, content.getSource(false).createLegacyBlock(), 11);
    }
}
