package com.quavonix.skin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavonix.QuavoNix;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Looks up a player's skin through Mojang's public services: name to UUID at the profile API,
 * UUID to profile at the session server, then the skin URL from the profile's base64
 * {@code textures} property. Blocking; callers run it off-thread.
 */
public final class MojangSkins {

    /** Name to UUID; the player name is appended. */
    private static final String PROFILE_URL = "https://api.mojang.com/users/profiles/minecraft/";
    /** UUID (dashless) to profile with its properties; the UUID is appended. */
    private static final String SESSION_URL = "https://sessionserver.mojang.com/session/minecraft/profile/";
    private static final int TIMEOUT_MS = 6000;

    private MojangSkins() {}

    /**
     * The skin texture URL of the player called {@code name}, or null when no such player exists
     * or the profile carries no skin. Network and parse failures are thrown.
     */
    public static String skinUrl(String name) throws Exception {
        if (name == null || name.isBlank()) return null;
        JsonObject profile = fetchJson(PROFILE_URL + URLEncoder.encode(name, StandardCharsets.UTF_8));
        // An unknown name answers with no body (204) or 404.
        if (profile == null || !profile.has("id")) return null;

        JsonObject session = fetchJson(SESSION_URL + profile.get("id").getAsString());
        if (session == null || !session.has("properties")) return null;
        for (JsonElement e : session.getAsJsonArray("properties")) {
            JsonObject property = e.getAsJsonObject();
            if (!property.has("name") || !"textures".equals(property.get("name").getAsString())) continue;
            // The value is base64 JSON: {"textures": {"SKIN": {"url": ...}, "CAPE": {...}}}.
            String decoded = new String(Base64.getDecoder().decode(property.get("value").getAsString()),
                    StandardCharsets.UTF_8);
            JsonObject textures = JsonParser.parseString(decoded).getAsJsonObject().getAsJsonObject("textures");
            // A player on the default skin has no SKIN entry.
            JsonObject skin = textures == null ? null : textures.getAsJsonObject("SKIN");
            return skin == null || !skin.has("url") ? null : skin.get("url").getAsString();
        }
        return null;
    }

    /** A connection to {@code url} with 6 s connect and read timeouts; not yet connected. */
    public static URLConnection open(String url) throws IOException {
        URLConnection conn = URI.create(url).toURL().openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setRequestProperty("User-Agent", "meccha_chameleon/" + QuavoNix.VERSION);
        return conn;
    }

    /** The JSON object at {@code url}, or null for 204 / 404 or an empty body. */
    private static JsonObject fetchJson(String url) throws Exception {
        URLConnection conn = open(url);
        if (conn instanceof HttpURLConnection http) {
            int code = http.getResponseCode();
            if (code == HttpURLConnection.HTTP_NO_CONTENT || code == HttpURLConnection.HTTP_NOT_FOUND) return null;
        }
        String body;
        try (InputStream in = conn.getInputStream()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (body.isBlank()) return null;
        return JsonParser.parseString(body).getAsJsonObject();
    }
}
