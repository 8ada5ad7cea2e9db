package com.quavonix.neoforge;

import static com.quavonix.game.GlobalSettings.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.command.ChatActions;
import com.quavonix.game.FreshStartTest;
import com.quavonix.platform.MecchaAttachment;
import com.quavonix.platform.Services;

import java.util.List;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.protocol.common.ServerboundCustomClickActionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.AfterEach;

import standin.Out;

/** A NeoForge server start for each test, on a fresh world and mod config, with the global settings set back after. */
public abstract class MecchaServerTest extends FreshStartTest {

    /** The global settings stay in memory for the process: back to their defaults. */
    @AfterEach
    void resetSettings() {
        setNametagHiding(true); setLocatorHiding(true); setShadowHiding(true); setSuffocationImmunity(true);
        setRoundAdventure(true); setTeleportHome(true); setFreeArena(true); setTopSidebar(false);
        setClipGuard(ClipLevel.MEDIUM); setAnnouncements(true); setKits(false); setKitCooldownHours(24);
        setBots(true); setAllowSpectate(true); setRoomCreation(true); setMapRepo(true);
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
