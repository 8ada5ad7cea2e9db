// Stands in for the game launcher's class loader: loads the game's, the libraries' and the mods' classes through the real Mixin transformer.
package standin.mixin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * A class loader over the start's class path that defines every class itself, after the Mixin
 * transformer has applied the mixin configs the loaders declared to it, as the game's launcher does.
 * Mixin, ASM, this package (and the test framework, in tests) come from the loader that loaded the
 * library, so both sides see one copy of them. Each start's {@code main} runs itself again in this
 * loader first; in tests, {@link MixinTests} loads the test classes through it.
 */
public final class MixinLoader extends URLClassLoader {
    private static final List<String> SHARED = List.of("org.spongepowered.", "org.objectweb.asm.", "standin.mixin.",
            "org.junit.", "org.opentest4j.", "org.apiguardian.", "org.apache.maven.surefire.");
    private static MixinLoader instance;

    private final Map<URL, ProtectionDomain> domains = new HashMap<>();
    private IMixinTransformer transformer;

    static {
        registerAsParallelCapable();
    }

    private MixinLoader(URL[] classPath) {
        super("mixin", classPath, getPlatformClassLoader());
    }

    /** The loader of this process, made (and the Mixin subsystem started, up to its default phase) on the first call. */
    static synchronized MixinLoader get(ClassLoader launcher) {
        if (instance == null) {
            instance = new MixinLoader(classPath(launcher));
            MixinBootstrap.init();
            try {
                Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
                gotoPhase.setAccessible(true);
                gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
                gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot move the Mixin environment to its default phase", e);
            }
            instance.transformer = ((StandInMixinService) MixinService.getService()).createTransformer();
        }
        return instance;
    }

    static MixinLoader instance() { return instance; }

    /**
     * Runs the start's {@code main} again inside this loader, unless it already runs there; true when it did,
     * and the caller returns.
     */
    public static boolean relaunch(Class<?> main, String[] args) throws IOException {
        if (main.getClassLoader() instanceof MixinLoader) return false;
        MixinLoader loader = get(main.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        try {
            loader.loadClass(main.getName()).getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof IOException io) throw io;
            if (e.getCause() instanceof RuntimeException re) throw re;
            if (e.getCause() instanceof Error error) throw error;
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot run " + main.getName() + " in the mixin class loader", e);
        }
        return true;
    }

    /**
     * What a loader does with the mixin configs its mods declare, before any class they target is loaded: the
     * side is set (a config's {@code client} mixins apply on the client only), then each config is handed to Mixin.
     */
    public static synchronized void apply(boolean client, List<String> configs) {
        if (instance == null) throw new IllegalStateException("The mods' mixins apply only in a start's class loader (MixinLoader.relaunch)");
        StandInMixinService.side = client ? "CLIENT" : "SERVER";
        for (String config : configs) Mixins.addConfiguration(config);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        for (String prefix : SHARED) if (name.startsWith(prefix)) return MixinLoader.class.getClassLoader().loadClass(name);
        return super.loadClass(name, resolve);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        URL url = findResource(name.replace('.', '/') + ".class");
        if (url == null || StandInMixinService.invalid.contains(name)) throw new ClassNotFoundException(name);
        try {
            URLConnection connection = url.openConnection();
            byte[] bytes;
            try (InputStream in = connection.getInputStream()) { bytes = in.readAllBytes(); }
            bytes = transformer.transformClassBytes(name, name, bytes);
            return defineClass(name, bytes, 0, bytes.length, domain(connection, name));
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    /** Whether this loader has defined the class (Mixin's check that a target was not loaded before its config). */
    boolean isLoaded(String name) {
        synchronized (getClassLoadingLock(name)) {
            return findLoadedClass(name) != null;
        }
    }

    /** The class's root (its jar or folder) as its code source: the loaders' class scan reads it. */
    private ProtectionDomain domain(URLConnection connection, String name) throws MalformedURLException {
        URL root = connection instanceof JarURLConnection jar ? jar.getJarFileURL()
                : new URL(connection.getURL(), "./" + "../".repeat(name.split("\\.").length - 1));
        synchronized (domains) {
            return domains.computeIfAbsent(root, r -> new ProtectionDomain(new CodeSource(r, (Certificate[]) null), null, this, null));
        }
    }

    /** The start's class path: the URLs of the loader that loaded it, or the JVM's class path. */
    private static URL[] classPath(ClassLoader launcher) {
        if (launcher instanceof URLClassLoader urls) return urls.getURLs();
        String[] parts = System.getProperty("java.class.path").split(File.pathSeparator);
        URL[] out = new URL[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) out[i] = new File(parts[i]).toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
