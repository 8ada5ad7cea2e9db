package com.quavonix;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Common tuning knobs, registered as the mod's COMMON config. */
public final class Config {

    /**
     * One builder serves every define below. Each push must be closed by a pop before the next
     * section, or later keys nest under it.
     */
    private static final ModConfigSpec.Builder B = new ModConfigSpec.Builder();

    // ---- match ----
    public static final ModConfigSpec.IntValue ROLE_SELECT_SECONDS;
    /**
     * Hunter wait while hiders hide. Range 1 to 600 seconds, default 35.
     */
    public static final ModConfigSpec.IntValue HUNTER_PREP_SECONDS;
    /**
     * Active round length. Range 10 to 3600 seconds, default 300 (five minutes).
     */
    public static final ModConfigSpec.IntValue MATCH_SECONDS;
    /**
     * Online players needed before a match can start. Range 1 to 200, default 2.
     */
    public static final ModConfigSpec.IntValue MIN_PLAYERS;
    /** Auto-start a match once enough players are online. */
    public static final ModConfigSpec.BooleanValue AUTO_START;
    /** Lobby countdown seconds before an auto-started match begins. */
    public static final ModConfigSpec.IntValue AUTO_START_COUNTDOWN_SECONDS;

    // ---- teams ----
    /** Maximum players allowed on the hunter team. */
    public static final ModConfigSpec.IntValue MAX_HUNTERS;
    /** Maximum players allowed on the hider team. */
    public static final ModConfigSpec.IntValue MAX_HIDERS;
    /** Minimum hunters required to start; unfilled slots are auto-assigned. */
    public static final ModConfigSpec.IntValue MIN_HUNTERS;
    /** Minimum hiders required to start; unfilled slots are auto-assigned. */
    public static final ModConfigSpec.IntValue MIN_HIDERS;

    // ---- hunter ----
    /** Hunter HP ceiling in raw HP units (100 = 50 hearts). */
    public static final ModConfigSpec.DoubleValue HUNTER_MAX_HP;
    /** HP lost per missed shot (hits no hider hitbox). */
    public static final ModConfigSpec.DoubleValue MISS_PENALTY;
    /** HP recovered by the hunter for a direct hider hitbox hit. */
    public static final ModConfigSpec.DoubleValue HIT_HEAL;
    /**
     * Arrows for the bow loadout, used when TaCZ is absent. Zero is within range.
     */
    public static final ModConfigSpec.IntValue ARROW_COUNT;
    /** tacz:ammo granted to hunters when TaCZ is installed (the bow loadout uses ARROW_COUNT). */
    public static final ModConfigSpec.IntValue TACZ_AMMO_COUNT;

    // ---- hider ----
    /** Uniform scale applied to hider model *and* hitbox (0.4625 = 3/4-block baseline + 2px). */
    public static final ModConfigSpec.DoubleValue HIDER_SCALE;
    /** Movement speed bonus over a hunter (0.15 = 15% faster). */
    public static final ModConfigSpec.DoubleValue HIDER_SPEED_BONUS;
    /**
     * Audible honk radius in blocks, 1 to 128.
     */
    public static final ModConfigSpec.DoubleValue HONK_RADIUS;
    /**
     * Seconds between honks. Zero is within range.
     */
    public static final ModConfigSpec.IntValue HONK_COOLDOWN_SECONDS;

    /**
     * Assigned last in the static block, after every define and pop. It is registered as COMMON in
     * the mod constructor.
     */
    public static final ModConfigSpec SPEC;

    static {
        B.push("match");
        ROLE_SELECT_SECONDS = B.comment("Duration of the role-selection phase (seconds).")
                .defineInRange("roleSelectSeconds", 25, 1, 600);
        HUNTER_PREP_SECONDS = B.comment("Hunters wait this long while hiders hide (seconds).")
                .defineInRange("hunterPrepSeconds", 35, 1, 600);
        MATCH_SECONDS = B.comment("Active round length (seconds).")
                .defineInRange("matchSeconds", 300, 10, 3600);
        MIN_PLAYERS = B.comment("Minimum online players required to start a match.")
                .defineInRange("minPlayers", 2, 1, 200);
        AUTO_START = B.comment("Automatically start a match when enough players are online.")
                .define("autoStart", true);
        // Zero is within range.
        AUTO_START_COUNTDOWN_SECONDS = B.comment("Lobby countdown before an auto-started match begins.")
                .defineInRange("autoStartCountdownSeconds", 10, 0, 600);
        B.pop();

        B.push("teams");
        MAX_HUNTERS = B.comment("Maximum players allowed on the hunter team.")
                .defineInRange("maxHunters", 4, 1, 100);
        MAX_HIDERS = B.comment("Maximum players allowed on the hider team.")
                .defineInRange("maxHiders", 16, 1, 100);
        // The min and max team ranges are independent. This spec does not compare minHunters with
        // maxHunters, or minHiders with maxHiders.
        MIN_HUNTERS = B.comment("Minimum hunters required to start (unfilled slots auto-assigned).")
                .defineInRange("minHunters", 1, 1, 100);
        MIN_HIDERS = B.comment("Minimum hiders required to start (unfilled slots auto-assigned).")
                .defineInRange("minHiders", 1, 1, 100);
        B.pop();

        B.push("hunter");
        // The floor of 2.0 HP keeps the ceiling above zero.
        HUNTER_MAX_HP = B.comment("Hunter maximum health (HP). 100 HP = 50 hearts.")
                .defineInRange("hunterMaxHp", 100.0D, 2.0D, 1024.0D);
        MISS_PENALTY = B.comment("HP lost per shot that does NOT strike a hider's hitbox.")
                .defineInRange("missPenalty", 10.0D, 0.0D, 1024.0D);
        HIT_HEAL = B.comment("HP restored to the hunter for a direct hider hitbox hit.")
                .defineInRange("hitHeal", 20.0D, 0.0D, 1024.0D);
        ARROW_COUNT = B.comment("Arrows given to hunters when TaCZ is absent (bow loadout).")
                .defineInRange("arrowCount", 30, 0, 9999);
        TACZ_AMMO_COUNT = B.comment("tacz:ammo count given to hunters when TaCZ is installed.")
                .defineInRange("taczAmmoCount", 30, 0, 9999);
        B.pop();

        B.push("hider");
        // The ceiling of 1.0 means a hider is never scaled above normal player size.
        HIDER_SCALE = B.comment("Hider model + hitbox scale (0.4625 = 3/4-block baseline + 2px).")
                .defineInRange("hiderScale", 0.4625D, 0.1D, 1.0D);
        HIDER_SPEED_BONUS = B.comment("Hider movement speed bonus over a hunter (0.15 = +15%).")
                .defineInRange("hiderSpeedBonus", 0.15D, 0.0D, 5.0D);
        HONK_RADIUS = B.comment("Honker audible radius in blocks.")
                .defineInRange("honkRadius", 20.0D, 1.0D, 128.0D);
        HONK_COOLDOWN_SECONDS = B.comment("Cooldown between honker uses (seconds).")
                .defineInRange("honkCooldownSeconds", 20, 0, 600);
        B.pop();

        // Built only after every section has been popped.
        SPEC = B.build();
    }

    /**
     * Holder of static values only.
     */
    private Config() {}
}
