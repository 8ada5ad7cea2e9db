package com.quavonix.fabric;

import com.quavonix.platform.Services;
import com.quavonix.platform.ServicesAttachments;

/** Attachments through Fabric's Services implementation, which registers them as it is built. */
class FabricServicesTest extends ServicesAttachments {

    @Override
    protected Class<? extends Services> implementation() { return FabricServices.class; }
}
