// The stand-in's data packs: every data/<namespace>/<kind>/<path>.json on the class path (the mod jars' own data), read as JSON.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class DataPack {
    private DataPack() {}

    /** The JSON files of one kind (e.g. "advancement", "recipe", "dimension"), by id; a later class-path entry wins. */
    public static Map<ResourceLocation, JsonElement> json(String kind) {
        Map<ResourceLocation, JsonElement> out = new TreeMap<>();
        try {
            // Only the class path's data folders are searched, so a file counts only if a mod jar
            // or class-path directory holds it; the game also loads the world's datapacks folder.
            Enumeration<URL> roots = DataPack.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    Path data = Path.of(root.toURI());
                    try (Stream<Path> files = Files.walk(data)) {
                        for (Path p : (Iterable<Path>) files::iterator) {
                            if (!Files.isRegularFile(p)) continue;
                            ResourceLocation id = idOf(data.relativize(p).toString().replace('\\', '/'), kind);
                            if (id != null) try (InputStream in = Files.newInputStream(p)) { out.put(id, read(in)); }
                        }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry e : (Iterable<JarEntry>) jar.stream()::iterator) {
                        if (!e.getName().startsWith("data/") || e.isDirectory()) continue;
                        ResourceLocation id = idOf(e.getName().substring(5), kind);
                        if (id != null) try (InputStream in = jar.getInputStream(e)) { out.put(id, read(in)); }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read the data packs", e);
        }
        return out;
    }

    /** "ns/kind/a/b.json" is ns:a/b. */
    private static ResourceLocation idOf(String rel, String kind) {
        int slash = rel.indexOf('/');
        if (slash < 0 || !rel.endsWith(".json")) return null;
        String ns = rel.substring(0, slash), rest = rel.substring(slash + 1);
        if (!rest.startsWith(kind + "/")) return null;
        return ResourceLocation.fromNamespaceAndPath(ns, rest.substring(kind.length() + 1, rest.length() - 5));
    }

    private static JsonElement read(InputStream in) {
        // A malformed file throws here and ends the whole load, where the game logs that file and
        // skips it.
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
}
