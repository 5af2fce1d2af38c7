// Stand-in for Minecraft's BlockState (host not served here): a block with one value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    /** Index in {@link Block#STATES}, used by chunk storage. */
    public final int id;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values, int id) {
        this.block = block;
        this.values = values;
        this.id = id;
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    public boolean isAir() { return block.isAir(); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property.getName() + " of " + this);
        @SuppressWarnings("unchecked") T cast = (T) value;
        return cast;
    }

    /**
     * Minecraft also throws when the value is not one of the property's allowed values; this stub
     * only checks that the state has the property.
     */
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property.getName() + " of " + this);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return block.stateFor(changed);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.getCollisionShape(this, level, pos);
    }

    public FluidState getFluidState() {
        return block.getFluidState(this);
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        block.randomTick(this, level, pos, random);
    }

    @Override
    public String toString() {
        // Minecraft prints the values as name=value pairs in square brackets; this stub uses the
        // map's own format with each property's default object text.
        return block + (values.isEmpty() ? "" : values.toString());
    }
}
