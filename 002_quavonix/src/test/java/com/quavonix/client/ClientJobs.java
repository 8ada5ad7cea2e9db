/*
 * Abstract JUnit suite that boots one client per test with the local player "dev", drives it with
 * console lines and checks what the client shows, prints and stores. Each check sends lines
 * through `run`, which collects the printed output, then either reads the output or the screen
 * description from `describeScreen`. Server-side state is read as attachments on the host's
 * players through `Services.PLATFORM`. A subclass supplies `client` for its loader. Before each
 * test the window layouts are reset and pending output is drained; after each test the host is
 * stopped.
 */
package com.quavonix.client;

import static com.quavonix.paint.PaintAttachments.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.quavonix.network.*;
import com.quavonix.paint.BodyCanvas;
import com.quavonix.platform.*;

import java.nio.file.*;
import java.util.*;
import java.util.regex.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.*;

import standin.*;

/**
 * Part 002's client jobs on a client start (local player dev, an operator), driven by console lines; each loader's
 * module runs them on its own start, with the jobs whose wiring differs between the loaders.
 */
@Tag("client")
abstract class ClientJobs {
    /**
     * Matches one widget in the screen description. Groups 1 and 2 are its top-left corner, 3 and
     * 4 its width and height, and 5 its label, read lazily up to the first closing quote.
     */
    private static final Pattern WIDGET = Pattern.compile("at (\\d+),(\\d+) (\\d+)x(\\d+) \"(.*?)\"");
    /**
     * Replaced before each test by `start`, so no client state carries over from one test to the
     * next.
     */
    private ClientHost host;
    private Minecraft mc;

    /**
     * Output printed while the client started is taken and dropped here, so the first `run` of a
     * test sees only its own lines.
     */
    @BeforeEach
    void start() {
        host = client("dev");
        mc = host.minecraft();
        WindowLayouts.resetAll(); // the menus at their default size, whatever a last run saved
        Out.take();
    }

    /**
     * Stops the client after every test, even a failed one, so the next test's `client` call
     * starts afresh.
     */
    @AfterEach
    void stop() { host.stop(); }

    /** The loader's client start, with the local player. */
    abstract ClientHost client(String name);

    /** Console lines in, what they printed out. */
    String run(String... lines) {
        // Lines run in the given order, and output is collected once after the last one. A test
        // that needs output from one step alone must call `run` separately for it.
        for (String line : lines) host.run(line);
        String out = String.join("\n", Out.take());
        // Every helper built on `run` fails the test as soon as any line prints a console error,
        // with the whole output as the message.
        assertFalse(out.contains("[console] error"), out);
        return out;
    }

    /** The open screen, toasts and HUD texts, as "screen" lists them. */
    private String hud() { return String.join("\n", host.describeScreen()); }

    /**
     * Each text only has to appear somewhere in the description; neither order nor position
     * between texts is checked.
     */
    private void shows(String... texts) {
        String hud = hud();
        for (String t : texts) assertTrue(hud.contains(t), t + " in " + hud);
    }

    /** The console lines print the text. */
    void prints(String text, String... lines) {
        // The output is checked only after all lines have run, so the text may come from any of
        // them.
        String out = run(lines);
        assertTrue(out.contains(text), text + " in " + out);
    }

    /** Clicks the widget whose label starts with the text; a tick brings the server's answer. */
    private String button(String label) { return run("click " + at(label), "tick 1"); }

    /**
     * Returns the centre of the first widget whose label starts with the text, in description
     * order. For `at 100,40 60x20 "Got it"` this gives x = 100 + 60/2 = 130 and y = 40 + 20/2 =
     * 50, so "130 50".
     */
    private String at(String label) {
        for (Matcher m = WIDGET.matcher(hud()); m.find(); ) {
            int x = Integer.parseInt(m.group(1)) + Integer.parseInt(m.group(3)) / 2;
            if (m.group(5).startsWith(label)) return x + " " + (Integer.parseInt(m.group(2)) + Integer.parseInt(m.group(4)) / 2);
        }
        // `fail` throws, so nothing is returned; its generic result only lets the method compile.
        return fail("no widget " + label + " in " + hud());
    }

    /** A tab of the menu: 0 rooms, 1 my room, 2 arenas, 3 editor. */
    private void tab(int i) { run("click " + (123 + 78 * i) + " 12", "tick 1"); }

