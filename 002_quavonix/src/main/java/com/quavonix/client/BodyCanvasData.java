/*
 * Pairs a player's paint canvas with a bitmask where bit n enables part ordinal n.
 */
package com.quavonix.client;

import com.quavonix.paint.BodyCanvas;

import java.util.UUID;

public record BodyCanvasData(UUID uuid, BodyCanvas canvas, int enabledMask) {
    public boolean isPartEnabled(int partOrdinal) {
        return (enabledMask & (1 << partOrdinal)) != 0;
    }
}
