// Stand-in for Fabric API's ServerConfigurationConnectionEvents: a joining client's configuration phase begins; a callback may disconnect it.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;

public final class ServerConfigurationConnectionEvents {
    /** Before the configuration tasks are sent, once the client's channels are known. */
    public static final Event<Configure> BEFORE_CONFIGURE = EventFactory.createArrayBacked(Configure.class, callbacks -> (handler, server) -> {
        for (Configure c : callbacks) c.onSendConfiguration(handler, server);
    });

    public static final Event<Configure> CONFIGURE = EventFactory.createArrayBacked(Configure.class, callbacks -> (handler, server) -> {
        for (Configure c : callbacks) c.onSendConfiguration(handler, server);
    });

    @FunctionalInterface
    public interface Configure {
        void onSendConfiguration(ServerConfigurationPacketListenerImpl handler, MinecraftServer server);
    }

    private ServerConfigurationConnectionEvents() {}
}
