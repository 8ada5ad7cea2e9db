// Stand-in for Fabric API's PlayerLookup: the players that see a place.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

import standin.Net;

public final class PlayerLookup {
    /** The players whose client keeps the chunk: those of the level within the view distance of it. */
    public static Collection<ServerPlayer> tracking(ServerLevel level, ChunkPos pos) { return Net.playersTracking(level, pos); }

    private PlayerLookup() {}
}
