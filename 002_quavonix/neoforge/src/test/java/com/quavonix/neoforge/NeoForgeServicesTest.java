package com.quavonix.neoforge;

import com.quavonix.platform.Services;
import com.quavonix.platform.ServicesAttachments;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

/** Attachments through NeoForge's Services implementation, registered on a mod bus as the loader does. */
class NeoForgeServicesTest extends ServicesAttachments {

    @Override
    protected Class<? extends Services> implementation() { return NeoForgeServices.class; }

    @Override
    protected void register() {
        IEventBus modBus = BusBuilder.builder().build();
        Services.PLATFORM.registerAll(modBus);
        modBus.post(new RegisterEvent(NeoForgeRegistries.ATTACHMENT_TYPES));
    }
}
