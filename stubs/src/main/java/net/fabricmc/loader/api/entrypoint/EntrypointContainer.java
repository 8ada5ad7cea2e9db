// Stand-in for Fabric Loader's EntrypointContainer: one built entrypoint and the mod that declared it.
package net.fabricmc.loader.api.entrypoint;

import net.fabricmc.loader.api.ModContainer;

public interface EntrypointContainer<T> {
    T getEntrypoint();

    ModContainer getProvider();

    /** The entrypoint as written in fabric.mod.json. */
    default String getDefinition() { return ""; }
}
