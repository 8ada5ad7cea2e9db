// Stands in for the web servers the mods call (map catalogue, player profile and session API, skin host): one HTTPS file server on port 443 serving a folder.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A GET for a path answers the file at that path under the folder, or 404. A name differing only in
 * case also matches (the profile API ignores the case of player names). Every host name is served
 * from the one folder: {@code maps/...}, {@code users/profiles/minecraft/...},
 * {@code session/minecraft/profile/...}, and the skin PNGs at the paths their URLs name.
 *
 * <p>The JVM must run with {@link #jvmFlags}: {@code jdk.net.hosts.file} (read as a path once, the
 * file itself at every lookup) sends the host names to this server, and the trust store holds a
 * self-signed CA made once with the JDK's keytool, which issues the server's certificate for the
 * host names of each start. Key files live beside the trust store ({@code run/web/} for a start).
 */
public final class WebServer implements AutoCloseable {
    /** The folder a start serves: {@code -Dstandin.web=<folder>}. */
    public static final String FOLDER = "standin.web";
    /** Pointed at the server always; the hosts of the skin URLs in the folder's profiles are added. */
    public static final List<String> HOSTS = List.of(
            "mapcatalog.example", "api.mojang.com", "sessionserver.mojang.com", "textures.minecraft.net");
    /** The password of every key and trust store made here. */
    public static final String PASSWORD = "standin";
    /** The donor list stays unreachable: never pointed anywhere. */
    private static final String NEVER = "donor-list.example";

    private final HttpsServer server;
    private final Path folder;

    private WebServer(HttpsServer server, Path folder) {
        this.server = server;
        this.folder = folder;
    }

    /** Serves the folder on port 443 of 127.0.0.1 (127.0.0.2, ... when that port is taken) and writes the hosts file. */
    public static synchronized WebServer start(Path folder) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        if (!Files.isDirectory(root)) throw new IOException("no folder to serve: " + root);
        Set<String> hosts = new LinkedHashSet<>(HOSTS);
        hosts.addAll(skinHosts(root));
        hosts.remove(NEVER);
        SSLContext ssl = serverContext(hosts);
        for (int i = 1; ; i++) {
            InetAddress address = InetAddress.getByAddress(new byte[] {127, 0, 0, (byte) i});
            HttpsServer server;
            try {
                server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            } catch (BindException e) {
                if (i < 9) continue;
                throw new IOException("port 443 is taken on 127.0.0.1 to 127.0.0.9, or may not be bound by this user", e);
            }
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            WebServer web = new WebServer(server, root);
            server.createContext("/", web::handle);
            // The server's threads take the daemon flag of the thread that starts it, so a start still
            // ends when its console does.
            Thread starter = new Thread(server::start, "web-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            writeHosts(address, hosts, root);
            System.out.println("[web] serving " + root + " at https://" + address.getHostAddress() + " as " + String.join(", ", hosts));
            return web;
        }
    }

    public void stop() { server.stop(0); }

    @Override
    public void close() { stop(); }

    /**
     * The flags a JVM needs to reach this server by the mods' host names: the hosts file and the trust
     * store in {@code dir}, and no caching of looked-up names.
     */
    public static List<String> jvmFlags(Path dir) {
        Path d = dir.toAbsolutePath().normalize();
        return List.of("-Djdk.net.hosts.file=" + d.resolve("hosts"),
                "-Djavax.net.ssl.trustStore=" + d.resolve("trust.p12"),
                "-Djavax.net.ssl.trustStorePassword=" + PASSWORD,
                "-Dsun.net.inetaddr.ttl=0");
    }

