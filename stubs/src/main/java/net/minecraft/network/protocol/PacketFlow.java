// Stand-in for Minecraft's PacketFlow (host not served here): which way a connection's packets go.
package net.minecraft.network.protocol;

public enum PacketFlow { SERVERBOUND, CLIENTBOUND }
