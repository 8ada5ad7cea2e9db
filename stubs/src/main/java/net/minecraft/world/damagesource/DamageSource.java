// Stand-in for Minecraft's DamageSource: the kind of damage and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final boolean bypassesInvulnerability;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity, boolean bypassesInvulnerability) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    public String getMsgId() { return msgId; }
    /** The entity responsible (the shooter of an arrow, the attacker of a melee hit). */
    public Entity getEntity() { return causingEntity; }
    public boolean bypassesInvulnerability() { return bypassesInvulnerability; }

    /** Whether the damage is of this type (the type is known by its message id). */
    public boolean is(ResourceKey<DamageType> type) { return type.equals(DamageTypes.byMessageId(msgId)); }

    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
