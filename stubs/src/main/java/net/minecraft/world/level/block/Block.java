// Stand-in for Minecraft's Block (host not served here): a block type with its states, its collision shape
// and the hooks the plain world calls (placement, neighbour changes, scheduled and random ticks).
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Each block expands its properties into every combination of values, gives each combination a
 * state with the next index in the shared list, and takes the first combination as its default
 * state.
 */
public class Block {
    /** Every state of every block, indexed by {@link BlockState#id}. */
    public static final List<BlockState> STATES = new ArrayList<>();

    private final String name;
    private final Properties properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private final BlockState defaultState;

    public Block(String name, Properties properties, Property<?>... stateProperties) {
        this.name = name;
        this.properties = properties;
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> property : stateProperties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> map = new LinkedHashMap<>(combo);
                    map.put(property, value);
                    next.add(map);
                }
            }
            combos = next;
        }
        synchronized (STATES) {
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                BlockState state = new BlockState(this, combo, STATES.size());
                STATES.add(state);
                states.put(combo, state);
            }
        }
        defaultState = states.get(combos.get(0));
    }

    public BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        return states.get(values);
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isAir() {
        return properties.air;
    }

    public boolean isClimbable() {
        return properties.climbable;
    }

    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return properties.solid ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    public FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState) {}

    public void neighborChanged(BlockState state, Level level, BlockPos pos, BlockPos fromPos) {}

    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    /** Does the shape cover the whole face of the block cube on that side? */
    public static boolean isFaceFull(VoxelShape shape, Direction face) {
        // Each box is tested alone, so a face covered only by several boxes together counts as not
        // full; the game's check joins the shapes first.
        for (AABB b : shape.toAabbs()) {
            boolean covers = face.getAxis() == Direction.Axis.Y ? b.minX <= 0 && b.maxX >= 1 && b.minZ <= 0 && b.maxZ >= 1
                    : face.getAxis() == Direction.Axis.X ? b.minY <= 0 && b.maxY >= 1 && b.minZ <= 0 && b.maxZ >= 1
                    : b.minX <= 0 && b.maxX >= 1 && b.minY <= 0 && b.maxY >= 1;
            double edge = face.getAxis().choose(face.getStepX() > 0 ? b.maxX : b.minX,
                    face.getStepY() > 0 ? b.maxY : b.minY, face.getStepZ() > 0 ? b.maxZ : b.minZ);
            boolean touches = (face.getStepX() + face.getStepY() + face.getStepZ()) > 0 ? edge >= 1 : edge <= 0;
            if (covers && touches) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + name + "}";
    }

    /** What a block is made of: solid or not, air, climbable. */
    public static final class Properties {
        boolean solid = true, air, climbable;

        public static Properties of() {
            return new Properties();
        }

        public Properties noCollision() {
            solid = false;
            return this;
        }

        public Properties air() {
            air = true;
            return noCollision();
        }

        public Properties climbable() {
            climbable = true;
            return this;
        }
    }
}