    /**
     * Compares the open screen's simple class name, and "" when no screen is open, so `is("")`
     * asserts that nothing is open.
     */
    void is(String screen) { assertEquals(screen, mc.screen == null ? "" : mc.screen.getClass().getSimpleName()); }

    /**
     * Reads the attachment from the server's player object, not the client's copy of it.
     */
    private <T> T server(String player, MecchaAttachment<T> a) { return Services.PLATFORM.get(host.player(player), a); }

    /**
     * Sends from the server side to the local player, so the payload reaches the client through
     * the normal network path.
     */
    private void send(CustomPacketPayload payload) { Services.PLATFORM.sendToClient(host.localServerPlayer(), payload); }

    /**
     * One tick is run after the send so the client can handle the payload before the screen is
     * checked.
     */
    private void opens(CustomPacketPayload payload, String screen) {
        send(payload);
        run("tick 1");
        is(screen);
    }

    /**
     * Reads one entry of the config array of the room shown in the menu, by index.
     */
    private int cfg(int i) { return RoomMenu.current.config()[i]; }

    /**
     * Wears all four chameleon armor pieces, then one tick so the server sees the full set.
     */
    private void armor(String who) {
        for (String p : List.of("helmet", "chestplate", "leggings", "boots")) run(who + " wear meccha_chameleon:chameleon_" + p);
        run("tick 1");
    }

    /**
     * Saves two arenas of 7 by 6 by 7 blocks. For i = 0 the corners are (0,63,0) and (6,68,6)
     * under the name "ta"; for i = 1 they are (20,63,0) and (26,68,6) under "tb".
     */
    private void arenas() {
        for (int i = 0; i < 2; i++) run("dev /meccha arena pos1 " + 20 * i + " 63 0", "dev /meccha arena pos2 " + (20 * i + 6) + " 68 6",
                "dev /meccha arena save t" + "ab".charAt(i));
    }

    /** Opens the pose wheel, turns it to the page (a click on its hub), clicks an entry. */
    private void wheel(int page, String entry) {
        // The hub click repeats until `LockControls.wheelPage()` reports the wanted page, so the
        // number of clicks depends on the page the wheel opens on.
        run("key pose_wheel", "tick 2");
        while (LockControls.wheelPage() != page) run("click 240 135", "tick 2");
        run("click " + entry, "tick 2");
    }

    /**
     * Sends each kind of server payload to the client in turn and checks one visible effect of
     * each.
     */
    @Test
    void everyServerPayloadDoesItsWorkOnTheClient() throws Exception {
        UUID dev = host.localServerPlayer().getUUID();
        run("dev /meccha room create r1", "tick 1");
        assertEquals("r1", RoomMenu.current.yourRoom());
        // Six ticks follow the arena payload so the client has time to spawn particles for it.
        send(new ArenaPayload(2, 0, 64, 0, 3, 66, 3, "minecraft:overworld", 1.5, 64, 1.5));
        run("tick 6");
        assertFalse(mc.level.recentParticles().isEmpty());
        send(new ArenaListPayload(3, "", "", List.of()));
        assertEquals(3, ArenaMenu.drawState());
        // The preview bytes are a PNG from the mod's assets, and its decoded width is expected to
        // be 16.
        send(new PreviewDataPayload("p1", getClass().getResourceAsStream("/assets/meccha_chameleon/textures/gui/trash.png").readAllBytes()));
        assertEquals(16, ArenaPreviews.get("p1").width());
        send(new GlobalSettingsPayload(true, true, true, true, true, false, true, false, 2));
        assertFalse(ClientGlobalSettings.roomCreation);
        // The time 42 and score 7 sent here are expected in the HUD as "0:42" and "7 pts", next to
        // the 25 s whistle countdown.
        send(new RoundStatePayload(List.of(new RoundStatePayload.Entry(dev, false)), 2, 42, 1, 7));
        send(WhistlePayload.countdown(25));
        shows("\"0:42\"", "\"7 pts\"", "Next whistle in 25 s");
        send(new PaintSplatPayload(0.5f, 64f, 0.5f, 0xFF3366, 40));
        SubmitNodeStorage drawn = new SubmitNodeStorage();
        ClientPaintSplats.submit(new PoseStack(), Vec3.ZERO, drawn);
        // The first submitted node must be custom geometry with at least one vertex; the pattern
        // `[1-9]\d*` rejects a count of zero.
        assertTrue(drawn.nodes().get(0).matches("custom geometry .*, [1-9]\\d* vertices"), drawn.nodes()::toString);
        // The wheel is opened first so that the force-exit payload has something to close.
        run("key pose_wheel", "tick 1");
        send(ForceExitPayload.INSTANCE);
        assertFalse(LockControls.wheelOpen());
        send(new InvitePayload("r2", "bob"));
        shows("toast SystemToast \"bob invited you");
        send(new CreatorSkinPayload("steve"));
        prints("Now wearing Steve", "tick 1");
        opens(OpenMenuPayload.INSTANCE, "RoomBrowserScreen");
        opens(new SeekerDraftPayload(List.of(dev), List.of(dev), 1L), "SeekerRouletteScreen");
        opens(new MapRollPayload(List.of("a", "b"), "b", 1L), "MapRouletteScreen");
        opens(new CreatorRollPayload(List.of(new CreatorRollPayload.Roll("Steve", 1, "helmet", List.of("Alex")))), "CreatorCrateScreen");
        // This must stay last: a server of another version turns the client away, leaving
        // `mc.player` null for any later step.
        send(new MecchaVersionPayload("0.0.1"));
        assertNull(mc.player, "another version's server turns the client away");
    }

