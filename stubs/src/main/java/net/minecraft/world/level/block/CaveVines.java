// Stand-in for Minecraft's CaveVines (host not served here): the glow berries property of cave vines.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;

public interface CaveVines {
    Property<Boolean> BERRIES = Property.bool("berries");
}
