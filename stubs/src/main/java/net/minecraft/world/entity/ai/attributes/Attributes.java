// Stand-in for Minecraft's Attributes: the attributes living entities have.
package net.minecraft.world.entity.ai.attributes;

import java.util.List;

import net.minecraft.core.Holder;

/**
 * Nine attributes, as direct holders; Minecraft registers many more.
 */
public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = of("attribute.name.generic.max_health", 20.0, 1.0, 1024.0);
    /**
     * Defaults to 0.1; Minecraft's default is 0.7, with players set to 0.1.
     */
    public static final Holder<Attribute> MOVEMENT_SPEED = of("attribute.name.generic.movement_speed", 0.1, 0.0, 1024.0);
    public static final Holder<Attribute> SCALE = of("attribute.name.generic.scale", 1.0, 0.0625, 16.0);
    public static final Holder<Attribute> ATTACK_DAMAGE = of("attribute.name.generic.attack_damage", 1.0, 0.0, 2048.0);
    public static final Holder<Attribute> ARMOR = of("attribute.name.generic.armor", 0.0, 0.0, 30.0);
    public static final Holder<Attribute> GRAVITY = of("attribute.name.generic.gravity", 0.08, -1.0, 1.0);
    public static final Holder<Attribute> ARMOR_TOUGHNESS = of("attribute.name.generic.armor_toughness", 0.0, 0.0, 20.0);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = of("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0);
    public static final Holder<Attribute> WAYPOINT_TRANSMIT_RANGE = of("attribute.name.waypoint_transmit_range", 0.0, 0.0, 6.0E7);

    /** Every attribute, each of which a living entity carries. */
    public static final List<Holder<Attribute>> ALL = List.of(MAX_HEALTH, MOVEMENT_SPEED, SCALE, ATTACK_DAMAGE, ARMOR, GRAVITY,
            ARMOR_TOUGHNESS, KNOCKBACK_RESISTANCE, WAYPOINT_TRANSMIT_RANGE);

    private static Holder<Attribute> of(String id, double def, double min, double max) {
        return Holder.direct(new Attribute(id, def, min, max));
    }

    private Attributes() {}
}
