// Stand-in for Minecraft's AttributeInstance: a base value with modifiers, computed as Minecraft does.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.value().getDefaultValue();
    }

    /**
     * Only stores the value; Minecraft's also marks the instance dirty and notifies its owner.
     */
    public void setBaseValue(double v) { this.baseValue = v; }

    public boolean hasModifier(Identifier id) { return modifiers.containsKey(ResourceLocation.of(id)); }

    public void addTransientModifier(AttributeModifier m) {
        if (modifiers.putIfAbsent(ResourceLocation.of(m.id()), m) != null) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
    }

    public void addOrUpdateTransientModifier(AttributeModifier m) { modifiers.put(ResourceLocation.of(m.id()), m); }

    public boolean removeModifier(Identifier id) { return modifiers.remove(ResourceLocation.of(id)) != null; }

    /**
     * Recomputes each call; Minecraft caches it until marked dirty.
     */
    public double getValue() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) value += m.amount();
        double result = value;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) result += value * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) result *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(result);
    }
}
