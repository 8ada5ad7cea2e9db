package com.quavonix.fabric;

import com.quavonix.game.FreshStartTest;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import standin.FabricStart;
import standin.Host;

/** A Fabric server start for each test, on a fresh world and mod config, driven by console lines. */
abstract class FabricServerStartTest extends FreshStartTest {
    protected static final Path WORLD = Path.of(System.getProperty("standin.run", "run"), "world");

    @Override
    protected Host start() { return FabricStart.server(); }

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
