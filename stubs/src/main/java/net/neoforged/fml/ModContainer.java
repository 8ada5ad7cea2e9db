// Stand-in for NeoForge's ModContainer: a loaded mod's id, version and registered configs.
package net.neoforged.fml;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLPaths;

public class ModContainer {
    private final String modId;
    private final String version;
    private final ModInfo modInfo;

    public ModContainer(String modId, String version) {
        this.modId = modId;
        this.version = version;
        this.modInfo = new ModInfo();
    }

    public String getModId() { return modId; }
    public ModInfo getModInfo() { return modInfo; }

    /** Loads the config from config/<modid>-<type>.toml, writing its defaults the first time. */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        spec.load(FMLPaths.CONFIGDIR.get().resolve(modId + "-" + type.extension() + ".toml"));
    }

    public final class ModInfo {
        public ArtifactVersion getVersion() { return new ArtifactVersion(version); }
    }

    public record ArtifactVersion(String version) {
        @Override public String toString() { return version; }
    }
}
