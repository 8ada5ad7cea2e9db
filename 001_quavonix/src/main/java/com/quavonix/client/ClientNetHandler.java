package com.quavonix.client;

import com.quavonix.client.gui.PaintPaletteScreen;
import com.quavonix.client.skin.ClientSkinManager;
import com.quavonix.game.GamePhase;
import com.quavonix.game.Pose;
import com.quavonix.game.Role;
import com.quavonix.network.Payloads;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client-side handlers for server -> client packets. Each one writes into {@link ClientGameState}
 * or {@link ClientSkinManager}; they run on the client thread.
 */
public final class ClientNetHandler {

    /** Phase, timer and alive counts. IDLE also resets the whole client state. */
    public static void onPhase(Payloads.S2CPhase p, IPayloadContext ctx) {
        GamePhase[] phases = GamePhase.values();
        // Unknown ids fall back to IDLE rather than throwing.
        GamePhase phase = (p.phaseId() >= 0 && p.phaseId() < phases.length) ? phases[p.phaseId()] : GamePhase.IDLE;
        if (phase == GamePhase.IDLE) ClientGameState.reset();
        ClientGameState.phase = phase;
        ClientGameState.ticksLeft = p.ticksLeft();
        ClientGameState.hidersAlive = p.hidersAlive();
        ClientGameState.huntersAlive = p.huntersAlive();
    }

    /**
     * The local player's role, score, health and freeze state. The camera follows a role change,
     * and the paint palette closes once the player is no longer a frozen hider.
     */
    public static void onSelfState(Payloads.S2CSelfState p, IPayloadContext ctx) {
        Role[] roles = Role.values();
        ClientGameState.selfRole = (p.roleId() >= 0 && p.roleId() < roles.length) ? roles[p.roleId()] : Role.NONE;
        ClientGameState.selfScore = p.score();
        ClientGameState.selfHp = p.hp();
        ClientGameState.selfMaxHp = p.maxHp();
        ClientGameState.selfFrozen = p.frozen();
        ClientEvents.applyCameraForRole();

        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof PaintPaletteScreen
                && !(ClientGameState.selfFrozen && ClientGameState.selfIsHider())) {
            mc.setScreen(null);
        }
    }

    /**
     * A hider's pose, freeze state and frozen angles. The player's hitbox is refreshed, since the
     * client pose lookup reads these visuals; the local pose follows the server's (which may have
     * rolled a pose back).
     */
    public static void onHiderVisual(Payloads.S2CHiderVisual p, IPayloadContext ctx) {
        ClientGameState.visuals.put(p.uuid(), new ClientGameState.HiderVisual(
                p.poseId(), p.frozen(), p.bodyYaw(), p.headYaw(), p.headPitch()));
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.getUUID().equals(p.uuid())) {
            ClientGameState.selfPose = Pose.byId(p.poseId());
        }
        if (mc.level != null) {
            for (Player pl : mc.level.players()) {
                if (pl.getUUID().equals(p.uuid())) pl.refreshDimensions();
            }
        }
    }

    public static void onSkinFull(Payloads.S2CSkinFull p, IPayloadContext ctx) {
        ClientSkinManager.applyFull(p.uuid(), p.pixels());
    }

    public static void onSkinStroke(Payloads.S2CSkinStroke p, IPayloadContext ctx) {
        ClientSkinManager.applyStroke(p.uuid(), p.indices(), p.colors());
    }

    /** End of a match: every painted skin and every hider visual is dropped. */
    public static void onClearSkins(Payloads.S2CClearSkins p, IPayloadContext ctx) {
        ClientSkinManager.clearAll();
        ClientGameState.visuals.clear();
    }

    private ClientNetHandler() {}
}
