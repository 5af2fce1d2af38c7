// Stand-in for Minecraft's Abilities (host not served here): what a player's game mode allows.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable, flying, mayfly;
}
