package com.quavonix.donor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The paywall stays on: the donor list cannot be fetched, so nobody is a donor. */
class DonorGateTest {

    @Test
    void nobodyIsUnlockedWithoutTheList(@TempDir Path config) throws Exception {
        DonorList.init(config);
        // The list is fetched on the thread init starts; its answer counts only once that thread has ended.
        for (Thread fetch : Thread.getAllStackTraces().keySet()) {
            if (!fetch.getName().equals("meccha-donors")) continue;
            fetch.join(30_000);
            assertFalse(fetch.isAlive(), "the donor list fetch has ended");
        }
        UUID player = UUID.randomUUID();
        assertTrue(DonorList.paywallActive());
        assertFalse(DonorFeatures.unlocked(player));
        assertEquals(DonorFeatures.FREE_ROOM_CAP, DonorFeatures.roomCap(player));
        assertEquals(0, DonorFeatures.gatePose(player, 16), "a donor pose falls back to pose 0");
        assertEquals(3, DonorFeatures.gatePose(player, 3));
        assertEquals(-1, DonorFeatures.gatePose(player, -1));
        try (var files = Files.list(config)) {
            assertEquals(0, files.count(), "no donor cache is written");
        }
    }
}
