// Stand-in for Minecraft's block state properties (host not served here): a name and its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Minecraft's Property, this stub defines no equals or hashCode, so two properties made
 * with the same name and values are different keys in a state's value map.
 */
public final class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    private Property(String name, List<T> values) {
        this.name = name;
        this.values = values;
    }

    public static Property<Integer> integer(String name, int min, int max) {
        List<Integer> values = new ArrayList<>();
        for (int i = min; i <= max; i++) values.add(i);
        return new Property<>(name, values);
    }

    public static Property<Boolean> bool(String name) {
        return new Property<>(name, List.of(false, true));
    }

    @SafeVarargs
    public static <E extends Enum<E>> Property<E> enumeration(String name, E... values) {
        return new Property<>(name, List.of(values));
    }

    public String getName() {
        return name;
    }

    public List<T> getPossibleValues() {
        return values;
    }
}
