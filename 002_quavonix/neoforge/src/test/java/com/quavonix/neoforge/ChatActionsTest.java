/*
 * Exercises server-side chat-button actions in two ways: clicks on the buttons listed for a
 * player, and actions sent straight from the client through act. Setting buttons need an operator
 * and are throttled to one per five ticks, so most steps end with a five-tick wait. Whistle picks
 * skip both the operator check and the wait. Arena, map, dummy and spawn actions are each checked
 * by the chat line they print.
 */
package com.quavonix.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.game.GlobalSettings;
import com.quavonix.game.GlobalSettings.ClipLevel;
import com.quavonix.game.MecchaSpawn;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The chat-button actions: what each does, the operator check and the throttle. */
class ChatActionsTest extends MecchaServerTest {

    /** One action by alice, then the throttle's five ticks. */
    private List<String> step(String action, String name, String arg) {
        // Copied into a new list so the tick output can be appended, whatever kind of list act
        // hands back.
        List<String> out = new ArrayList<>(act("alice", action, name, arg));
        out.addAll(run("tick 5"));
        return out;
    }

    private void expectStep(String text, String action, String name) {
        // The argument is always empty here, so only actions that need just a name, or nothing, go
        // through expectStep.
        List<String> out = step(action, name, "");
        assertTrue(has(out, text), () -> "no \"" + text + "\" in " + out);
    }

    @Test
    void settingButtonsActForOperatorsOnceEveryFiveTicks() {
        run("join alice op", "alice /meccha help settings");
        assertTrue(has(click("alice", "n:\"kits\",v:\"on\""), "Starter kits: ON"));
        // The newest button holding v:"high" is clicked in the same tick as the kits click. The
        // throttle must drop it, so clip guard stays at its MEDIUM default.
        click("alice", "v:\"high\"");
        assertEquals(ClipLevel.MEDIUM, GlobalSettings.clipGuard(), "a second click in the same tick is dropped");
        run("tick 5");
        click("alice", "v:\"high\"");
        assertEquals(ClipLevel.HIGH, GlobalSettings.clipGuard());
        run("tick 5");
        // off and yes are not accepted values for these actions. The asserts below show that
        // neither one changed a setting.
        step("clip_level", "", "off");
        step("setting", "kits", "yes");
        assertEquals(ClipLevel.HIGH, GlobalSettings.clipGuard(), "only low, medium and high are taken");
        assertTrue(GlobalSettings.kits(), "only on and off are taken");
        // Takes operator rights away on the live server; after that a click prints only its own
        // line and kits stays on.
        host.server().getPlayerList().deop(player("alice").getGameProfile());
        assertEquals(1, click("alice", "n:\"kits\",v:\"off\"").size(), "no longer an operator: only the click");
        assertTrue(GlobalSettings.kits());
    }

    @Test
    void whistlePicksNeedNeitherOperatorNorWaiting() {
        run("join bob", "bob /meccha whistle");
        click("bob", "v:\"bell\"");
        assertTrue(has(click("bob", "v:\"bit\""), "[bob] chat: Whistle voice set to Bit."));
    }

    @Test
    void arenaActionsBuildAndManageAnArena() {
        run("join alice op", "alice /meccha arena", "alice move 0 65 0");
        assertTrue(has(click("alice", "arena_pos1"), "Corner 1 set at 0, 65, 0."));
        run("tick 5", "alice move 10 70 10");
        expectStep("Corner 2 set at 10, 70, 10.", "arena_pos2", "");
        run("alice move 5 65 5");
        expectStep("Start point set.", "arena_start", "");
        expectStep("Arena a1 saved", "arena_save", "a1");
        expectStep("Start point of a1 set here.", "arena_setstart", "a1");
        // Sets a ceiling and then clears it with a bare ceiling. After this, arena_list reports
        // the top as 86 rather than the 70 of corner 2.
        step("arena_adjust", "a1", "ceiling:40");
        step("arena_adjust", "a1", "ceiling");
        expectStep("overworld: 0, 65, 0 to 10, 86, 10", "arena_list", "");
        expectStep("Only imported arenas", "arena_reload", "a1");
        expectStep("Only imported arenas", "arena_refit", "a1");
        expectStep("Teleported to a1.", "arena_tp", "a1");
        expectStep("Exported 1 arenas to ", "arena_export_all", "");
        expectStep("  · [a1.schem]", "arena_schematics", "");
        // A name holding ../ must produce no chat line at all, so the refusal is silent.
        assertFalse(has(step("arena_import", "../a1.schem", ""), "chat:"), "a path is refused");
        expectStep("An arena named 'a1' already exists", "arena_import", "a1.schem");
        expectStep("Delete arena a1?", "arena_delete", "a1");
        assertTrue(has(click("alice", "arena_delete_confirm"), "Arena a1 deleted."));
    }

    @Test
    void mapsDummiesAndSpawnFromChat() {
        run("join alice op");
        expectStep("No map 'm1' in the catalogue.", "maps_install", "m1");
        // Turns maprepo off through the setting action, so browsing reports the catalogue as off.
        step("setting", "maprepo", "off");
        expectStep("The map catalogue is turned off.", "maps_browse", "");
        run("alice /meccha room create r1", "alice /meccha dummy spawn 2");
        expectStep("Removed 2 bots.", "dummy_clear", "");
        expectStep("Hub spawn set here.", "set_spawn", "");
        assertTrue(MecchaSpawn.isSet());
    }
}
