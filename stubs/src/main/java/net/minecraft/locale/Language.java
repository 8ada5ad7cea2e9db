// Stand-in for Minecraft's Language: en_us translations read from every assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static Language instance;

    private final Map<String, String> storage;

    private Language(Map<String, String> storage) { this.storage = storage; }

    public static synchronized Language getInstance() {
        // Loaded once on the first call and never replaced. In Minecraft, a new instance is
        // installed through inject when the language changes or resources reload.
        if (instance == null) instance = new Language(loadAll());
        return instance;
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { return storage.getOrDefault(key, fallback); }

    private static Map<String, String> loadAll() {
        Map<String, String> map = new HashMap<>();
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    Path base = Path.of(root.toURI()).getParent();
                    try (Stream<Path> files = Files.walk(base.resolve("assets"), 3)) {
                        for (Path p : (Iterable<Path>) files::iterator) {
                            if (LANG_FILE.matcher(base.relativize(p).toString().replace('\\', '/')).matches()) {
                                try (InputStream in = Files.newInputStream(p)) { read(in, map); }
                            }
                        }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (var e : (Iterable<java.util.jar.JarEntry>) jar.stream()::iterator) {
                        if (LANG_FILE.matcher(e.getName()).matches()) {
                            try (InputStream in = jar.getInputStream(e)) { read(in, map); }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not read the language files", e);
        }
        return map;
    }

    private static void read(InputStream in, Map<String, String> into) throws IOException {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        // Values are stored as written. Minecraft rewrites format specifiers other than %s, such
        // as %d, to %s as it loads them.
        for (var e : json.entrySet()) into.put(e.getKey(), e.getValue().getAsString());
    }
}
