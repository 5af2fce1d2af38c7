// Stand-in for Minecraft's Registry (host not served here): ids to values, filled by register().
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> values = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        // Only duplicate ids are refused, and this registry is never frozen, unlike Minecraft,
        // which rejects late registration into frozen registries.
        if (registry.values.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate id " + id + " in " + registry.key.location());
        return value;
    }

    public T getValue(Identifier id) {
        return values.get(id);
    }
}
