/*
 * Runs the /meccha and /mecchapaint commands as console lines from an operator, a plain player and
 * the console. Each is checked by the printed lines and by player data or inventory counts.
 * Operator-only subcommands answer a plain player with the same unknown-command text, so NOT_OP
 * covers every refusal. The last test flips every global toggle both ways, then restarts the host
 * to show that a new world starts from the defaults.
 */
package com.quavonix.neoforge;

import static com.quavonix.item.MecchaItems.*;
import static com.quavonix.paint.PaintAttachments.BODY_CANVAS;
import static com.quavonix.paint.PaintAttachments.PROP;
import static com.quavonix.paint.PaintAttachments.PROP_VARIANT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.game.GlobalSettings;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The /meccha commands from players and the console, with the checks they make. */
class CommandsTest extends MecchaServerTest {
    /**
     * What a plain player sees for an operator-only subcommand: it reads as if the command did not
     * exist.
     */
    private static final String NOT_OP = "Unknown or incomplete command";

    @Test
    void menuAndSkinAreSentToTheCallersClient() {
        run("join alice op", "join bob");
        expect("[bob] <- OpenMenuPayload[]", "bob /meccha");
        expect("[alice] <- OpenMenuPayload[]", "alice /meccha menu");
        // The menu is a payload sent to the caller's client, so the console, which has none, is
        // told a player is required.
        expect("[console] A player is required", "/meccha");
        expect("[bob] <- CreatorSkinPayload[id=off]", "bob /meccha skin off");
    }

    @Test
    void helpKeepsTheOperatorPagesToOperators() {
        run("join alice op", "join bob");
        expect("[Powers]   [Arenas]   [Settings]   [Admin]", "alice /meccha help");
        assertFalse(has(expect("Pick a topic:", "bob /meccha help nonsense"), "[Admin]"));
        for (String page : new String[] {"arena", "settings", "admin"})
            expect("That help page is for operators only.", "bob /meccha help " + page);
    }

    @Test
    void whistleBoardStarsTheVoiceAndAVoiceIsSetAndPlayed() {
        // The star marks the current voice: Flute before any pick, Bell after bell is chosen.
        expect("  [* Flute] [Goat Horn] [Bell]", "join bob", "bob /meccha whistle");
        expect("[bob] sound minecraft:block.note_block.bell", "bob /meccha whistle bell");
        expect("Unknown whistle voice: kazoo", "bob /meccha whistle kazoo");
        expect("[Flute] [Goat Horn] [* Bell]", "bob /meccha whistle");
    }

    @Test
    void propNeedsARoomUnlessOperator() {
        run("join alice op", "join bob");
        expect("Join a room to use a prop disguise.", "bob /meccha prop barrel");
        // As an operator, alice can disguise without a room. The trailing 3 is the variant, and
        // barrel reads back as PROP 1.
        expect("You are now disguised as Barrel.", "alice /meccha prop barrel 3");
        assertEquals(1, data("alice", PROP));
        assertEquals(3, data("alice", PROP_VARIANT));
        // Shape names are matched regardless of case, as CONE shows once bob is in a room he
        // created.
        expect("You are now disguised as Cone.", "bob /meccha room create r1", "bob /meccha prop CONE");
        expect("Prop disguise removed.", "bob /meccha prop none");
        // -1 is the PROP value for no disguise.
        assertEquals(-1, data("bob", PROP));
        expect("Unknown shape: crate", "bob /meccha prop crate");
        // The variant argument is capped at 15.
        expect("Integer must not be more than 15, found 16", "alice /meccha prop ball 16");
    }

    @Test
    void cratesAreGivenByOperators() {
        run("join alice op", "join bob");
        expect("[bob] chat: You received 3 Creator Crates.", "alice /meccha crate bob 3");
        // With no count one crate is given, and @a reaches every player. Bob gets this one on top
        // of his 3, which makes the 4 checked below.
        expect("[alice] chat: You received 1 Creator Crates.", "/meccha crate @a");
        expect(NOT_OP, "bob /meccha crate bob");
        expect("Integer must not be more than 64, found 65", "alice /meccha crate bob 65");
        assertEquals(4, count("bob", CREATOR_CRATE.get()));
    }

    @Test
    void kitNeedsTheSettingAndWaitsOutTheCooldownButForOperators() {
        run("join alice op", "join bob");
        expect("[bob] chat: Starter kits are turned off.", "bob /meccha kit");
        expect("[bob] chat: You received a starter kit.", "/meccha globalsettings kits on", "bob /meccha kit");
        // The default cooldown is 24 hours, shown as 24h 0m right after a claim.
        expect("[bob] chat: You can claim another kit in 24h 0m.", "bob /meccha kit");
        expect(NOT_OP, "bob /meccha kit alice");
        // Operators skip the cooldown: alice's two claims in a row show up as 2 boots below, and
        // the third call hands bob a kit.
        expect("[alice] chat: Gave a starter kit to bob.", "alice /meccha kit", "alice /meccha kit", "alice /meccha kit bob");
        assertEquals(2, count("alice", CHAMELEON_BOOTS.get()));
        // The cooldown is capped at 720 hours.
        expect("Integer must not be more than 720", "/meccha globalsettings kitcooldown 721");
        expect("[bob] chat: You received a starter kit.", "/meccha globalsettings kitcooldown 0", "bob /meccha kit");
        // Three boots for bob: his own claim, alice's gift, and the claim made after the cooldown
        // was set to 0.
        assertEquals(3, count("bob", CHAMELEON_BOOTS.get()));
    }

