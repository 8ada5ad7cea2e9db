// Stand-in for Minecraft's EntityType: the kind of an entity, its factory and size.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;

/**
 * Registers each type with a factory and size. Unlike the game, this stub builds armor stands as
 * plain living entities, frames and paintings as plain entities, and animals and monsters as plain
 * mobs. Eye heights default to 85% of height, so a player's is 1.53 rather than the game's 1.62.
 * Loading makes and loads only the top entity; the game also loads its saved passengers.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", null, EntityDimensions.scalable(0.6F, 1.8F));
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, EntityDimensions.scalable(0.5F, 0.5F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, EntityDimensions.scalable(0.5F, 0.5F));
    public static final EntityType<Entity> PIG = register("pig", Entity::new, EntityDimensions.scalable(0.9F, 0.9F));
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, EntityDimensions.scalable(0.25F, 0.25F));
    public static final EntityType<Display.TextDisplay> TEXT_DISPLAY = register("text_display", Display.TextDisplay::new, EntityDimensions.scalable(0.0F, 0.0F));
    public static final EntityType<LivingEntity> ARMOR_STAND = register("armor_stand", LivingEntity::new, EntityDimensions.scalable(0.5F, 1.975F));
    public static final EntityType<Entity> ITEM_FRAME = register("item_frame", Entity::new, EntityDimensions.scalable(0.5F, 0.5F));
    public static final EntityType<Entity> GLOW_ITEM_FRAME = register("glow_item_frame", Entity::new, EntityDimensions.scalable(0.5F, 0.5F));
    public static final EntityType<Entity> PAINTING = register("painting", Entity::new, EntityDimensions.scalable(0.5F, 0.5F));
    public static final EntityType<Mob> COW = register("cow", Mob::new, EntityDimensions.scalable(0.9F, 1.4F));
    public static final EntityType<Mob> SHEEP = register("sheep", Mob::new, EntityDimensions.scalable(0.9F, 1.3F));
    public static final EntityType<Mob> CHICKEN = register("chicken", Mob::new, EntityDimensions.scalable(0.4F, 0.7F));
    public static final EntityType<Mob> WOLF = register("wolf", Mob::new, EntityDimensions.scalable(0.6F, 0.85F));
    public static final EntityType<Mob> CREEPER = register("creeper", Mob::new, EntityDimensions.scalable(0.6F, 1.7F));
    public static final EntityType<Mob> ENDERMAN = register("enderman", Mob::new, EntityDimensions.scalable(0.6F, 2.9F));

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
    public T create(Level level, EntitySpawnReason reason) { return create(level); }

    /** The type named by the "id" of saved entity data. */
    public static Optional<EntityType<?>> by(ValueInput input) {
        return input.getString("id").map(ResourceLocation::tryParse)
                .filter(BuiltInRegistries.ENTITY_TYPE::containsKey).map(BuiltInRegistries.ENTITY_TYPE::get);
    }

    /** Makes the entity saved data describes (by its "id"), loads it, and passes it through the function; null for an unknown type. */
    public static Entity loadEntityRecursive(ValueInput input, Level level, EntitySpawnReason reason, Function<Entity, Entity> postLoad) {
        Entity e = by(input).map(t -> (Entity) t.create(level, reason)).orElse(null);
        if (e == null) return null;
        e.load(input);
        return postLoad.apply(e);
    }
    public EntityDimensions getDimensions() { return dimensions; }
    public String getDescriptionId() { return BuiltInRegistries.ENTITY_TYPE.getKey(this).toLanguageKey("entity"); }

    @Override public String toString() { return "EntityType{" + BuiltInRegistries.ENTITY_TYPE.getKey(this) + "}"; }
}
