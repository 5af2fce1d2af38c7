// Stand-in for Minecraft's SlabBlock (host not served here): a half block at the bottom or top, or a double slab.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SlabBlock extends Block {
    /**
     * Minecraft's slab also has a waterlogged property; here a state holds only the type, so a
     * slab never holds water.
     */
    public static final Property<SlabType> TYPE = Property.enumeration("type", SlabType.BOTTOM, SlabType.TOP, SlabType.DOUBLE);
    private static final VoxelShape BOTTOM = VoxelShape.box(0, 0, 0, 1, 0.5, 1);
    private static final VoxelShape TOP = VoxelShape.box(0, 0.5, 0, 1, 1, 1);

    public SlabBlock(String name) {
        super(name, Properties.of(), TYPE);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return switch (state.getValue(TYPE)) {
            case BOTTOM -> BOTTOM;
            case TOP -> TOP;
            case DOUBLE -> VoxelShape.BLOCK;
        };
    }
}
