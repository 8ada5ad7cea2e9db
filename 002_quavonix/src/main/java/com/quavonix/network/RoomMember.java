package com.quavonix.network;

import java.util.UUID;

/**
 * One member of a room as the room screens show it: the player's id (for the head), name, and
 * whether they lead the room.
 */
public record RoomMember(UUID id, String name, boolean leader) {
}
