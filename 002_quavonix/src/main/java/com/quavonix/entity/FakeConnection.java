package com.quavonix.entity;

import com.quavonix.platform.Services;

import io.netty.channel.ChannelFutureListener;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.function.Consumer;

import net.minecraft.network.Connection;
import net.minecraft.network.DisconnectionDetails;
import net.minecraft.network.PacketListener;
import net.minecraft.network.ProtocolInfo;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

import org.jetbrains.annotations.Nullable;

/**
 * An inert {@link Connection} for a fake player. It never sends or receives real packets; every
 * network-facing override below is a no-op.
 */
public final class FakeConnection extends Connection {
	/**
	 * The SERVERBOUND flow marks this as the server's end of a player connection.
	 */
	public FakeConnection() {
		super(PacketFlow.SERVERBOUND);
		// Attach this connection to an embedded channel that is never registered with the server,
		// then let the platform finish configuring the mock instance.
		new EmbeddedChannel(this);
		Services.PLATFORM.configureMockConnection(this);
	}

	@Override
	public <T extends PacketListener> void setupInboundProtocol(final ProtocolInfo<T> state, final T packetListener) {
		// A fake player never reads any inbound packet.
	}

	@Override
	// A fake player never sends any packet out either.
	public void setupOutboundProtocol(final ProtocolInfo<?> packetListener) {
	}

	@Override
	public void send(final Packet<?> packet, final @Nullable ChannelFutureListener channelFutureListener, final boolean bl) {
		// Packets sent to a fake player are dropped.
	}

	/**
	 * The consumer is dropped, so callbacks waiting for this connection to come up never run.
	 */
	@Override
	public void runOnceConnected(final java.util.function.Consumer<Connection> runnable) {
	}

	@Override
	// There is no real channel to flush.
	public void flushChannel() {
	}

	@Override
	// Nothing to close; the channel is inert.
	public void disconnect(final DisconnectionDetails disconnectInfo) {
	}

	/**
	 * Nothing to tear down, since no channel is ever opened.
	 */
	@Override
	public void handleDisconnection() {
	}

	@Override
	public String getLoggableAddress(final boolean includeIp) {
		// Logs show this label wherever a real connection would show a client address.
		return "fake";
	}
}
