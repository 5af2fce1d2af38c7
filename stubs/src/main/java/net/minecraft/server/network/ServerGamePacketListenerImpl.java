// Stand-in for Minecraft's ServerGamePacketListenerImpl (host not served here): a player's side of its connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final Connection connection;

    /**
     * The server, player and cookie are dropped here; Minecraft's listener keeps the server and
     * player.
     */
    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
        this.connection = connection;
    }

    public void send(Object packet) {
        connection.send(packet);
    }

    /** The stand-in's clients are loaded as soon as they join, so there is no load timeout to count. */
    public void tickClientLoadTimeout() {}
}