    @Test
    void spawnIsSetByOperatorsAndTakesPlayersThere() {
        run("join alice op", "join bob");
        expect("No hub spawn has been set.", "bob /meccha spawn");
        expect(NOT_OP, "bob /meccha setspawn");
        // The message shows the block as -3, but the spawn keeps -3.7 exactly, as the Z check
        // after the teleport shows.
        expect("[console] Hub spawn set in minecraft:overworld at 10, 70, -3.", "/meccha setspawn 10 70 -3.7");
        run("bob /meccha spawn");
        assertEquals(-3.7, player("bob").getZ(), 1e-9);
        expect("Hub spawn set here.", "alice move 5 64 5", "alice /meccha setspawn");
        run("bob /meccha spawn");
        assertEquals(5.0, player("bob").getX(), 1e-9);
    }

    @Test
    void statsCountPaintAndTheBoardsAreForOperatorsToClear() {
        expect("You have no stats yet.", "join alice op", "join bob", "bob /meccha stats");
        // The delta holds two runs of lengths 10 and 5, which count as 15 painted pixels.
        expect("Pixels painted: 15 (0 whole skins)", "bob send canvas_delta 64 0,10,0xFF112233,100,5,0xFF00FF00", "bob /meccha stats");
        expect("🏆 All-time leaderboards", "bob /meccha top");
        expect(NOT_OP, "bob /meccha top clear");
        // Clearing counts leaderboards near the caller: 0 before one is placed, 1 after.
        expect("Removed 0 leaderboards nearby.", "alice /meccha top clear");
        expect("Leaderboard hiderwins placed.", "alice /meccha top place hiderwins");
        expect("Removed 1 leaderboards nearby.", "alice /meccha top clear");
    }

    @Test
    void paintClearWipesTheCallersCanvas() {
        run("join bob", "bob send canvas_delta 64 0,10,0xFF112233");
        assertFalse(data("bob", BODY_CANVAS).isEmpty());
        expect("Cleared paint", "bob /mecchapaint clear");
        assertTrue(data("bob", BODY_CANVAS).isEmpty());
        expect("[console] A player is required", "/mecchapaint clear");
    }

    @Test
    void everyGlobalToggleReadsBackAsSet() throws IOException {
        run("join alice op", "join bob");
        expect(NOT_OP, "bob /meccha globalsettings");
        List<String> status = run("/meccha globalsettings");
        // The status is one header line plus 15 setting lines. The loop reads each setting's name
        // from its line.
        assertEquals(16, status.size(), status.toString());
        for (String line : status.subList(1, 16)) {
            // Keeps the word between the [console] tag and the colon; for example, "[console]
            // kits: ON" gives kits.
            String name = line.replaceAll("\\[console\\]\\s+(\\w+): .*", "$1");
            // clipguard is shown as a level rather than ON or OFF, so it is checked on its own
            // below.
            if (name.equals("clipguard")) continue;
            for (String to : new String[] {"off", "on"}) {
                // Alice sets the value and the console reads it back, then the change must also
                // reach bob's client.
                List<String> out = expect("[console]   " + name + ": " + to.toUpperCase(),
                        "alice /meccha globalsettings " + name + " " + to, "/meccha globalsettings " + name);
                assertTrue(has(out, "[bob] <- GlobalSettingsPayload["), "each change is sent to the clients");
            }
        }
        // Every toggle ends the loop on on. nametagHiding reads false, so for this toggle on means
        // name tags are shown.
        assertFalse(GlobalSettings.nametagHiding(), "seeing name tags is not hiding them");
        // For clip guard, off maps to Low and on maps to High.
        expect("[console] Clip guard: Low", "/meccha globalsettings clipguard off");
        expect("[console]   clipguard: High", "/meccha globalsettings clipguard on", "/meccha globalsettings clipguard");
        expect("[console] Kit cooldown: 5 hours.", "/meccha globalsettings kitcooldown 5", "/meccha globalsettings kitcooldown");
        stopHost();
        startHost();
        // Before the restart, nametag hiding was left off and the cooldown at 5 hours. The new
        // world must read true and 24 hours.
        assertTrue(GlobalSettings.nametagHiding() && GlobalSettings.kitCooldownHours() == 24, "another world starts from the defaults");
    }
}
