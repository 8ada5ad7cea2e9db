// Stand-in for Fabric Loader's ModContainer: a loaded mod, its metadata and where its files are.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

public interface ModContainer {
    ModMetadata getMetadata();
}
