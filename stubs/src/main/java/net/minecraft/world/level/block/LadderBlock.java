// Stand-in for Minecraft's LadderBlock (host not served here): a thin climbable plate on the side it faces away from.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LadderBlock extends Block {
    /**
     * Minecraft's ladder also has a waterlogged property; this stub's states hold only facing, so
     * a ladder here never holds water.
     */
    public static final Property<Direction> FACING = Property.enumeration("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    private static final double THICK = 3 / 16.0;

    public LadderBlock(String name) {
        super(name, Properties.of().climbable(), FACING);
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return switch (state.getValue(FACING)) {
            case NORTH -> VoxelShape.box(0, 0, 1 - THICK, 1, 1, 1);
            case SOUTH -> VoxelShape.box(0, 0, 0, 1, 1, THICK);
            case WEST -> VoxelShape.box(1 - THICK, 0, 0, 1, 1, 1);
            default -> VoxelShape.box(0, 0, 0, THICK, 1, 1);
        };
    }
}
