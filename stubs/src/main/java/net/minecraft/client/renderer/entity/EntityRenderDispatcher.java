// Stand-in for Minecraft's EntityRenderDispatcher: 1.21.1's render call draws nothing; the later player renderer is made on first use.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Entity;

public class EntityRenderDispatcher {
    private boolean shouldRenderShadow = true;
    private AvatarRenderer<AbstractClientPlayer> playerRenderer;

    public void setRenderShadow(boolean renderShadow) { this.shouldRenderShadow = renderShadow; }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTicks,
                                          PoseStack poseStack, MultiBufferSource buffer, int packedLight) {}

    /** The renderer that draws the player. */
    public AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(AbstractClientPlayer player) {
        if (playerRenderer == null) playerRenderer = new AvatarRenderer<>(false);
        return playerRenderer;
    }
}
