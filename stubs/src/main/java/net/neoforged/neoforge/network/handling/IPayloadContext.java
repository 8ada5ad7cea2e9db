// Stand-in for NeoForge's IPayloadContext: the player a payload came from or goes to, and work on the game thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import standin.Net;
import standin.Out;

public interface IPayloadContext {
    Player player();

    /** Runs the work on the game thread; the stand-in handles payloads on it already. */
    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }

    /** Closes the connection with the reason: on the server the player leaves; on the client the reason shows and the local player leaves. */
    default void disconnect(Component reason) {
        if (player() instanceof ServerPlayer sp && sp.connection != null) {
            sp.connection.disconnect(reason);
            return;
        }
        Out.line("[client] disconnected: " + reason.getString());
        Net.LocalClient client = Net.client();
        ServerPlayer self = client == null || Net.server() == null ? null : Net.server().getPlayerList().getPlayer(client.playerId());
        if (self != null && self.connection != null) self.connection.disconnect(reason);
    }
}
