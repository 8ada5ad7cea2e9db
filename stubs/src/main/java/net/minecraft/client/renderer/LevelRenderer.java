// Stand-in for Minecraft's LevelRenderer (render-state shape): extracts the camera and the players each frame and submits them (draws nothing).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.phys.Vec3;

public class LevelRenderer {
    private final Minecraft minecraft;
    private final LevelRenderState levelRenderState = new LevelRenderState();
    private final Map<EntityRenderState, AvatarRenderer<AbstractClientPlayer>> renderers = new IdentityHashMap<>();

    public LevelRenderer(Minecraft minecraft) { this.minecraft = minecraft; }

    /** One frame from the camera: the players it does not sit in are extracted and submitted. */
    public void renderLevel(Camera camera, float partialTick, SubmitNodeCollector collector) {
        levelRenderState.cameraRenderState.pos = camera.position();
        levelRenderState.cameraRenderState.initialized = true;
        levelRenderState.entityRenderStates.clear();
        renderers.clear();
        if (minecraft.level != null) {
            // This stub extracts only the level's players and culls none of them by frustum or
            // distance, unlike the game, which extracts every entity that passes its visibility
            // checks.
            for (AbstractClientPlayer p : minecraft.level.players()) {
                if (p == minecraft.player && minecraft.options.getCameraType().isFirstPerson()) continue;
                AvatarRenderer<AbstractClientPlayer> r = minecraft.getEntityRenderDispatcher().getPlayerRenderer(p);
                AvatarRenderState state = r.createRenderState();
                r.extractRenderState(p, state, partialTick);
                levelRenderState.entityRenderStates.add(state);
                renderers.put(state, r);
            }
        }
        submitEntities(new PoseStack(), levelRenderState, collector);
    }

    /** Each extracted player at its place relative to the camera, moved by its renderer's offset. */
    private void submitEntities(PoseStack poseStack, LevelRenderState state, SubmitNodeCollector output) {
        Vec3 cam = state.cameraRenderState.pos;
        for (EntityRenderState s : state.entityRenderStates) {
            AvatarRenderer<AbstractClientPlayer> r = renderers.get(s);
            if (r == null || !(s instanceof AvatarRenderState avatar)) continue;
            poseStack.pushPose();
            Vec3 offset = r.getRenderOffset(avatar);
            poseStack.translate(s.x - cam.x + offset.x, s.y - cam.y + offset.y, s.z - cam.z + offset.z);
            r.submit(avatar, poseStack, output);
            poseStack.popPose();
        }
    }
}
