package com.quavonix.game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.item.MecchaItems;
import com.quavonix.neoforge.MecchaServerTest;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

/** A NeoForge server start for each test, as the other server tests, with a round's helpers. */
abstract class RoomStartTest extends MecchaServerTest {

    /** Each text is in a printed line. */
    protected static void see(List<String> out, String... texts) {
        for (String t : texts) assertTrue(has(out, t), t);
    }

    protected Room room() { return Rooms.roomOf(player("alice")); }

    /** Room gear in the inventory or on the head. */
    protected static boolean holdsRoomGear(ServerPlayer p) {
        return MecchaItems.isRoomGear(p.getItemBySlot(EquipmentSlot.HEAD)) || IntStream.range(0, p.getInventory().getContainerSize())
                .anyMatch(i -> MecchaItems.isRoomGear(p.getInventory().getItem(i)));
    }

    /** alice (op, leader), bob, carol and dave in room r1, shortest phases, bob to seek; then the lines. */
    protected void lobby(String... lines) {
        run("join alice op", "join bob", "join carol", "join dave", "alice /meccha room create r1",
                "bob /meccha room join r1", "carol /meccha room join r1", "dave /meccha room join r1",
                "alice /meccha room setrole bob seeker", "alice /meccha room config hide 10",
                "alice /meccha room config seek 30", "alice /meccha room config reveal 1");
        run(lines);
    }

    /** As {@link #lobby}, then the round is started and run into its seeking phase. */
    protected void seeking(String... lines) {
        lobby(lines);
        run("alice /meccha room start", "tick 300");
    }
}
