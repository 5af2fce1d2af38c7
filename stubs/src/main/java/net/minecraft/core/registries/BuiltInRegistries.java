// Stand-in for Minecraft's BuiltInRegistries (host not served here): the registries mods add to.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.level.levelgen.feature.Feature;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Feature<?>> FEATURE = new Registry<>(Registries.FEATURE);
}
