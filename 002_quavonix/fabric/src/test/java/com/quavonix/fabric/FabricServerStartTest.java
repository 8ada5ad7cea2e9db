package com.quavonix.fabric;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import net.minecraft.server.level.ServerPlayer;

import standin.FabricStart;
import standin.Host;
import standin.Out;

/** A Fabric server start for each test, on a fresh world folder, driven by console lines. */
abstract class FabricServerStartTest {
    protected static final Path WORLD = Path.of(System.getProperty("standin.run", "run"), "world");
    protected Host host;

    @BeforeEach
    void startServer() throws IOException {
        if (Files.exists(WORLD)) try (Stream<Path> s = Files.walk(WORLD)) {
            for (Path p : s.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
        host = FabricStart.server();
        Out.take();
    }

    @AfterEach
    void stopServer() { host.stop(); }

    /** Runs console lines and returns what they printed. */
    protected List<String> run(String... lines) {
        for (String line : lines) host.run(line);
        return Out.take();
    }

    protected static boolean has(List<String> out, String text) {
        return out.stream().anyMatch(l -> l.contains(text));
    }

    protected ServerPlayer player(String name) { return host.player(name); }

    /** alice (an operator) seeks and bob hides in room r1, with the room settings given; hiding has begun. */
    protected void hiding(String... settings) {
        run("join alice op", "join bob", "alice /meccha room create r1", "bob /meccha room join r1",
                "alice /meccha room config manualroles on", "alice /meccha room config hide 10",
                "alice /meccha room role seeker", "bob /meccha room role hider");
        for (String s : settings) run("alice /meccha room config " + s + " on");
        run("alice /meccha room start", "tick 110");
    }
}
