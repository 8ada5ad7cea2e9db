// Stand-in for NeoForge's RegisterGuiLayersEvent (mod bus): collects the HUD layers mods add, in drawing order.
package net.neoforged.neoforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    private final Map<Identifier, GuiLayer> layers = new LinkedHashMap<>();

    /** Adds a layer drawn after (over) every layer registered so far. */
    public void registerAboveAll(Identifier id, GuiLayer layer) {
        layers.put(id, layer);
    }

    /** The registered layers, in the order they are drawn. */
    public Map<Identifier, GuiLayer> getLayers() { return Collections.unmodifiableMap(layers); }
}
