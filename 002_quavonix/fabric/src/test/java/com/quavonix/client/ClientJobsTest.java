/*
 * Runs the inherited client jobs on clients built by the Fabric client start, and adds two Fabric
 * checks: tooltips on a signed crate piece and on a power item, and an armed brush used on the
 * server.
 */
package com.quavonix.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import standin.ClientHost;
import standin.FabricStart;

/** Part 002's client jobs on the Fabric client start, each through Fabric's wiring. */
class ClientJobsTest extends ClientJobs {

    @Override
    ClientHost client(String name) { return FabricStart.client(name); }

    @Test
    void tooltipsOfASignedPieceAndAPowerItem() {
        run("dev /meccha room create r1", "/meccha crate dev", "dev hold meccha_chameleon:creator_crate", "dev use", "tick 1");
        prints("Signed by", "tooltip");
        prints("Cooldown: 20 s", "dev hold meccha_chameleon:power_sonar", "tooltip");
    }

    @Test
    void theArmedBrushReachesTheServerAndBreaksNothing() {
        String out = run("dev /meccha room create r1", "dev send room_action arena marker -", "dev hit 3 63 3", "dev hit 8 63 8");
        // The corners 3,63,3 and 8,63,8 span six blocks on X and Z counting both ends and one
        // block in height, which gives the 6 × 1 × 6 in the message; no break lines means the hits
        // only marked.
        assertTrue(out.contains("Area marked: 6 × 1 × 6 blocks.") && !out.contains("breaking") && !out.contains(" broke "), out);
    }
}
