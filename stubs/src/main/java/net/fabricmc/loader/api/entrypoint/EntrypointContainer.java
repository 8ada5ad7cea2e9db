// Stand-in for Fabric Loader's EntrypointContainer: one built entrypoint and the mod that declared it.
package net.fabricmc.loader.api.entrypoint;

public interface EntrypointContainer<T> {
    T getEntrypoint();
}
