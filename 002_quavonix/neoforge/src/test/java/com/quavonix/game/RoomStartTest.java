package com.quavonix.game;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.item.MecchaItems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Host;
import standin.NeoForgeStart;
import standin.Out;

/** A NeoForge server start for each test, on a fresh world folder, driven by console lines. */
abstract class RoomStartTest {
    protected Host host;

    @BeforeEach
    void startServer() throws IOException {
        // Arenas, settings, spawn and stats saved by an earlier start are not read back.
        Path world = Path.of(System.getProperty("standin.run", "run"), "world");
        if (Files.exists(world)) try (Stream<Path> f = Files.walk(world)) {
            f.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        host = NeoForgeStart.server();
        Out.take();
    }

    @AfterEach
    void stopServer() { host.stop(); }

    /** Runs console lines; what they printed. */
    protected List<String> run(String... lines) {
        for (String line : lines) host.run(line);
        return Out.take();
    }

    protected static boolean has(List<String> out, String text) { return out.stream().anyMatch(l -> l.contains(text)); }

    /** Each text is in a printed line. */
    protected static void see(List<String> out, String... texts) {
        for (String t : texts) assertTrue(has(out, t), t);
    }

    protected ServerPlayer player(String name) { return host.player(name); }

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
