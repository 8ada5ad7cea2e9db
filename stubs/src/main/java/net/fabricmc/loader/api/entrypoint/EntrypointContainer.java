// Stand-in for Fabric Loader's EntrypointContainer: one built entrypoint.
package net.fabricmc.loader.api.entrypoint;

public interface EntrypointContainer<T> {
    T getEntrypoint();
}
