// Stand-in for NeoForge's IConfigSpec: a config that can be read from and written to its file.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Reads the file when it exists, then writes it back with every value. */
    void load(Path file);
}
