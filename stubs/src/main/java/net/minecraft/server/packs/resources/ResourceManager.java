// Stand-in for Minecraft's ResourceManager: the resource packs' files by id; here the mods' and the game's assets on the class path (assets/<namespace>/<path>).
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier location);

    /** The client's assets: the files on the class path under assets/. */
    static ResourceManager classPathAssets() {
        return location -> {
            String path = "assets/" + location.getNamespace() + "/" + location.getPath();
            URL url = ResourceManager.class.getClassLoader().getResource(path);
            return url == null ? Optional.empty() : Optional.of(new Resource(url::openStream));
        };
    }
}
