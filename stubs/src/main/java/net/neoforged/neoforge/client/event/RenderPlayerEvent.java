// Stand-in for NeoForge 21.1's RenderPlayerEvent: around drawing a player, with its renderer and pose stack.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Carries only the player, renderer and pose stack; NeoForge's event also gives the partial tick,
 * buffer source and packed light.
 */
public abstract class RenderPlayerEvent extends PlayerEvent {
    private final PlayerRenderer renderer;
    private final PoseStack poseStack;

    protected RenderPlayerEvent(Player player, PlayerRenderer renderer, PoseStack poseStack) {
        super(player);
        this.renderer = renderer;
        this.poseStack = poseStack;
    }

    public PlayerRenderer getRenderer() { return renderer; }
    public PoseStack getPoseStack() { return poseStack; }

    public static class Pre extends RenderPlayerEvent implements ICancellableEvent {
        public Pre(Player player, PlayerRenderer renderer, PoseStack poseStack) { super(player, renderer, poseStack); }
    }

    public static class Post extends RenderPlayerEvent {
        public Post(Player player, PlayerRenderer renderer, PoseStack poseStack) { super(player, renderer, poseStack); }
    }
}
