// Stand-in for Minecraft's Attribute (host not served here): an attribute with its default value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(double defaultValue) {}
