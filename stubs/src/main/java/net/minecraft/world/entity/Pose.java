// Stand-in for Minecraft's Pose (host not served here).
package net.minecraft.world.entity;

/**
 * Minecraft has more, such as SLEEPING and DYING.
 */
public enum Pose { STANDING, CROUCHING, SWIMMING }
