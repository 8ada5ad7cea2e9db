// Stand-in for Fabric Loader's FabricLoader: the loader's view of the game folders.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() { return INSTANCE; }

    /** The config folder, under the start's run folder. */
    public Path getConfigDir() { return Path.of(System.getProperty("standin.run", "run")).resolve("config"); }

    private FabricLoader() {}
}
