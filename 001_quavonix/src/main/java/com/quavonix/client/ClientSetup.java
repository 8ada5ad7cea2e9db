package com.quavonix.client;

import com.quavonix.game.HiderHitboxes;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;

/**
 * Client-only wiring, called from the mod constructor on the physical client: key mappings and the
 * client side of the hider hitboxes. The game-bus handlers live in {@link ClientEvents}.
 */
public final class ClientSetup {

    public static void init(IEventBus modBus) {
        modBus.addListener(KeyMappings::register);
        // Client-side players have no GameManager state, so their hitbox pose comes from the
        // synced hider visuals.
        HiderHitboxes.clientPoseLookup = ClientSetup::frozenPoseId;
    }

    /** The pose id of a frozen hider, or -1 (vanilla dimensions) for anyone else. */
    private static int frozenPoseId(Player p) {
        ClientGameState.HiderVisual v = ClientGameState.visuals.get(p.getUUID());
        return v != null && v.frozen() ? v.poseId() : -1;
    }

    private ClientSetup() {}
}