    @Test
    void tutorialBrowserRoomPanelAndSettings() throws Exception {
        // Removing the done-marker makes the tutorial screen open on the next item use.
        Files.deleteIfExists(mc.gameDirectory.toPath().resolve("config/meccha_chameleon_tutorial.done"));
        run("dev use", "tick 1");
        is("TutorialScreen");
        button("Got it");
        // The click focuses the password field so that "type" enters the text there.
        run("click " + at("Password"), "type secret");
        button("Create room");
        is("RoomPanelScreen");
        // bob's first attempt has no password and is refused; the next line repeats it with the
        // password set above.
        prints("needs a password", "join bob", "bob /meccha room join dev");
        prints("You joined room dev", "bob /meccha room join dev secret");
        // This click at fixed coordinates is the one that opens the advanced room screen.
        run("click 473 138", "tick 1");
        is("RoomAdvancedScreen");
        button("Manual roles");
        assertEquals(1, cfg(13));
        button("Options");
        // Drags the slider from its centre to x = 40, and the test expects config entry 3 to read
        // 0 afterwards.
        run("drag " + at("Whistle every") + " 40 99", "tick 1");
        assertEquals(0, cfg(3));
        button("Powers");
        button("Sniff");
        assertEquals(0, cfg(21));
        button("Back");
        button("Hiders");
        assertEquals(0, RoomMenu.current.rooms().get(0).role());
        button("-");
        assertEquals(1, cfg(2));
    }

    @Test
    void inviteToastMembersAndInvites() {
        // carol's room and invite produce the toast; she then leaves so she can join dev's room
        // below.
        run("join bob", "join carol", "carol /meccha room create c1", "carol /meccha room invite dev");
        shows("toast SystemToast \"carol invited you");
        run("carol /meccha room leave", "dev /meccha room create dev", "bob /meccha room join dev", "carol /meccha room join dev",
                "dev /meccha", "tick 1");
        button("Manage");
        button("Members (3)");
        // The first "Kick" widget belongs to bob, so his chat shows the removal; the check uses
        // the output returned by `button`.
        assertTrue(button("Kick").contains("[bob] chat: You were removed from room dev"));
        button("Ban");
        prints("[carol] chat: You are banned", "carol /meccha room join dev");
        button("Back");
        button("Invite");
        is("RoomInviteScreen");
        assertTrue(button("Invite").contains("[bob] <- InvitePayload[room=dev, from=dev]"));
    }

    @Test
    void arenaScreensRoulettesAndCrate() {
        arenas();
        run("join bob", "dev /meccha room create dev", "bob /meccha room join dev", "dev /meccha", "tick 1");
        // Tab 2 is clicked at x = 123 + 78·2 = 279, y = 12.
        tab(2);
        is("ArenaBrowserScreen");
        button("ta");
        is("ArenaEditScreen");
        assertEquals("ta", ArenaMenu.target());
        tab(1);
        button("Free play");
        is("ArenaListScreen");
        button("tb");
        assertEquals("tb", RoomMenu.current.selectedArena());
        while (!"*random*".equals(RoomMenu.current.selectedArena())) button("\u25b6");
        button("Start round");
        run("tick 1");
        is("MapRouletteScreen");
        // 200 ticks let the map roulette finish, so the seeker roulette opens next.
        run("tick 200");
        is("SeekerRouletteScreen");
        run("/meccha crate dev", "dev hold meccha_chameleon:creator_crate", "dev use", "tick 1");
        is("CreatorCrateScreen");
    }

