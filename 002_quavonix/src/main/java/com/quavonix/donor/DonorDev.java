package com.quavonix.donor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

/**
 * The developer override: a marker file in the config directory unlocks the local player.
 *
 * <p>The file is {@code meccha_donor}: its presence, not its contents, is what counts.
 */
public final class DonorDev {

    /** The marker file. Drop it in this instance's config directory. */
    public static final String FILE = "meccha_donor";

    private static final long POLL_MS = 1000L;

    /**
     * checkedAt starts at 0, so the first call always looks for the file.
     */
    private static long checkedAt;
    private static boolean present;

    private static volatile Path configDir;
    private static volatile UUID self;

    private DonorDev() { }

    /** Give it the config directory and the local UUID. */
    public static void bind(Path dir, UUID localPlayer) {
        configDir = dir;
        self = localPlayer;
    }

    /**
     * Does the local player hold the override?
     *
     * <p>Only ever answers for the local player: the marker is this machine's file.
     */
    public static boolean selfOverride(UUID player) {
        Path dir = configDir;
        UUID me = self;
        // Any UUID other than the bound local one is refused, and so is every call made before
        // bind.
        if (dir == null || me == null || player == null || !player.equals(me)) {
            return false;
        }
        // Check the file at most once a second.
        long now = System.currentTimeMillis();
        // Between checks the last answer is reused, so adding or removing the file takes effect
        // within about a second.
        if (now - checkedAt >= POLL_MS) {
            checkedAt = now;
            try {
                present = Files.exists(dir.resolve(FILE));
            } catch (Exception ignored) {
                // A failure while checking counts as the file being absent.
                present = false;
            }
        }
        return present;
    }
}
