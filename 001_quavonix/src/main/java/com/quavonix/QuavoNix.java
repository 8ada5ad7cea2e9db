/*
 * Mod entry point. The loader constructs it with the mod event bus and container. The constructor
 * registers the item and sound deferred registers, the payload-registration and creative-tab
 * listeners, and the COMMON config spec from Config, and on the physical client it also runs the
 * client setup hooks. It also provides id() for building resource locations in the quavonix
 * namespace.
 */
package com.quavonix;

import com.quavonix.client.ClientSetup;
import com.quavonix.registry.ModItems;
import com.quavonix.registry.ModNetwork;
import com.quavonix.registry.ModSounds;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

@Mod(QuavoNix.MODID)
public final class QuavoNix {

    public static final String MODID = "quavonix";
    public static final String MOD_ID = "meccha_chameleon";
    public static final Logger LOGGER = LogUtils.getLogger();
    public static String VERSION = "?";

    private QuavoNix() {}

    /**
     * Deferred registers and mod-bus listeners must be attached while the mod is being
     * constructed, so new registries or listeners belong here.
     */
    public QuavoNix(IEventBus modBus, ModContainer container) {
        // Registries
        ModItems.ITEMS.register(modBus);
        ModSounds.SOUNDS.register(modBus);

        // Networking
        modBus.addListener(ModNetwork::register);

        // Creative tab population
        modBus.addListener(ModItems::onBuildCreativeTab);

        // Config
        container.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Client-only wiring (keybinds / screens / renderers)
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // The physical-side check keeps client-only classes such as keybinds, screens and
            // renderers from being loaded on a dedicated server.
            ClientSetup.init(modBus);
        }

        LOGGER.info("Meccha Chameleon initialised (dist={})", FMLEnvironment.dist);
    }

    /**
     * Builds an id in this mod's namespace, e.g. id("honk") gives quavonix:honk.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
