// Stand-in for Fabric Loader's DedicatedServerModInitializer: the "server" entrypoint, run on a dedicated server after "main".
package net.fabricmc.api;

@FunctionalInterface
public interface DedicatedServerModInitializer {
    void onInitializeServer();
}
