// Stand-in for Minecraft's Attributes (host not served here).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Attributes {
    private Attributes() {}

    /**
     * Only knockback resistance exists here; Minecraft has many attributes.
     */
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = new Holder<>(
            ResourceKey.create(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("attribute")),
                    Identifier.withDefaultNamespace("knockback_resistance")), new Attribute(0.0));
}
