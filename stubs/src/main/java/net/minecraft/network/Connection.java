// Stand-in for Minecraft's Connection (host not served here): a netty handler; what the server sends goes out
// on its channel (an EmbeddedChannel here, whose outbound queue the client side reads).
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import net.minecraft.network.protocol.PacketFlow;

public class Connection extends ChannelInboundHandlerAdapter {
    private final PacketFlow receiving;
    private Channel channel;

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext context) {
        channel = context.channel();
    }

    public Channel channel() {
        return channel;
    }

    public void send(Object packet) {
        if (channel != null) channel.writeAndFlush(packet);
    }
}
