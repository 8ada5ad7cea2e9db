// Stand-in for Fabric Loader's ModMetadata: what a mod's fabric.mod.json says about it.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

public interface ModMetadata {
    String getId();

    Version getVersion();

    /** The display name; the id when the file gives none. */
    String getName();

    String getDescription();

    /** "fabric" for a mod from a fabric.mod.json, "builtin" for the game and the loader. */
    String getType();
}
