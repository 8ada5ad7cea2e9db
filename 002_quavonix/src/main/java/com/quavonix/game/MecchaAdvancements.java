package com.quavonix.game;

import com.quavonix.entity.DummyPlayer;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The mod's advancement tree.
 *
 * <p>Awarding is server-side, using a single manual criterion. Dummy players are
 * skipped.
 */
public final class MecchaAdvancements {

    /**
     * Every advancement here is granted through this one criterion name.
     */
    private static final String CRITERION = "code";

    public static final String ROOT = "root";
    public static final String PAINT = "paint";
    public static final String POSE = "pose";
    public static final String BLOCK = "block";
    public static final String SPLAT = "splat";
    public static final String UPGRADE = "upgrade";
    public static final String JOIN_ROUND = "join_round";
    public static final String WIN_HIDER = "win_hider";
    public static final String WIN_SEEKER = "win_seeker";

    private MecchaAdvancements() {}

    /**
     * Award {@code id} (and the tree root) to a real player.
     * No-op for dummies and unknown advancement ids.
     */
    public static void award(ServerPlayer player, String id) {
        // Dummy players never earn advancements.
        if (player == null || player instanceof DummyPlayer) return;
        MinecraftServer server = player.level().getServer();
        if (server == null) return;

        AdvancementHolder advancement = server.getAdvancements()
                .get(Identifier.fromNamespaceAndPath("meccha_chameleon", id));
        // An unknown id returns before the root is touched, so nothing is granted.
        if (advancement == null) return;

        // Grant the root as well.
        if (!ROOT.equals(id)) {
            // The root is granted with any other advancement, so the tree shows even if root was
            // never awarded on its own.
            AdvancementHolder root = server.getAdvancements()
                    .get(Identifier.fromNamespaceAndPath("meccha_chameleon", ROOT));
            if (root != null) {
                player.getAdvancements().award(root, CRITERION);
            }
        }
        player.getAdvancements().award(advancement, CRITERION);
    }
}
