// Stand-in for Minecraft's EntityRenderDispatcher: 1.21.1's render call draws nothing; the later player renderers (wide and slim) are made on first use.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.PlayerModelType;

public class EntityRenderDispatcher {
    private boolean shouldRenderShadow = true;
    private final Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers = new EnumMap<>(PlayerModelType.class);

    public void setRenderShadow(boolean renderShadow) { this.shouldRenderShadow = renderShadow; }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTicks,
                                          PoseStack poseStack, MultiBufferSource buffer, int packedLight) {}

    /** The renderer that draws the player (the wide-armed model: the stand-in's players have the default skin). */
    public AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(AbstractClientPlayer player) {
        return playerRenderers().get(PlayerModelType.WIDE);
    }

    /** The stand-in's: the player renderer of each model type, made together on first use (when the loaders add their layers). */
    public synchronized Map<PlayerModelType, AvatarRenderer<AbstractClientPlayer>> playerRenderers() {
        if (playerRenderers.isEmpty()) {
            playerRenderers.put(PlayerModelType.WIDE, new AvatarRenderer<>(false));
            playerRenderers.put(PlayerModelType.SLIM, new AvatarRenderer<>(true));
        }
        return Collections.unmodifiableMap(playerRenderers);
    }

    /** The stand-in's: the renderers of the other entity types (none is stood in). */
    public Map<EntityType<?>, EntityRenderer<?>> renderers() { return Map.of(); }
}
