// Stand-in for Fabric Loader's ModContainer: a loaded mod, its metadata and where its files are.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
    ModMetadata getMetadata();

    /** The folders or jars the mod's files are in. */
    List<Path> getRootPaths();
}
