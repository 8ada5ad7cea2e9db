// Stand-in for Minecraft's AvatarRenderer: renders players with the player model from an AvatarRenderState; mods add layers.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;

public class AvatarRenderer<T extends AbstractClientPlayer> extends LivingEntityRenderer<T, AvatarRenderState, PlayerModel> {
    private final boolean slim;

    public AvatarRenderer(boolean slim) {
        super(new PlayerModel(Minecraft.getInstance().getEntityModels().bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), slim), 0.5F);
        this.slim = slim;
    }

    @Override
    public AvatarRenderState createRenderState() { return new AvatarRenderState(); }

    /** The living entity's frame, plus its id, crouch, held items and spectator mode; every skin layer shows. */
    @Override
    public void extractRenderState(T player, AvatarRenderState state, float partialTick) {
        super.extractRenderState(player, state, partialTick);
        state.id = player.getId();
        state.isCrouching = player.getPose() == Pose.CROUCHING;
        state.isSpectator = player.isSpectator();
        state.rightHandItemState.update(player.getMainHandItem());
        state.leftHandItemState.update(player.getOffhandItem());
    }

    /** Where the model sits against the player's position (the same place here; mods move it). */
    public Vec3 getRenderOffset(AvatarRenderState state) { return Vec3.ZERO; }

    @Override
    public ResourceLocation getTextureLocation(T player) {
        return ResourceLocation.withDefaultNamespace(slim ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png");
    }
}
