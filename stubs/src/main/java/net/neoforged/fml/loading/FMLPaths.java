// Stand-in for NeoForge's FMLPaths: the game and config folders, under the start's run folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() { return Path.of(System.getProperty("standin.run", "run")).resolve(relative); }
}
