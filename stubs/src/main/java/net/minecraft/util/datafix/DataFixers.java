// Stand-in for Minecraft's DataFixers: the game's data fixer; the stand-in's data is already current, so nothing changes.
package net.minecraft.util.datafix;

import com.mojang.datafixers.DSL;
import com.mojang.datafixers.DataFixer;
import com.mojang.serialization.Dynamic;

public final class DataFixers {
    private static final DataFixer FIXER = new DataFixer() {
        @Override public <T> Dynamic<T> update(DSL.TypeReference type, Dynamic<T> input, int fromVersion, int toVersion) { return input; }
    };

    public static DataFixer getDataFixer() { return FIXER; }

    private DataFixers() {}
}
