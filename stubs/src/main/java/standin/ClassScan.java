// The class-path scanning of the stand-in host's loaders: the roots (folders and jars) and the classes whose bytes name a descriptor.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class ClassScan {
    private static final byte[] PAYLOAD_TYPE_DESC = descriptor("net.minecraft.network.protocol.common.custom.CustomPacketPayload$Type");

    /** What a root holds: the classes that name one of the looked-for descriptors, and those that name a payload type. */
    public record Result(Path root, List<String> matching, List<String> payloads) {}

    /** The field descriptor of a class ("Lpkg/Name;"), as annotations and fields name it in class files. */
    public static byte[] descriptor(String className) {
        return ("L" + className.replace('.', '/') + ";").getBytes(StandardCharsets.UTF_8);
    }

    /** The root (a folder or a jar) that a resource found on the class path lives in. */
    public static Path rootOf(URL resource, String resourceName) {
        try {
            if ("jar".equals(resource.getProtocol())) {
                String spec = resource.getPath();
                return Path.of(new URL(spec.substring(0, spec.indexOf("!/"))).toURI());
            }
            Path p = Path.of(resource.toURI());
            for (String part : resourceName.split("/")) if (!part.isEmpty()) p = p.getParent();
            return p;
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot locate the class-path root of " + resource, e);
        }
    }

    /** The roots of every copy of the resource on the class path, in class-path order. */
    public static List<Path> rootsOf(ClassLoader loader, String resourceName) {
        List<Path> out = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader.getResources(resourceName);
            while (urls.hasMoreElements()) out.add(rootOf(urls.nextElement(), resourceName));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    /** Every root on the class path: its folders, then its jars (found by their manifests). */
    public static List<Path> roots(ClassLoader loader) {
        Set<Path> out = new LinkedHashSet<>();
        try {
            Enumeration<URL> dirs = loader.getResources("");
            while (dirs.hasMoreElements()) {
                URL u = dirs.nextElement();
                if ("file".equals(u.getProtocol())) out.add(Path.of(u.toURI()));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        out.addAll(rootsOf(loader, "META-INF/MANIFEST.MF"));
        return List.copyOf(out);
    }

    /** Where this build's own modules sit in a Maven repository: the group folder of the stand-in's jar, when it is one. */
    private static final Path OWN_GROUP = ownGroup();

    private static Path ownGroup() {
        try {
            Path self = Path.of(ClassScan.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toAbsolutePath();
            // <repository>/<group folders>/stubs/<version>/stubs-<version>.jar
            return Files.isRegularFile(self) && self.toString().replace('\\', '/').contains("/repository/")
                    ? self.getParent().getParent().getParent() : null;
        } catch (URISyntaxException | RuntimeException e) {
            return null;
        }
    }

    /**
     * A library: a jar from a Maven repository (a build's own output is a folder, or a jar under its target folder, or,
     * when one module is built alone, a jar its sibling modules installed under the build's own group).
     */
    public static boolean isLibrary(Path root) {
        String p = root.toAbsolutePath().toString().replace('\\', '/');
        return Files.isRegularFile(root) && p.contains("/repository/") && (OWN_GROUP == null || !root.toAbsolutePath().startsWith(OWN_GROUP));
    }

    /** The classes of the root whose bytes name any of the descriptors, and those that name a payload type. */
    public static Result scan(Path root, byte[]... descriptors) {
        List<String> matching = new ArrayList<>();
        List<String> payloads = new ArrayList<>();
        try {
            if (Files.isRegularFile(root)) {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (JarEntry e : (Iterable<JarEntry>) jar.stream()::iterator) {
                        if (!e.getName().endsWith(".class")) continue;
                        try (InputStream in = jar.getInputStream(e)) {
                            sort(in.readAllBytes(), e.getName(), descriptors, matching, payloads);
                        }
                    }
                }
            } else if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files::iterator) {
                        if (p.toString().endsWith(".class")) {
                            sort(Files.readAllBytes(p), root.relativize(p).toString().replace('\\', '/'), descriptors, matching, payloads);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Result(root, matching, payloads);
    }

    private static void sort(byte[] bytes, String path, byte[][] descriptors, List<String> matching, List<String> payloads) {
        String name = path.substring(0, path.length() - ".class".length()).replace('/', '.');
        for (byte[] d : descriptors) {
            if (contains(bytes, d)) {
                matching.add(name);
                break;
            }
        }
        if (contains(bytes, PAYLOAD_TYPE_DESC)) payloads.add(name);
    }

    public static boolean contains(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return true;
        }
        return false;
    }

    private ClassScan() {}
}
