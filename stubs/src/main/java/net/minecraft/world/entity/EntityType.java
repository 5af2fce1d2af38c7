// Stand-in for Minecraft's EntityType (host not served here): how to make an entity, its category and size.
package net.minecraft.world.entity;

import java.util.function.Function;

import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    private final Function<Level, T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;

    public EntityType(Function<Level, T> factory, MobCategory category, EntityDimensions dimensions) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
    }

    public T create(Level level) { return factory.apply(level); }
    public MobCategory getCategory() { return category; }
    public EntityDimensions getDimensions() { return dimensions; }
}
