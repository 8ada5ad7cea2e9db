// Stand-in for Minecraft's CreativeModeTabs: the vanilla tabs' keys.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = register("building_blocks");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = register("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> COMBAT = register("combat");

    private static ResourceKey<CreativeModeTab> register(String id) {
        ResourceLocation rl = ResourceLocation.withDefaultNamespace(id);
        // The tab is registered with no icon or items, unlike the game's filled vanilla tabs.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, rl, new CreativeModeTab(Component.translatable("itemGroup." + id)));
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, rl);
    }

    private CreativeModeTabs() {}
}
