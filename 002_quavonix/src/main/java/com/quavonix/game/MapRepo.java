/*
 * Lets operators browse a remote map catalogue and install maps from it, doing all network work on
 * a short-lived background thread and handing results back to the server thread with
 * server.execute. browse fills a cached catalogue, and install only looks up entries in that
 * cache, so a map can only be installed after at least one successful browse. A single busy flag
 * makes browse and install refuse to start while another fetch or download is running. Each
 * download goes through url, download and sha256 before the bytes are written as a .schem file and
 * passed to Arenas.importSchematic.
 */
package com.quavonix.game;

import static net.minecraft.ChatFormatting.BOLD;
import static net.minecraft.ChatFormatting.DARK_GRAY;
import static net.minecraft.ChatFormatting.GOLD;
import static net.minecraft.ChatFormatting.GRAY;
import static net.minecraft.ChatFormatting.GREEN;
import static net.minecraft.ChatFormatting.RED;
import static net.minecraft.ChatFormatting.WHITE;
import static net.minecraft.ChatFormatting.YELLOW;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quavonix.QuavoNix;
import com.quavonix.command.ChatActions;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The built-in map catalogue on the <b>server</b>.
 *
 * <p>Reads an {@code index.json} listing {@code .schem} files and lets an operator pull
 * and install a map without downloading anything by hand. Downloads are only allowed
 * from {@link #HOST} over https (see {@link #url}); install also refuses anything that
 * does not match its pinned SHA-256 when one is given, and never overwrites an existing
 * map.
 *
 * <p>OP-only and gated behind {@code GlobalSettings.mapRepo()}, since it makes the
 * server reach out to the network.
 */
public final class MapRepo {

    /**
     * Every download URI, whether built or given in full, is checked against this host by url.
     */
    public static final String HOST = "mapcatalog.example";
    public static final String CATALOG_URL = "https://" + HOST + "/maps/index.json";

    /** Hard cap on a download. */
    private static final long MAX_BYTES = 32L * 1024 * 1024;
    /**
     * Used both as the connect timeout and as the whole-request timeout.
     */
    private static final Duration TIMEOUT = Duration.ofSeconds(20);
    /**
     * Five minutes, that is 300,000 ms, before browse fetches the catalogue again.
     */
    private static final long CACHE_MILLIS = 5 * 60 * 1000L;

    private static final Gson GSON = new Gson();

    /** One entry of {@code index.json}. */
    public record Entry(String id, String name, String author, String license,
                        String file, String sha256, int recMin, int recMax, String description) {}

    /**
     * Starts empty with fetchedAt at 0, so the first browse always fetches; it is replaced as a
     * whole and never edited in place.
     */
    private static volatile List<Entry> catalog = List.of();
    private static volatile long fetchedAt;
    /**
     * One flag for both browse and install, so at most one network job runs at a time.
     */
    private static volatile boolean busy;

    private MapRepo() {}

    /** List the catalogue, fetching it in the background when the cached copy is stale. */
    public static void browse(ServerPlayer p) {
        MinecraftServer server = p.level().getServer();
        if (server == null || !guard(p)) return;

        long now = System.currentTimeMillis();
        // An empty catalogue never counts as cached, so an empty fetch result is fetched again on
        // every browse.
        if (!catalog.isEmpty() && now - fetchedAt < CACHE_MILLIS) {
            print(p, catalog);
            return;
        }
        if (busy) {
            tell(p, Component.translatable("meccha.maprepo.busy"), YELLOW);
            return;
        }
        // Set before the thread starts and cleared only inside server.execute on both the success
        // and failure paths; a path that skipped this would leave both commands reporting busy.
        busy = true;
        tell(p, Component.translatable("meccha.maprepo.fetching"), GRAY);

        run(() -> {
            List<Entry> fetched;
            try {
                fetched = fetchCatalog();
            } catch (Exception ex) {
                QuavoNix.LOGGER.warn("[Meccha] map catalogue fetch failed: {}", ex.toString());
                // Chat messages and the busy flag are touched only on the server thread, never
                // from the download thread.
                server.execute(() -> {
                    busy = false;
                    tell(p, Component.translatable("meccha.maprepo.fetch_failed", String.valueOf(ex)), RED);
                });
                return;
            }
            server.execute(() -> {
                busy = false;
                catalog = fetched;
                fetchedAt = System.currentTimeMillis();
                print(p, fetched);
            });
        });
    }

    private static void print(ServerPlayer p, List<Entry> entries) {
        if (entries.isEmpty()) {
            tell(p, Component.translatable("meccha.maprepo.empty"), GRAY);
            return;
        }
        p.sendSystemMessage(Component.translatable("meccha.maprepo.header").withStyle(GOLD, BOLD));
        for (Entry e : entries) {
            MutableComponent row = Component.literal("  ")
                    .append(installButton(e.id()))
                    .append(Component.literal("  "))
                    .append(Component.literal(e.name()).withStyle(WHITE));
            // recMin 2 and recMax 6 show as "2-6"; recMax 0 means no upper bound, so recMin 4
            // shows as "4+".
            String players = e.recMax() > 0 ? e.recMin() + "-" + e.recMax() : e.recMin() + "+";
            row.append(Component.translatable("meccha.maprepo.row_meta", e.author(), players)
                    .withStyle(DARK_GRAY));
            if (!e.description().isBlank()) {
                row.setStyle(row.getStyle().withHoverEvent(
                        new HoverEvent.ShowText(Component.literal(e.description()))));
            }
            p.sendSystemMessage(row);
        }
    }

    /** Download one catalogue entry and import it. */
    public static void install(ServerPlayer p, String id) {
        MinecraftServer server = p.level().getServer();
        if (server == null || !guard(p)) return;

        Entry entry = null;
        // Matches ignoring case, but only against the cached catalogue, even if it is stale.
        for (Entry e : catalog) if (e.id().equalsIgnoreCase(id)) { entry = e; break; }
        if (entry == null) {
            tell(p, Component.translatable("meccha.maprepo.unknown", id), RED);
            return;
        }
        if (busy) {
            tell(p, Component.translatable("meccha.maprepo.busy"), YELLOW);
            return;
        }

        // Never overwrite an existing map.
        Path target = Arenas.schemDir().resolve(entry.id() + ".schem");
        // Checked before busy is set, so an existing map is reported without starting any
        // download.
        if (Files.exists(target)) {
            tell(p, Component.translatable("meccha.maprepo.already", entry.id() + ".schem"), YELLOW);
            return;
        }

        busy = true;
        tell(p, Component.translatable("meccha.maprepo.downloading", entry.name()), GRAY);
        // The lambda needs an effectively final copy, because entry is reassigned in the loop.
        Entry e = entry;

        run(() -> {
            try {
                byte[] body = download(url(e.file()));
                String got = sha256(body);
                // A blank pinned hash skips verification; otherwise the comparison ignores case
                // because sha256 produces lowercase hex.
                if (!e.sha256().isBlank() && !got.equalsIgnoreCase(e.sha256())) {
                    throw new IllegalStateException("content hash mismatch"
                            + " (expected " + e.sha256() + ", got " + got + ")");
                }
                // Also fails if the downloaded body is bad in any earlier step, since nothing
                // reaches here until the hash check passes.
                Files.createDirectories(target.getParent());
                Files.write(target, body);
            } catch (Exception ex) {
                QuavoNix.LOGGER.warn("[Meccha] map install failed: {}", ex.toString());
                // Remove a partly written file.
                try { Files.deleteIfExists(target); } catch (Exception ignored) {}
                server.execute(() -> {
                    busy = false;
                    tell(p, Component.translatable("meccha.maprepo.download_failed",
                            String.valueOf(ex)), RED);
                });
                return;
            }
            server.execute(() -> {
                busy = false;
                // Import the downloaded schematic as an arena.
                Arenas.importSchematic(p, e.id() + ".schem", e.id());
            });
        });
    }

    /** OP + flag gate shared by browse and install. */
    private static boolean guard(ServerPlayer p) {
        // Checked first, so a non-operator is told op_only even when the feature is disabled.
        if (!Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(p.createCommandSourceStack())) {
            tell(p, Component.translatable("meccha.maprepo.op_only"), RED);
            return false;
        }
        if (!GlobalSettings.mapRepo()) {
            tell(p, Component.translatable("meccha.maprepo.disabled"), RED);
            return false;
        }
        return true;
    }

    private static List<Entry> fetchCatalog() throws Exception {
        byte[] body = download(URI.create(CATALOG_URL));
        // Gson returns null for empty input, which is why a null array yields an empty list below.
        JsonArray arr = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonArray.class);
        List<Entry> out = new ArrayList<>();
        if (arr == null) return out;
        for (int i = 0; i < arr.size(); i++) {
            if (!arr.get(i).isJsonObject()) continue;
            JsonObject o = arr.get(i).getAsJsonObject();
            String id = str(o, "id");
            String file = str(o, "file");
            // An id is kept only if it is already lowercase a-z, 0-9, underscore or hyphen; "My
            // Map" becomes "mymap", differs, and is skipped, which keeps ids safe to use as file
            // names.
            if (id.isBlank() || file.isBlank() || !id.equals(sanitizeId(id))) continue;
            out.add(new Entry(id, str(o, "name").isBlank() ? id : str(o, "name"), str(o, "author"),
                    str(o, "license"), file, str(o, "sha256"),
                    o.has("recMin") ? o.get("recMin").getAsInt() : 0,
                    o.has("recMax") ? o.get("recMax").getAsInt() : 0,
                    str(o, "description")));
        }
        // The unmodifiable copy is what gets published to catalog.
        return List.copyOf(out);
    }

    /**
     * Where to download a package from. A bare file name is taken from the default host;
     * a full URL is allowed but must still be https on {@link #HOST}.
     */
    private static URI url(String file) {
        URI uri = file.startsWith("https://")
                ? URI.create(file)
                : URI.create("https://" + HOST + "/maps/" + file);
        // A full URL on another host or scheme throws here; install's catch reports it to the
        // player as a download failure.
        if (!"https".equalsIgnoreCase(uri.getScheme()) || !HOST.equalsIgnoreCase(uri.getHost())) {
            throw new IllegalArgumentException("map download must be https on " + HOST + ", got " + uri);
        }
        return uri;
    }

    private static byte[] download(URI uri) throws Exception {
        HttpClient client = HttpClient.newBuilder()
                .connectTimeout(TIMEOUT)
                .followRedirects(HttpClient.Redirect.NEVER) // redirects are not followed
                .build();
        HttpRequest req = HttpRequest.newBuilder(uri)
                .timeout(TIMEOUT)
                .header("User-Agent", "MecchaCrafteleon/meccha_chameleon")
                .GET().build();
        HttpResponse<byte[]> res = client.send(req, HttpResponse.BodyHandlers.ofByteArray());
        // Only 200 is accepted; since redirects are not followed, a 3xx reply also fails here.
        if (res.statusCode() != 200) {
            throw new IllegalStateException("HTTP " + res.statusCode() + " for " + uri);
        }
        byte[] body = res.body();
        if (body.length > MAX_BYTES) {
            throw new IllegalStateException(body.length + " bytes is over the " + MAX_BYTES + " byte limit");
        }
        return body;
    }

    private static String sha256(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
        StringBuilder sb = new StringBuilder(digest.length * 2);
        // The mask is needed because bytes are signed: for 0xAB, b >> 4 is -6, and & 0xf turns it
        // into 10, giving 'a', then 'b'.
        for (byte b : digest) sb.append(Character.forDigit((b >> 4) & 0xf, 16))
                .append(Character.forDigit(b & 0xf, 16));
        return sb.toString();
    }

    private static String sanitizeId(String id) {
        // Lowercases with the root locale so the result does not depend on the server's default
        // locale.
        return id.toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9_-]", "");
    }

    private static String str(JsonObject o, String key) {
        // Missing keys and non-primitive values both give "", so callers can call isBlank without
        // null checks.
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : "";
    }

    private static void run(Runnable task) {
        Thread t = new Thread(task, "meccha-maprepo");
        // A daemon thread does not keep the JVM alive if the server shuts down mid-download.
        t.setDaemon(true);
        t.start();
    }

    private static Component installButton(String id) {
        return Component.translatable("meccha.maprepo.install").withStyle(
                net.minecraft.network.chat.Style.EMPTY.withColor(GREEN)
                        .withClickEvent(ChatActions.click("maps_install", id))
                        .withHoverEvent(new HoverEvent.ShowText(Component.translatable(
                                "meccha.maprepo.install_hover"))));
    }

    private static void tell(ServerPlayer p, Component text, ChatFormatting color) {
        // Copies first so the caller's component is not restyled in place.
        p.sendSystemMessage(text.copy().withStyle(color));
    }
}
