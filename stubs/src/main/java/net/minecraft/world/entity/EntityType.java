// Stand-in for Minecraft's EntityType: the kind of an entity, its factory and size.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null, EntityDimensions.scalable(0.6F, 1.8F));
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, EntityDimensions.scalable(0.5F, 0.5F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, EntityDimensions.scalable(0.5F, 0.5F));
    public static final EntityType<Entity> PIG = register("pig", Entity::new, EntityDimensions.scalable(0.9F, 0.9F));

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final EntityDimensions dimensions;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory, EntityDimensions dimensions) {
        this.factory = factory;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> register(String id, BiFunction<EntityType<T>, Level, T> factory, EntityDimensions dims) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, id, new EntityType<>(factory, dims));
    }

    public T create(Level level) { return factory == null ? null : factory.apply(this, level); }
    public EntityDimensions getDimensions() { return dimensions; }
    public String getDescriptionId() { return BuiltInRegistries.ENTITY_TYPE.getKey(this).toLanguageKey("entity"); }

    @Override public String toString() { return "EntityType{" + BuiltInRegistries.ENTITY_TYPE.getKey(this) + "}"; }
}
