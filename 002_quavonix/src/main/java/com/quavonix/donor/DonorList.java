package com.quavonix.donor;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavonix.QuavoNix;

import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * The donor list, fetched from the web. Its JSON file is published at {@value #URL}.
 *
 * <p><b>The list is not stored as plaintext.</b> Each entry is a hash of a player's dashless UUID.
 */
public final class DonorList {

    private static final String URL = "https://donor-list.example/donors.json";
    private static final int TIMEOUT_MS = 6000;
    private static final String HASH_PREFIX = "meccha-donor:";

    /** The latest good list is stored in the config directory, so it holds offline. */
    private static final String CACHE_FILE = "meccha_donors.json";

    private static final Gson GSON = new Gson();

    /** Swapped whole, never mutated, so readers skip the lock. Hashes, not UUIDs. */
    private static volatile Set<String> donors = Collections.emptySet();
    /** Defaults to on until the list says otherwise. */
    private static volatile boolean paywall = true;
    private static volatile boolean started;
    private static volatile Path cacheDir;

    private DonorList() { }

    /** The JSON contract. {@code paywall} is optional. */
    private static final class Payload {
        int version;
        Boolean paywall;
        List<String> donors;
    }

    /** Whether the extras are donor-gated right now. */
    public static boolean paywallActive() {
        return paywall;
    }

    /** Whether the hash of this UUID is on the list. */
    public static boolean isDonor(UUID id) {
        // The set stays empty until the cache or the fetch fills it. Until then, with the paywall
        // on, nobody is unlocked.
        return id != null && donors.contains(hash(id));
    }

    /**
     * Load the cache now and fetch the web copy off-thread. Does nothing after the first call, or
     * when no feature needs the list.
     */
    public static void init(Path configDir) {
        // Only the first call counts, and a config directory passed on any later call is ignored.
        if (started || !DonorFeatures.needsList()) {
            return;
        }
        started = true;
        cacheDir = configDir;
        // The cache is applied synchronously first, and the background fetch replaces it if and
        // when it succeeds.
        readCache();
        Thread t = new Thread(DonorList::refresh, "meccha-donors");
        // The thread is a daemon, so a slow fetch never keeps the JVM alive. Each timeout is 6 s.
        t.setDaemon(true);
        t.start();
    }

    private static void refresh() {
        try {
            URLConnection conn = URI.create(URL).toURL().openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty("User-Agent", "meccha_chameleon/" + QuavoNix.VERSION);
            String body;
            try (InputStream in = conn.getInputStream()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Only a body that parses and contains a donors array reaches the cache. A bad reply
            // leaves both the memory copy and the file as they were.
            if (apply(body)) {
                writeCache(body);
            }
        } catch (Exception e) {
            // The list may be unreachable; report at debug level and keep the cached copy.
            QuavoNix.LOGGER.debug("Donor list unavailable ({}), keeping the cached copy", e.toString());
        }
    }

    private static boolean apply(String body) {
        Payload p;
        try {
            p = GSON.fromJson(body, Payload.class);
        } catch (JsonSyntaxException e) {
            return false;
        }
        // A missing donors array rejects the whole payload, while an empty array is accepted and
        // clears the list.
        if (p == null || p.donors == null) {
            return false;
        }
        // Version 1 listed UUIDs in the clear. A plaintext entry can no longer match a hash, so
        // say so instead of leaving it to look like a broken donor list.
        if (p.version == 1) {
            QuavoNix.LOGGER.warn("[Meccha] The donor list is still in the pre-hash format (version 1), so no supporter will be recognised. Republish it: the entries must be hashes now.");
        }

        Set<String> set = new HashSet<>();
        for (String s : p.donors) {
            if (s != null && !s.isBlank()) {
                // Entries are compared with hash() output, which is lowercase hex without dashes.
                // For example, " ABC-1 " becomes "abc1".
                set.add(key(s));
            }
        }
        // The set is built in full before it is published, so readers never see it half filled.
        donors = set;
        // A missing paywall field keeps the current value, which is the default or whatever the
        // cache set.
        if (p.paywall != null) {
            paywall = p.paywall;
        }
        return true;
    }

    private static Path cachePath() {
        Path dir = cacheDir;
        return dir == null ? null : dir.resolve(CACHE_FILE);
    }

    private static void readCache() {
        try {
            Path p = cachePath();
            if (p != null && Files.exists(p)) {
                // The cache goes through the same checks as a fetched body, and its result is
                // ignored.
                apply(Files.readString(p, StandardCharsets.UTF_8));
            }
        } catch (Exception ignored) {
            // No cache yet, or an unreadable one: the cache is only a convenience.
        }
    }

    private static void writeCache(String body) {
        try {
            Path p = cachePath();
            if (p == null) {
                return;
            }
            // The config directory may not exist yet.
            Files.createDirectories(p.getParent());
            Files.writeString(p, body, StandardCharsets.UTF_8);
        } catch (Exception ignored) {
        }
    }

    /** Normalise an entry to bare lowercase text without dashes. */
    private static String key(String entry) {
        return entry.replace("-", "").trim().toLowerCase(Locale.ROOT);
    }

    /** {@code SHA-256("meccha-donor:" + dashless-lowercase-uuid)}, lowercase hex. */
    private static String hash(UUID id) {
        // A UUID becomes 32 hex digits once the dashes are removed, and that is what gets hashed
        // after the prefix.
        String uuidHex = id.toString().replace("-", "").toLowerCase(Locale.ROOT);
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256")
                    .digest((HASH_PREFIX + uuidHex).getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 is required and is present on every JVM", e);
        }
        // A 32-byte digest becomes 64 hex characters, high nibble first, all lowercase to match
        // key().
        StringBuilder sb = new StringBuilder(64);
        for (byte b : digest) {
            // Masking undoes sign extension. For byte 0xAB (-85), b >> 4 is -6, and -6 & 0xF gives
            // 0xA.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
