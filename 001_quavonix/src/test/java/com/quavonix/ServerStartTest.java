package com.quavonix;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import net.minecraft.server.level.ServerPlayer;

import standin.Host;
import standin.NeoForgeStart;
import standin.Out;

/** A NeoForge server start for each test, with the mods loaded as the start loads them, driven by console lines. */
abstract class ServerStartTest {
    protected Host host;

    @BeforeEach
    void startServer() {
        host = NeoForgeStart.server();
        Out.take();
    }

    @AfterEach
    void stopServer() {
        host.stop();
        for (var v : List.of(Config.MATCH_SECONDS, Config.ROLE_SELECT_SECONDS, Config.HUNTER_PREP_SECONDS, Config.MAX_HUNTERS,
                Config.MAX_HIDERS, Config.MIN_HUNTERS, Config.MIN_HIDERS)) v.set(v.getDefault());
        Config.MISS_PENALTY.set(Config.MISS_PENALTY.getDefault());
    }

    /** Runs console lines and returns what they printed. */
    protected List<String> run(String... lines) {
        for (String line : lines) host.run(line);
        return Out.take();
    }

    protected static boolean has(List<String> out, String text) {
        return out.stream().anyMatch(l -> l.contains(text));
    }

    protected ServerPlayer player(String name) {
        return host.player(name);
    }

    /** Three players, alice an operator, a match started with short phases, roles chosen, and prep begun. */
    protected void roundInPrep() {
        run("join alice op", "join bob", "join carol",
                "/mc set selecttime 5", "/mc set preptime 2", "/mc set roundtime 10", "/mc start",
                "alice /mc role hunter", "bob /mc role hider", "carol /mc role hider", "tick 1");
    }

    /** As {@link #roundInPrep}, then prep runs out and the hunt is on. */
    protected void roundActive() {
        roundInPrep();
        run("tick 40");
    }
}
