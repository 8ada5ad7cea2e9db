package com.quavonix.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The creator crate contents: a seeded server-side roll picks one set with
 * weighted rarity, so common names dominate while legendaries stay possible,
 * and one armour piece for it.
 */

public final class CreatorSets {

    /**
     * These values index WEIGHTS and must stay 0 to 3 in this order.
     */
    public static final int COMMON = 0;
    public static final int RARE = 1;
    public static final int EPIC = 2;
    public static final int LEGENDARY = 3;

    /** Weight per rarity, common-heavy. */
    private static final int[] WEIGHTS = {60, 25, 12, 3};

    /**
     * One entry in the pool. {@code id} is the Minecraft name used to find the
     * skin; {@code label} is shown as the signature and in the piece name.
     */
    public record Set(String id, String label, int rarity, boolean bundled) {}

    /**
     * Weights apply per entry, not per tier. With these 2 common, 6 rare, 12 epic and 4 legendary
     * entries the total is 120+150+144+12 = 426. That gives legendary about 2.8% and common about
     * 28%, and adding an entry raises its tier's share. Ids are lower-cased to find the bundled
     * PNG.
     */
    public static final List<Set> POOL = List.of(
            new Set("pixelwren",        "PixelWren",     EPIC,      true),
            new Set("tidalfern",        "TidalFern",     EPIC,      true),

            new Set("Notch",            "Notch",         LEGENDARY, true),
            new Set("Dinnerbone",       "Dinnerbone",    LEGENDARY, true),
            new Set("jeb_",             "jeb_",          LEGENDARY, true),
            new Set("fuzeiii",          "FuzeIII",       EPIC,      true),
            new Set("ninjaxx",          "Ninjaxx",       EPIC,      true),
            new Set("Technoblade",      "Technoblade",   LEGENDARY, true),

            // Epic
            new Set("Dream",            "Dream",         EPIC,      true),
            new Set("Grian",            "Grian",         EPIC,      true),
            new Set("DanTDM",           "DanTDM",        EPIC,      true),

            // Rare
            new Set("CaptainSparklez",  "CaptainSparklez", RARE,     true),
            new Set("Mumbo_Jumbo",      "Mumbo Jumbo",   RARE,     true),
            new Set("stampylonghead",   "Stampy",   RARE,     true),
            new Set("Aypierre",         "Aypierre",   RARE,     true),
            new Set("Siphano",          "Siphano",   RARE,     true),
            new Set("Frigiel",          "Frigiel",   RARE,     true),

            new Set("quillmoss",        "quillmoss",     EPIC,      true),
            new Set("brackenjay",       "Brackenjay",    EPIC,      true),
            new Set("the_copperkite",   "The Copperkite", EPIC,     true),
            new Set("lolo4711",         "LoLo4711",      EPIC,      true),
            new Set("emberlark",        "Emberlark",     EPIC,      true),

            // Common
            new Set("Steve",            "Steve",         COMMON,    true),
            new Set("Alex",             "Alex",          COMMON,    true)
    );

    private CreatorSets() {}

    /**
     * The four Chameleon pieces a crate can produce. {@code key} is sent with
     * the roll to the client; {@code cost} makes costlier pieces rarer.
     */
    public enum Piece {
        /**
         * Weights 1/4+1/5+1/7+1/8 ≈ 0.718 give boots ≈ 35%, helmet ≈ 28%, leggings ≈ 20% and
         * chestplate ≈ 17%.
         */
        BOOTS("boots", 4),
        HELMET("helmet", 5),
        LEGGINGS("leggings", 7),
        CHESTPLATE("chestplate", 8);

        public final String key;
        public final int cost;

        Piece(String key, int cost) {
            this.key = key;
            this.cost = cost;
        }

        /** Translation key of the piece name. */
        public String nameKey() {
            return "meccha.crate.piece." + key;
        }
    }

    /**
     * The piece a crate produces this time, weighted by 1/cost rather than
     * uniform.
     */
    public static Piece rollPiece(Random rng) {
        double total = 0;
        for (Piece p : Piece.values()) total += 1.0 / p.cost;
        double pick = rng.nextDouble() * total;
        for (Piece p : Piece.values()) {
            pick -= 1.0 / p.cost;
            if (pick <= 0) return p;
        }
        // Only reached if floating-point rounding leaves pick slightly above zero after the last
        // piece.
        return Piece.BOOTS;
    }

    /** Lookup by id, case-insensitive. Null if the id is not in {@link #POOL}. */
    public static Set byId(String id) {
        if (id == null) return null;
        for (Set s : POOL) if (s.id().equalsIgnoreCase(id)) return s;
        return null;
    }


    public static Set roll(Random rng) {
        int total = 0;
        for (Set s : POOL) total += weight(s);
        // max(1, total) keeps nextInt from being called with zero. pick falls in [0, total) and
        // lands in the first entry whose cumulative weight exceeds it.
        int pick = rng.nextInt(Math.max(1, total));
        for (Set s : POOL) {
            pick -= weight(s);
            if (pick < 0) return s;
        }
        // Only reached if the loop never drives pick below zero.
        return POOL.get(POOL.size() - 1);
    }

    /**
     * The card ids the reel scrolls through: {@code length} random draws from
     * the pool, then the already decided winner, then a short random tail.
     */
    public static List<String> reel(Random rng, Set won, int length) {
        // The result holds length + 9 ids with the winner at index length. For example, a length
        // of 40 gives 49 ids with the winner at index 40.
        List<String> out = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            out.add(POOL.get(rng.nextInt(POOL.size())).id());
        }
        // Plant the winner near the end.
        out.add(won.id());
        // A short tail so it decelerates ONTO the winner instead of stopping dead
        // the instant it arrives, which reads as lag rather than suspense.
        for (int i = 0; i < 8; i++) out.add(POOL.get(rng.nextInt(POOL.size())).id());
        return out;
    }

    /**
     * Builds the translation key from rarityName, so unknown values map to the common key.
     */
    public static String rarityKey(int rarity) {
        return "meccha.crate.rarity." + rarityName(rarity);
    }

    /** Lower-case rarity name, as used in translation keys. */
    public static String rarityName(int rarity) {
        return switch (rarity) {
            case RARE      -> "rare";
            case EPIC      -> "epic";
            case LEGENDARY -> "legendary";
            default        -> "common";
        };
    }

    /**
     * Ids outside the pool fall back to the raw id as their label.
     */
    public static String labelOf(String id) {
        Set s = byId(id);
        return s != null ? s.label() : id;
    }

    private static int weight(Set s) {
        // Out-of-range rarities are clamped: 7 weighs as legendary (3), and -1 weighs as common
        // (60).
        return WEIGHTS[Math.max(0, Math.min(WEIGHTS.length - 1, s.rarity()))];

    }

    public static String key(String id) {
        // Same lower-casing as the skin source key, so both agree on one id.
        return id == null ? "" : id.toLowerCase(java.util.Locale.ROOT);
    }
}
