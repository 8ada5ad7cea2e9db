// Stand-in for Minecraft's Connection: a player's network connection, a netty handler; the stand-in network (standin.Net) carries no bytes, so a connection only records its state.
package net.minecraft.network;

import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection extends SimpleChannelInboundHandler<Packet<?>> {
    private final PacketFlow receiving;
    private PacketListener packetListener;
    private DisconnectionDetails disconnectionDetails;
    private boolean connected = true;

    public Connection(PacketFlow receiving) { this.receiving = receiving; }

    public <T extends PacketListener> void setupInboundProtocol(ProtocolInfo<T> protocol, T listener) { this.packetListener = listener; }

    public void setupOutboundProtocol(ProtocolInfo<?> protocol) {}

    /** The stand-in sends no bytes; what a player sees goes through ServerGamePacketListenerImpl. */
    public void send(Packet<?> packet, ChannelFutureListener listener, boolean flush) {}

    /**
     * Runs the task at once. Minecraft's Connection waits until the channel is connected.
     */
    public void runOnceConnected(Consumer<Connection> task) { task.accept(this); }

    public void flushChannel() {}

    public void disconnect(Component reason) { disconnect(new DisconnectionDetails(reason)); }

    public void disconnect(DisconnectionDetails details) {
        this.disconnectionDetails = details;
        this.connected = false;
    }

    /**
     * Notifies the listener on every call. Minecraft's Connection does so only once, after its
     * channel has closed.
     */
    public void handleDisconnection() {
        if (packetListener != null) packetListener.onDisconnect(disconnectionDetails != null ? disconnectionDetails
                : new DisconnectionDetails(Component.translatable("multiplayer.disconnect.generic")));
    }

    public String getLoggableAddress(boolean logIps) { return "local"; }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Packet<?> packet) {}
}
