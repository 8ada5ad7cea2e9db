package com.quavonix.neoforge;

import static com.quavonix.game.GlobalSettings.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.command.ChatActions;
import com.quavonix.platform.MecchaAttachment;
import com.quavonix.platform.Services;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Host;
import standin.NeoForgeStart;
import standin.Out;

/** A NeoForge server start for each test, on an empty world and schematics folder, driven by console lines. */
abstract class MecchaServerTest {
    protected Host host;

    @BeforeEach
    void startServer() throws IOException {
        Path run = Path.of(System.getProperty("standin.run", "run"));
        for (Path dir : List.of(run.resolve("world"), run.resolve("config/meccha_chameleon/arenas")))
            if (Files.exists(dir)) try (Stream<Path> s = Files.walk(dir)) {
                s.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        host = NeoForgeStart.server();
        Out.take();
    }

    /** The global settings stay in memory for the process: back to their defaults. */
    @AfterEach
    void stopServer() {
        host.stop();
        setNametagHiding(true); setLocatorHiding(true); setShadowHiding(true); setSuffocationImmunity(true);
        setRoundAdventure(true); setTeleportHome(true); setFreeArena(true); setTopSidebar(false);
        setClipGuard(ClipLevel.MEDIUM); setAnnouncements(true); setKits(false); setKitCooldownHours(24);
        setBots(true); setAllowSpectate(true); setRoomCreation(true); setMapRepo(true);
    }

    /** Runs console lines and returns what they printed. */
    protected List<String> run(String... lines) {
        for (String line : lines) host.run(line);
        return Out.take();
    }

    protected static boolean has(List<String> out, String text) {
        return out.stream().anyMatch(l -> l.contains(text));
    }

    /** Runs console lines and checks that a printed line holds the text. */
    protected List<String> expect(String text, String... lines) {
        List<String> out = run(lines);
        assertTrue(has(out, text), () -> "no \"" + text + "\" in " + out);
        return out;
    }

    protected ServerPlayer player(String name) {
        return host.player(name);
    }

    protected <T> T data(String who, MecchaAttachment<T> a) {
        return Services.PLATFORM.get(player(who), a);
    }

    /** How many of the item the player holds, in every slot. */
    protected int count(String who, Item item) {
        var inv = player(who).getInventory();
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) if (inv.getItem(i).is(item)) n += inv.getItem(i).getCount();
        return n;
    }

    /** Clicks the newest of the player's chat buttons whose text or action holds {@code text}. */
    protected List<String> click(String who, String text) {
        List<String> buttons = run(who + " buttons");
        for (int i = buttons.size() - 1; i >= 0; i--)
            if (buttons.get(i).contains(text)) return run(who + " click " + buttons.get(i).replaceAll(".*? button (\\d+):.*", "$1"));
        throw new AssertionError("no button " + text + " in " + buttons);
    }

    /** The player's client sends a chat action, as a button would (or a crafted client). */
    protected List<String> act(String who, String action, String name, String arg) {
        var click = (ClickEvent.Custom) ChatActions.click(action, name, arg);
        player(who).connection.handleCustomClickAction(new ServerboundCustomClickActionPacket(click.id(), click.payload()));
        return Out.take();
    }
}
