// Stand-in for Minecraft's PlayerRenderer (1.21.1): a player's renderer, with the default skin as its texture.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.resources.ResourceLocation;

public class PlayerRenderer extends EntityRenderer<AbstractClientPlayer> {
    private final boolean slim;

    public PlayerRenderer(boolean slim) {
        this.slim = slim;
        this.shadowRadius = 0.5F;
    }

    @Override
    public ResourceLocation getTextureLocation(AbstractClientPlayer entity) {
        // Always the default skin, unlike the game, which returns the player's own skin.
        return ResourceLocation.withDefaultNamespace(slim ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png");
    }
}
