// Stand-in for NeoForge's NeoForge class: the game event bus. A listener's exception reaches whoever posted the
// event, which reports it; the bus itself logs nothing.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().setExceptionHandler((bus, event, listeners, index, error) -> {}).build();

    private NeoForge() {}
}
