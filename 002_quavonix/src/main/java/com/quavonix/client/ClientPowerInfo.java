package com.quavonix.client;

import com.quavonix.game.Powers;
import com.quavonix.network.RoomsPayload;

/**
 * Client-side power data, read from the replicated
 * {@link RoomMenu#current} room payload.
 */
public final class ClientPowerInfo {
    private ClientPowerInfo() {}

    /** Effective cooldown for {@code power}: the manual value if set
     *  (>0 overrides), else the auto value, from the synced config
     *  vector (0 = not in a room / no data). */
    public static int cooldownSecs(Powers.Power power) {
        RoomsPayload data = RoomMenu.current;
        // A blank room name means the player is not in a room.
        if (data == null || data.yourRoom().isBlank()) {
            return 0;
        }
        int[] cfg = data.config();
        // The config is a flat int vector indexed as base + ordinal, so reordering Powers shifts
        // which entries are read.
        int manual = at(cfg, RoomsPayload.CFG_POWER_CD + power.ordinal());
        // A manual value of 0 or below falls back to the auto value.
        return manual > 0 ? manual
                : at(cfg, RoomsPayload.CFG_POWER_AUTO + power.ordinal());
    }

    private static int at(int[] cfg, int idx) {
        // A missing or too-short vector reads as 0.
        return cfg != null && cfg.length > idx ? cfg[idx] : 0;
    }
}
