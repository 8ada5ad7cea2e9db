// Stand-in for Fabric Loader's FabricLoader: the loaded mods, their entrypoints, the side and the game folders.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.entrypoint.EntrypointContainer;

import standin.fabric.FabricLoaderImpl;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() { return INSTANCE; }

    /** The game folder: the start's run folder. */
    public Path getGameDir() { return Path.of(System.getProperty("standin.run", "run")); }

    /** The config folder, under the start's run folder. */
    public Path getConfigDir() { return getGameDir().resolve("config"); }

    /** The mod with this id, if it is loaded (none before the stand-in's Fabric loader ran). */
    public Optional<ModContainer> getModContainer(String id) {
        for (ModContainer m : getAllMods()) if (m.getMetadata().getId().equals(id)) return Optional.of(m);
        return Optional.empty();
    }

    public Collection<ModContainer> getAllMods() {
        FabricLoaderImpl impl = FabricLoaderImpl.get();
        return impl == null ? List.of() : impl.mods();
    }

    public boolean isModLoaded(String id) { return getModContainer(id).isPresent(); }

    /** The entrypoints of every mod under the key (e.g. "main", "client", "jei_mod_plugin"), built as the type. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return getEntrypointContainers(key, type).stream().map(EntrypointContainer::getEntrypoint).toList();
    }

    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        FabricLoaderImpl impl = FabricLoaderImpl.get();
        return impl == null ? List.of() : impl.entrypoints(key, type);
    }

    private FabricLoader() {}
}
