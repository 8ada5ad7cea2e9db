// Stand-in for NeoForge's ModList: which mods are loaded.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return mods.containsKey(modId); }

    /** The loader records each mod it constructs. */
    public void add(ModContainer container) { mods.put(container.getModId(), container); }

    private ModList() {}
}
