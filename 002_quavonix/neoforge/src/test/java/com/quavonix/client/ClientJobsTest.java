/*
 * Runs the inherited client jobs on clients built by the NeoForge client start, and adds one
 * check: /meccha menu runs on the client and opens the room browser, and a signed crate piece's
 * tooltip also shows the canvas item decorator drawing.
 */
package com.quavonix.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.ClientHost;
import standin.NeoForgeStart;

/** Part 002's client jobs on the NeoForge client start. */
class ClientJobsTest extends ClientJobs {

    @Override
    ClientHost client(String name) { return NeoForgeStart.client(name); }

    @Test
    void clientCommandTooltipsAndCanvasDecorator() {
        prints("[client] ran /meccha menu as a client command", "dev /meccha menu");
        is("RoomBrowserScreen");
        run("dev /meccha room create r1", "/meccha crate dev", "dev hold meccha_chameleon:creator_crate", "dev use", "tick 1");
        String tip = run("tooltip");
        assertTrue(tip.contains("Signed by") && tip.contains("decoration: CanvasItemDecorator drew"), tip);
        prints("Cooldown: 20 s", "dev hold meccha_chameleon:power_sonar", "tooltip");
    }
}
