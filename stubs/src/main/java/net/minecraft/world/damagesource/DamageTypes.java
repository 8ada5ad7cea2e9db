// Stand-in for Minecraft's DamageTypes: the keys of the vanilla damage types, with each one's message id.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these sixteen keys exist, and their message ids are kept in this class. In Minecraft the
 * message ids come from the damage type data, not from this class.
 */
public final class DamageTypes {
    private static final Map<String, ResourceKey<DamageType>> BY_MSG_ID = new LinkedHashMap<>();
    private static final Map<ResourceKey<DamageType>, DamageType> TYPES = new LinkedHashMap<>();

    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire", "inFire");
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire");
    public static final ResourceKey<DamageType> LAVA = register("lava", "lava");
    public static final ResourceKey<DamageType> IN_WALL = register("in_wall", "inWall");
    public static final ResourceKey<DamageType> CRAMMING = register("cramming", "cramming");
    public static final ResourceKey<DamageType> DROWN = register("drown", "drown");
    public static final ResourceKey<DamageType> STARVE = register("starve", "starve");
    public static final ResourceKey<DamageType> FALL = register("fall", "fall");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = register("out_of_world", "outOfWorld");
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic");
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", "genericKill");
    public static final ResourceKey<DamageType> MAGIC = register("magic", "magic");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player");
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob");
    public static final ResourceKey<DamageType> ARROW = register("arrow", "arrow");
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion");

    private static ResourceKey<DamageType> register(String path, String msgId) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(path));
        BY_MSG_ID.put(msgId, key);
        // Every type gets exhaustion 0 here, while many vanilla types carry 0.1 in the game's
        // data.
        TYPES.put(key, new DamageType(msgId));
        return key;
    }

    /** The type whose message id this is, or null for one the stand-in does not know. */
    public static ResourceKey<DamageType> byMessageId(String msgId) { return BY_MSG_ID.get(msgId); }

    private DamageTypes() {}
}
