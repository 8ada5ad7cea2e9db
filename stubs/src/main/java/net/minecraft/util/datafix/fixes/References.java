// Stand-in for Minecraft's References: the data types the game's fixers upgrade.
package net.minecraft.util.datafix.fixes;

import com.mojang.datafixers.DSL;

public final class References {
    public static final DSL.TypeReference BLOCK_STATE = () -> "block_state";
    public static final DSL.TypeReference ENTITY = () -> "entity";
    public static final DSL.TypeReference ITEM_STACK = () -> "item_stack";

    private References() {}
}
