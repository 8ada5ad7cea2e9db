package com.quavonix.network;

import java.util.List;

/**
 * One room entry with its state and members.
 */
public record RoomSummary(
        String name,
        boolean locked,
        /** People in the room roster. */
        int size,
        /** Numeric code of the room's phase. */
        int phase,
        /** Whether the local player is in the roster. */
        boolean member,
        /** Numeric code of the local player's role. */
        int role,
        /** Roster cap. */
        int cap,
        /** The room's members. */
        List<RoomMember> members,
        boolean featured,
        /** Seconds left. */
        int secondsLeft) {
}
