// Stands in for the game launcher in the tests: JUnit loads the test classes, and through them the game and the mods, in MixinLoader.
package standin.mixin;

import org.junit.platform.launcher.LauncherInterceptor;

/**
 * A JUnit launcher interceptor (enabled in the build with {@code junit.platform.launcher.interceptors.enabled}):
 * the test classes are found and run with {@link MixinLoader} as the context class loader, so a test that goes
 * through a start runs the game's classes as the start does, with the mods' mixins applied. A test JVM runs one
 * side of one loader, as a start does ({@code standin.loader}: {@code neoforge} or {@code fabric};
 * {@code standin.side}: {@code server} or {@code client}); that loader's configs are handed to Mixin first,
 * since checking a test class loads the game classes it names.
 */
public final class MixinTests implements LauncherInterceptor {
    private final MixinLoader loader = MixinLoader.get(MixinTests.class.getClassLoader());

    public MixinTests() {
        String mixins = "fabric".equals(System.getProperty("standin.loader")) ? "standin.fabric.FabricLoaderImpl$Mixins"
                : "standin.neoforge.NeoForgeLoader$Mixins";
        try {
            Class.forName(mixins, true, loader).getMethod("apply", boolean.class).invoke(null, "client".equals(System.getProperty("standin.side")));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot hand the mods' mixin configs to Mixin", e);
        }
    }

    @Override
    public <T> T intercept(Invocation<T> invocation) {
        Thread thread = Thread.currentThread();
        ClassLoader before = thread.getContextClassLoader();
        thread.setContextClassLoader(loader);
        try {
            return invocation.proceed();
        } finally {
            thread.setContextClassLoader(before);
        }
    }

    @Override
    public void close() {}
}
