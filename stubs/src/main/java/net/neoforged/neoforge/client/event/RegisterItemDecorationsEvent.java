// Stand-in for NeoForge's RegisterItemDecorationsEvent (mod bus): collects the decorators mods add per item.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.IItemDecorator;

public class RegisterItemDecorationsEvent extends Event implements IModBusEvent {
    private final Map<Item, List<IItemDecorator>> decorators = new LinkedHashMap<>();

    public void register(ItemLike item, IItemDecorator decorator) {
        decorators.computeIfAbsent(item.asItem(), i -> new ArrayList<>()).add(decorator);
    }

    /** The decorators of one item, in the order they were registered (they draw in that order). */
    public List<IItemDecorator> getDecorators(Item item) {
        return Collections.unmodifiableList(decorators.getOrDefault(item, List.of()));
    }
}
