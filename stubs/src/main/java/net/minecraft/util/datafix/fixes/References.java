// Stand-in for Minecraft's References: the data types the game's fixers upgrade.
package net.minecraft.util.datafix.fixes;

import com.mojang.datafixers.DSL;

public final class References {
    public static final DSL.TypeReference BLOCK_STATE = () -> "block_state";

    private References() {}
}
