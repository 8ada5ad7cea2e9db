/*
 * Registers one stack-of-one item under the "quavonix" namespace through a deferred register and
 * lists it in the tools and utilities creative tab whenever that tab's contents are built.
 */
package com.quavonix.registry;

import com.quavonix.items.HonkerItem;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Items. Right now just the honker. */
public final class ModItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("quavonix");

    /**
     * stacksTo(1) keeps each honker in its own slot; the HonkerItem constructor receives these
     * properties.
     */
    public static final DeferredItem<HonkerItem> HONKER = ITEMS.registerItem("honker", HonkerItem::new, new Item.Properties().stacksTo(1));

    /** Put the honker in the tools and utilities creative tab. */
    public static void onBuildCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // Tab keys are shared constants, so identity comparison is enough, and every other tab is
        // left untouched.
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(HONKER);
        }
    }

    private ModItems() {}
}