    @Test
    void theArenaEditorRenamesWhatIsTyped() {
        arenas();
        run("dev /meccha", "tick 1");
        tab(2);
        button("ta");
        // Two backspaces remove the two letters of "ta" before the new name is typed.
        run("click " + at("Arena name"), "press BACKSPACE", "press BACKSPACE", "type tz");
        assertTrue(button("Rename").contains("Arena ta renamed to tz."));
    }

    @Test
    void paintPoseWheelWhistleLockHandlesCrawlAndSize() {
        armor("dev");
        run("key paint", "tick 2");
        // The paint key puts the client into painting and the server-side LOCKED flag on together,
        // and ESCAPE turns both off.
        assertTrue(BodyPaint.isPainting() && server("dev", LOCKED));
        run("press ESCAPE", "tick 2");
        assertFalse(BodyPaint.isPainting() || server("dev", LOCKED));
        wheel(0, "240 51");
        assertEquals(0, server("dev", POSE));
        assertTrue(server("dev", POSING) && server("dev", LOCKED));
        // The provoke key is expected to play the flute note to dev, which shows in the output.
        prints("[dev] sound minecraft:block.note_block.flute", "key provoke", "tick 1");
        run("press ESCAPE", "tick 2", "key paint", "tick 2", "key paint", "tick 2", "screen");
        float yaw = server("dev", LOCK_YAW);
        run("drag 300 135 260 180", "tick 2");
        // The yaw must change by more than 1 degree after the drag; a smaller turn fails the test.
        assertNotEquals(yaw, server("dev", LOCK_YAW), 1f);
        double x = host.localServerPlayer().getX();
        run("drag 140 135 110 135", "tick 2");
        // The second drag must move the player more than 0.1 blocks along x.
        assertNotEquals(x, host.localServerPlayer().getX(), 0.1);
        boolean mini = server("dev", SIZE_MINI);
        // Page 3's entry at 313 93 turns crawling on, and its entry at 313 177 flips the mini size
        // compared with before.
        wheel(3, "313 93");
        assertTrue(server("dev", CRAWLING));
        wheel(3, "313 177");
        assertNotEquals(mini, server("dev", SIZE_MINI));
    }

    @Test
    void theEyedropperPicksABlockAndAStrokeLandsOnTheOwnBody() {
        armor("dev");
        // White is set first so the eyedropper result below has to differ from it.
        ClientPaintState.setColour(0xFFFFFFFF);
        // A right-button drag while painting samples the block under the cursor.
        run("key paint", "tick 2", "drag 240 260 240 261 right");
        assertEquals(0xFF5D9B3A, ClientPaintState.colour()); // the grass under the cursor
        // A copy is taken, so the comparison after the stroke is against the pixels as they were
        // before it.
        int[] before = server("dev", BODY_CANVAS).pixels().clone();
        run("drag 240 135 241 136", "key paint", "tick 2");
        assertFalse(Arrays.equals(before, server("dev", BODY_CANVAS).pixels()));
    }

    @Test
    void arenaShotStoresThePreviewAndEscCancels() {
        arenas();
        run("dev /meccha", "tick 1");
        tab(2);
        button("ta");
        button("Preview shot");
        // F2 takes the shot; four ticks let the PNG reach the server and the confirmation come
        // back.
        String out = run("press F2", "tick 4");
        assertTrue(out.contains("[dev] <- PreviewDataPayload[arena=ta, png=byte[") && out.contains("Preview shot saved"), out);
        is("ArenaEditScreen");
        button("Preview shot");
        // A second shot started and then cancelled with ESCAPE prints the cancel message instead.
        prints("Preview shot cancelled", "press ESCAPE", "tick 2");
    }

    @Test
    void shiftStepsByFiveAndCtrlScrollZooms() {
        run("dev /meccha room create dev", "dev /meccha", "tick 1");
        button("Manage");
        run("click 473 138", "tick 1");
        button("Options");
        // One click with shift held steps config entry 8 by five, so it reads 5 after one click.
        run("keydown LEFT_SHIFT", "click 225 76", "keyup LEFT_SHIFT", "tick 1");
        assertEquals(5, cfg(8));
        // Two scroll steps with control held show a zoom percentage label at 404,8, and the click
        // at 466 12 removes it.
        run("keydown LEFT_CONTROL", "scroll 20 135 1", "scroll 20 135 1", "keyup LEFT_CONTROL");
        shows("%\" at 404,8");
        run("click 466 12");
        assertFalse(hud().contains("%\" at 404,8"));
    }

