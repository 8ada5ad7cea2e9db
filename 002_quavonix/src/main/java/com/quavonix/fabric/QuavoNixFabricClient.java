package com.quavonix.fabric;

import com.quavonix.client.QuavoNixClient;

import net.fabricmc.api.ClientModInitializer;

/** Fabric client initializer. Handlers register in {@link QuavoNixClient#init()}. */
public final class QuavoNixFabricClient implements ClientModInitializer {
    /**
     * All client setup is in the common client class; Fabric only calls it.
     */
    @Override public void onInitializeClient() { QuavoNixClient.init(); }
}