    /**
     * For a start's main, first thing. With {@code -Dstandin.web=<folder>}: in a JVM started without the
     * hosts file, runs the start again in a new JVM with {@link #jvmFlags} (same class path, arguments,
     * {@code standin.*} properties, standard input and output) and returns true once it has ended; in a
     * JVM started with it, serves the folder and returns false. Without the folder, returns false.
     */
    public static boolean relaunch(Class<?> main, String[] args) throws IOException {
        String folder = System.getProperty(FOLDER);
        if (folder == null) return false;
        if (System.getProperty("jdk.net.hosts.file") != null) {
            start(Path.of(folder));
            return false;
        }
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        command.addAll(jvmFlags(Path.of(System.getProperty("standin.run", "run"), "web")));
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("standin.")) command.add("-D" + name + "=" + System.getProperty(name));
        }
        command.addAll(List.of("-cp", classPath(main), main.getName()));
        command.addAll(List.of(args));
        Process child = new ProcessBuilder(command).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(child::destroy));
        try {
            int code = child.waitFor();
            if (code != 0) System.exit(code);
        } catch (InterruptedException e) {
            child.destroy();
            Thread.currentThread().interrupt();
        }
        return true;
    }

    /**
     * {@code standin.WebServer <folder>} (with {@link #jvmFlags}) serves a folder until killed;
     * {@code standin.WebServer trust <dir>} makes the CA and trust store in a folder.
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 2 && args[0].equals("trust")) {
            System.out.println("[web] trust store " + trust(Path.of(args[1])));
            return;
        }
        start(Path.of(args[0]));
        Thread.sleep(Long.MAX_VALUE);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Path file = "GET".equals(exchange.getRequestMethod()) ? file(path) : null;
            int code = file == null ? 404 : 200;
            System.out.println("[web] " + exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                    + path + " " + code);
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            String name = file.getFileName().toString();
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
                    : name.endsWith(".schem") ? "application/octet-stream" : "application/json");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    /** The file a request path names, or null. */
    private Path file(String path) throws IOException {
        Path p = folder;
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            if (part.equals(".") || part.equals("..") || part.contains("\\")) return null;
            Path next = p.resolve(part);
            if (!Files.exists(next) && Files.isDirectory(p)) {
                try (Stream<Path> children = Files.list(p)) {
                    next = children.filter(c -> c.getFileName().toString().equalsIgnoreCase(part)).findFirst().orElse(next);
                }
            }
            p = next;
        }
        return Files.isRegularFile(p) ? p : null;
    }

    /** The hosts of the texture URLs in the folder's session profiles. */
    private static Set<String> skinHosts(Path root) throws IOException {
        Set<String> hosts = new LinkedHashSet<>();
        Path dir = root.resolve("session/minecraft/profile");
        if (!Files.isDirectory(dir)) return hosts;
        try (Stream<Path> files = Files.list(dir)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                try {
                    JsonObject profile = JsonParser.parseString(Files.readString(f)).getAsJsonObject();
                    for (JsonElement e : profile.getAsJsonArray("properties")) {
                        JsonObject property = e.getAsJsonObject();
                        if (!"textures".equals(property.get("name").getAsString())) continue;
                        String json = new String(Base64.getDecoder().decode(property.get("value").getAsString()), StandardCharsets.UTF_8);
                        JsonObject textures = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("textures");
                        for (String kind : textures.keySet()) {
                            URI url = URI.create(textures.getAsJsonObject(kind).get("url").getAsString());
                            if (!"https".equals(url.getScheme())) System.out.println("[web] " + f.getFileName() + ": only https is served, not " + url);
                            if (url.getHost() != null) hosts.add(url.getHost().toLowerCase(Locale.ROOT));
                        }
                    }
                } catch (RuntimeException e) {
                    System.out.println("[web] " + f.getFileName() + ": no texture URL read (" + e + ")");
                }
            }
        }
        return hosts;
    }

    private static void writeHosts(InetAddress address, Set<String> hosts, Path root) throws IOException {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) {
            System.out.println("[web] this JVM was started without " + jvmFlags(keyDir()) + ": the host names are not redirected");
            return;
        }
        Path path = Path.of(file);
        if (path.getParent() != null) Files.createDirectories(path.getParent());
        Files.writeString(path, "# standin.WebServer: the host names the mods call, pointed at the server of " + root + "\n"
                + "127.0.0.1 localhost\n" + address.getHostAddress() + " " + String.join(" ", hosts) + "\n");
    }

    /** Where the keys live: beside the trust store this JVM uses (named trust.p12, as jvmFlags names it), else run/web. */
    private static Path keyDir() {
        String trust = System.getProperty("javax.net.ssl.trustStore");
        Path dir = trust != null ? Path.of(trust).toAbsolutePath().getParent() : Path.of(System.getProperty("standin.run", "run"), "web");
        return dir.toAbsolutePath().normalize();
    }

    /**
     * Makes the CA and the trust store holding it ({@code trust.p12}) in {@code dir} unless they are
     * there, and gives the trust store's path. A JVM reads its trust store once, at its first HTTPS
     * connection: run this before (e.g. {@code standin.WebServer trust <dir>}) when that connection
     * may come before {@link #start}.
     */
    public static synchronized Path trust(Path dir) throws IOException {
        Path d = dir.toAbsolutePath().normalize();
        Files.createDirectories(d);
        Path ca = d.resolve("ca.p12");
        Path caCrt = d.resolve("ca.crt");
        Path trust = d.resolve("trust.p12");
        if (!Files.exists(ca) || !Files.exists(trust)) {
            Files.deleteIfExists(ca);
            Files.deleteIfExists(trust);
            keytool("-genkeypair", "-alias", "ca", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "3650",
                    "-dname", "CN=standin web CA", "-ext", "bc:c", "-keystore", ca.toString());
            keytool("-exportcert", "-alias", "ca", "-rfc", "-file", caCrt.toString(), "-keystore", ca.toString());
            keytool("-importcert", "-noprompt", "-alias", "ca", "-file", caCrt.toString(), "-keystore", trust.toString());
        }
        return trust;
    }

    /** The server's TLS: the CA and its trust store, then a certificate from the CA for the hosts. */
    private static SSLContext serverContext(Set<String> hosts) throws IOException {
        Path dir = keyDir();
        trust(dir);
        Path ca = dir.resolve("ca.p12");
        Path key = dir.resolve("server.p12");
        Path csr = dir.resolve("server.csr");
        Path crt = dir.resolve("server.crt");
        try {
            X509Certificate caCert = (X509Certificate) load(ca).getCertificate("ca");
            KeyStore store = Files.exists(key) ? load(key) : null;
            if (store == null || !covers(store, caCert, hosts)) {
                Files.deleteIfExists(key);
                keytool("-genkeypair", "-alias", "web", "-keyalg", "EC", "-groupname", "secp256r1",
                        "-dname", "CN=standin web", "-keystore", key.toString());
                keytool("-certreq", "-alias", "web", "-file", csr.toString(), "-keystore", key.toString());
                keytool("-gencert", "-alias", "ca", "-infile", csr.toString(), "-outfile", crt.toString(), "-rfc",
                        "-validity", "3650", "-ext", "SAN=dns:" + String.join(",dns:", hosts) + ",dns:localhost",
                        "-keystore", ca.toString());
                store = load(key);
                Certificate leaf;
                try (InputStream in = Files.newInputStream(crt)) {
                    leaf = CertificateFactory.getInstance("X.509").generateCertificate(in);
                }
                store.setKeyEntry("web", store.getKey("web", PASSWORD.toCharArray()), PASSWORD.toCharArray(), new Certificate[] {leaf, caCert});
                try (OutputStream out = Files.newOutputStream(key)) {
                    store.store(out, PASSWORD.toCharArray());
                }
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            return ssl;
        } catch (GeneralSecurityException e) {
            throw new IOException("the web server's keys in " + dir + ": " + e, e);
        }
    }

    /** Whether the server key's certificate is the CA's and names every host. */
    private static boolean covers(KeyStore store, X509Certificate caCert, Set<String> hosts) throws GeneralSecurityException {
        Certificate[] chain = store.getCertificateChain("web");
        if (chain == null || chain.length != 2 || !chain[1].equals(caCert)) return false;
        Collection<List<?>> names = ((X509Certificate) chain[0]).getSubjectAlternativeNames();
        Set<String> named = new HashSet<>();
        if (names != null) for (List<?> name : names) named.add(String.valueOf(name.get(1)));
        return named.containsAll(hosts);
    }

    private static KeyStore load(Path file) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }

    /** Runs the JDK's keytool with the store password. */
    private static void keytool(String... args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(Path.of(System.getProperty("java.home"), "bin", "keytool").toString());
        command.addAll(List.of(args));
        command.addAll(List.of("-storepass", PASSWORD));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (p.waitFor() != 0) throw new IOException("keytool " + String.join(" ", args) + " failed: " + output);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted", e);
        }
    }

    /** The class path of the loader that holds the start (Maven's exec:java loader), else this JVM's. */
    private static String classPath(Class<?> main) throws IOException {
        if (!(main.getClassLoader() instanceof URLClassLoader loader)) return System.getProperty("java.class.path");
        List<String> parts = new ArrayList<>();
        try {
            for (URL url : loader.getURLs()) parts.add(Path.of(url.toURI()).toString());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        return String.join(File.pathSeparator, parts);
    }
}
