// Stand-in for Minecraft's ClientboundTrackedWaypointPacket: adds, updates or removes a locator-bar waypoint on the client.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.waypoints.Waypoint;

public record ClientboundTrackedWaypointPacket(Operation operation, UUID id, Waypoint.Icon icon, Float azimuth)
        implements Packet<ClientGamePacketListener> {
    public enum Operation { TRACK, UNTRACK, UPDATE }

    /** A waypoint shown only by its direction (radians). */
    public static ClientboundTrackedWaypointPacket addWaypointAzimuth(UUID id, Waypoint.Icon icon, float angle) {
        return new ClientboundTrackedWaypointPacket(Operation.TRACK, id, icon, angle);
    }

    public static ClientboundTrackedWaypointPacket removeWaypoint(UUID id) {
        return new ClientboundTrackedWaypointPacket(Operation.UNTRACK, id, null, null);
    }
}
