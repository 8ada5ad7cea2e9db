// Stand-in for NeoForge's NetworkRegistry: the payload channels a connection may use.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.Connection;

public final class NetworkRegistry {
    /**
     * Lets a connection with no client behind it (a fake player's) take every payload. The stand-in
     * network sends payloads through standin.Net whatever the connection, so there is nothing to set up.
     */
    public static void configureMockConnection(Connection connection) {}

    private NetworkRegistry() {}
}