    @Test
    void roundHudAndPaintHud() {
        // Manual roles put dev as hider and bob as seeker; with hide 10, 101 ticks start the round
        // and ESCAPE closes the menu.
        run("join bob", "dev /meccha room create dev", "bob /meccha room join dev", "dev /meccha room config manualroles 1",
                "dev /meccha room config hide 10", "dev /meccha room config whistle 5", "dev /meccha room config whistlewindow 100",
                "dev /meccha room role hider", "bob /meccha room role seeker", "dev /meccha room start", "tick 101", "press ESCAPE");
        // "0:10" is the hide time set by "config hide 10".
        shows("\"0:10\"", "\"Hiding\"", "\"› Hider\"");
        // 200 more ticks pass the hiding phase, so the HUD shows seeking and the whistle
        // countdown.
        run("tick 200");
        shows("\"Seeking\"", "\"Next whistle in");
        armor("dev");
        run("key paint", "tick 2");
        // The first paint key press shows canvas 1 of 2, and the second shows the locked state.
        shows("\"Painting canvas 1 of 2\"");
        run("key paint", "tick 2");
        shows("\"Locked in place\"");
    }

    @Test
    void creatorSkinSyncedCanvasAndPaintStore() throws Exception {
        // The client's body paint store file; it is deleted below so the later size check proves a
        // new write.
        Path store = mc.gameDirectory.toPath().resolve("config/meccha_chameleon_body.dat");
        armor("dev");
        run("key paint", "tick 2", "dev /meccha skin off", "key paint", "tick 2"); // the store's canvas blank
        Files.deleteIfExists(store);
        run("dev /meccha skin steve", "tick 1");
        // "skin steve" fills the server canvas, and the client's own copy must hold the same
        // pixels.
        int[] steve = server("dev", BODY_CANVAS).pixels();
        assertFalse(new BodyCanvas(steve).isEmpty());
        assertArrayEquals(steve, Services.PLATFORM.get(mc.player, BODY_CANVAS).pixels());
        run("join bob");
        armor("bob");
        // bob sends a canvas as a client would; after one tick dev's client must see it on bob's
        // player.
        Net.sendAs(host.player("bob"), new SetCanvasPayload(new BodyCanvas(steve)));
        run("tick 1");
        var bob = mc.level.players().stream().filter(p -> p != mc.player).findFirst().orElseThrow();
        assertArrayEquals(steve, Services.PLATFORM.get(bob, BODY_CANVAS).pixels());
        // Painting on and off again writes the store file, so it is no longer empty.
        run("key paint", "tick 2", "key paint", "tick 2");
        assertTrue(Files.size(store) > 0);
        // "skin off" blanks the server canvas; the next paint key press brings the stored steve
        // canvas back within five ticks.
        run("dev /meccha skin off", "tick 1");
        assertTrue(server("dev", BODY_CANVAS).isEmpty());
        run("key paint", "tick 5");
        assertArrayEquals(steve, server("dev", BODY_CANVAS).pixels());
        // Turning the skin off while painting keeps painting on and leaves the server canvas
        // blank.
        run("dev /meccha skin off", "tick 5");
        assertTrue(BodyPaint.isPainting() && server("dev", BODY_CANVAS).isEmpty());
    }

    @Test
    void jeiFindsThePluginAndItsRecipes() {
        // Leaving and joining again makes the JEI plugin load, and its log lines are checked
        // below.
        String out = run("quit dev", "join dev");
        assertTrue(out.contains("[jei] plugin meccha_chameleon:jei"));
        // Split yields one more piece than the number of matches, so 17 means 16 crafting entries,
        // and 16 anvil entries on the next line.
        assertEquals(17, out.split("\\[jei] crafting meccha_chameleon:jei/").length);
        assertEquals(17, out.split("\\[jei] anvil meccha_chameleon:jei/").length);
        assertTrue(out.contains("[jei] info [meccha_chameleon:chameleon_helmet") && out.contains("Chameleon armor takes body paint"));
    }
}
