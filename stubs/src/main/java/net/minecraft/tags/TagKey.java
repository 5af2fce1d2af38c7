// Stand-in for Minecraft's TagKey (host not served here): a named set of registry elements.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

/**
 * Holds no registry, unlike Minecraft's TagKey.
 */
public record TagKey<T>(Identifier location) {}
