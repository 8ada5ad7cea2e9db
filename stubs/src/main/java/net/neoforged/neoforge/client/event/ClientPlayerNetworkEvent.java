// Stand-in for NeoForge's ClientPlayerNetworkEvent: the local player joins a server (LoggingIn) or leaves it (LoggingOut).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingIn extends ClientPlayerNetworkEvent {}

    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
