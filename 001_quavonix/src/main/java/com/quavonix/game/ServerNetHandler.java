/*
 * Each handler accepts only packets whose context player is a ServerPlayer and silently drops the
 * rest. It then passes the payload fields to a single GameManager call.
 */
package com.quavonix.game;

import com.quavonix.network.Payloads;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server-side handlers for client -> server packet inputs. Pure routing into GameManager. */
public final class ServerNetHandler {

    public static void onSelectRole(Payloads.C2SSelectRole pkt, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer sp)) return;
        Role[] roles = Role.values();
        // An out-of-range id falls back to NONE. With four roles, id 2 gives HIDER and id 7 gives
        // NONE.
        Role role = (pkt.roleId() >= 0 && pkt.roleId() < roles.length) ? roles[pkt.roleId()] : Role.NONE;
        GameManager.get().chooseRole(sp, role);
    }

    public static void onSetPose(Payloads.C2SSetPose pkt, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer sp)) return;
        GameManager.get().setPose(sp, pkt.poseId());
    }

    public static void onFreeze(Payloads.C2SFreeze pkt, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer sp)) return;
        // The freeze flag and the three captured angles are passed on together.
        GameManager.get().setFrozen(sp, pkt.frozen(), pkt.bodyYaw(), pkt.headYaw(), pkt.headPitch());
    }

    public static void onPaintStroke(Payloads.C2SPaintStroke pkt, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer sp)) return;
        GameManager.get().applyPaintStroke(sp, pkt.indices(), pkt.colors());
    }

    public static void onHonk(Payloads.C2SHonk pkt, IPayloadContext ctx) {
        if (!(ctx.player() instanceof ServerPlayer sp)) return;
        GameManager.get().tryHonk(sp);
    }

    private ServerNetHandler() {}
}
