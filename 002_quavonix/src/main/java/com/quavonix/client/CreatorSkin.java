package com.quavonix.client;

import com.quavonix.QuavoNix;
import com.quavonix.network.SetCanvasPayload;
import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.SkinBake;
import com.quavonix.platform.ClientNet;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

/**
 * The creator presets: players' skins fitted to the {@link BodyCanvas}
 * so a build reads as them at a glance. Two paths:
 * <ul>
 *   <li><b>Shipped presets</b> ({@link #PRESETS}) — art bundled as
 *       {@code textures/creator/<id>.png}.</li>
 *   <li><b>Any player's current skin</b> via {@link #applyLive(String)} —
 *       the fallback behind {@code /meccha creator <username>} for names that
 *       are not a preset.</li>
 * </ul>
 * Both run the identical {@link #bakeSkin} pipeline.
 */
public final class CreatorSkin {

    private CreatorSkin() {}

    /** Id → display name, in insertion order. */
    public static final Map<String, String> PRESETS = new LinkedHashMap<>();
    static {
        PRESETS.put("rivenmoss", "RivenMoss");
        PRESETS.put("quillbyte", "Quillbyte");
        PRESETS.put("steve", "Steve");
        PRESETS.put("alex", "Alex");
        PRESETS.put("fuzeiii", "FuzeIII");
        PRESETS.put("ninjaxx", "Ninjaxx");
        PRESETS.put("notch", "Notch");
        PRESETS.put("dinnerbone", "Dinnerbone");
        PRESETS.put("jeb_", "jeb_");
        PRESETS.put("technoblade", "Technoblade");
        PRESETS.put("dream", "Dream");
        PRESETS.put("grian", "Grian");
        PRESETS.put("dantdm", "DanTDM");
        PRESETS.put("captainsparklez", "CaptainSparklez");
        PRESETS.put("mumbo_jumbo", "Mumbo Jumbo");
        PRESETS.put("stampylonghead", "Stampy");
        PRESETS.put("aypierre", "Aypierre");
        PRESETS.put("siphano", "Siphano");
        PRESETS.put("frigiel", "Frigiel");
        PRESETS.put("velkarn", "velkarn");
        PRESETS.put("dorvane", "Dorvane");
        PRESETS.put("the_fricadelle", "The Fricadelle");
        PRESETS.put("pikselo4417", "Pikselo4417");
        PRESETS.put("marrowind", "Marrowind");
    }

    /** Baked canvases, computed once from the resource on first use. */
    private static final Map<String, int[]> BAKED = new HashMap<>();

    /**
     * Paints the chosen preset onto the player's build — live while painting,
     * otherwise by sending the canvas to the server.
     *
     * @return true when {@code id} is a known preset and was applied.
     */
    public static boolean apply(String id) {
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null || !PRESETS.containsKey(id)) return false;
        int[] baked = bake(id);
        // bake returns null for a missing, unreadable or wrongly sized texture.
        if (baked == null) return false;
        int size = BodyPaint.sessionSize();
        int[] px = BodyCanvas.resample(baked, size);
        // While painting, the live session is replaced in place. Otherwise the server receives the
        // whole canvas.
        if (BodyPaint.isPainting()) {
            BodyPaint.replaceLive(px);
        } else {
            ClientNet.sendToServer(new SetCanvasPayload(new BodyCanvas(px)));
        }
        return true;
    }

    /** Clears the build back to an empty canvas. */
    public static void clear() {
        LocalPlayer p = Minecraft.getInstance().player;
        if (p == null) return;
        int size = BodyPaint.sessionSize();
        int[] px = new int[size * size];
        if (BodyPaint.isPainting()) {
            BodyPaint.replaceLive(px);
        } else {
            ClientNet.sendToServer(new SetCanvasPayload(new BodyCanvas(px)));
        }
    }

    /** {@code /meccha creator <name>} — a preset id applies instantly; any other
     *  name is treated as a Minecraft username and fetched live. */
    public static void command(String arg) {
        if (Minecraft.getInstance().player == null) return;
        // Lowercasing applies only to keyword and preset matching. The live fetch gets the name as
        // typed.
        String a = arg.toLowerCase(Locale.ROOT);
        // These words are reserved, so a preset with one of these ids could not be selected.
        if (a.equals("off") || a.equals("clear") || a.equals("none")) {
            clear();
            ClientShims.overlay(Component.translatable("meccha.creator.cleared"), false);
        } else if (apply(a)) {
            ClientShims.overlay(Component.translatable("meccha.creator.applied", PRESETS.get(a)), false);
        } else {
            applyLive(arg); // any other name → fetch that player's current skin, live
        }
    }

    /**
     * Bakes a decoded 64×64 skin to its canvas colours (ARGB) via {@link SkinBake}.
     */
    public static int[] bakeSkin(int[] skin) {
        return SkinBake.bake(skin);
    }

    /** Resamples {@code baked} onto the current canvas size and applies it. */
    private static void applyBaked(int[] baked) {
        int size = BodyPaint.sessionSize();
        int[] px = BodyCanvas.resample(baked, size);
        if (BodyPaint.isPainting()) {
            BodyPaint.replaceLive(px);
        } else {
            ClientNet.sendToServer(new SetCanvasPayload(new BodyCanvas(px)));
        }
    }

    /**
     * Fetches {@code name}'s current skin via {@link LiveSkinFetch} and fits it
     * onto the canvas; reports an unknown name when nothing comes back.
     */
    public static void applyLive(String name) {
        ClientShims.overlay(Component.translatable("meccha.creator.fetching", name), false);
        LiveSkinFetch.fetch(name, px -> {
            // A null result means the name produced no skin.
            if (px == null) {
                ClientShims.overlay(Component.translatable("meccha.creator.unknown", name)
                        .withStyle(ChatFormatting.RED), false);
                return;
            }
            applyBaked(bakeSkin(px));
            ClientShims.overlay(Component.translatable("meccha.creator.applied", name), false);
        });
    }

    private static int[] bake(String id) {
        int[] cached = BAKED.get(id);
        if (cached != null) return cached;

        // The id becomes part of the resource path, so it must be a valid Identifier path
        // (lowercase letters, digits, _ - . /).
        Identifier tex = Identifier.fromNamespaceAndPath("meccha_chameleon", "textures/creator/" + id + ".png");
        Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(tex);
        if (res.isEmpty()) {
            QuavoNix.LOGGER.warn("[Meccha] creator skin not found: {}", tex);
            return null;
        }
        int[] skin = new int[64 * 64];
        // Both the stream and the native image are closed on every exit.
        try (InputStream in = res.get().open(); NativeImage img = NativeImage.read(in)) {
            // Only 64×64 skins are accepted. Anything else returns null without logging.
            if (img.getWidth() != 64 || img.getHeight() != 64) return null;
            for (int y = 0; y < 64; y++) {
                for (int x = 0; x < 64; x++) {
                    // Pixels are stored row-major, at index y·64 + x.
                    skin[y * 64 + x] = img.getPixel(x, y);
                }
            }
        } catch (Exception e) {
            QuavoNix.LOGGER.warn("[Meccha] could not bake creator skin {}: {}", id, e.toString());
            return null;
        }

        int[] out = bakeSkin(skin);
        BAKED.put(id, out);
        return out;
    }
}
