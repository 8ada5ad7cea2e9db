package com.quavonix.game;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundResetScorePacket;
import net.minecraft.network.protocol.game.ClientboundSetDisplayObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetObjectivePacket;
import net.minecraft.network.protocol.game.ClientboundSetScorePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.DisplaySlot;
import net.minecraft.world.scores.Objective;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

/** Packet-only scoreboard sidebar: hiders are GREEN, found hiders are RED, all ranked by score. */
final class Sidebar {

    /**
     * Ranks below this many are sent as resets rather than lines.
     */
    private static final int LINES = 8;

    private Sidebar() {}

    private static Objective objective(ServerPlayer member, String objName, Component title) {
        // The objective is built locally and never added to the scoreboard. It exists only to fill
        // packets, so only these clients ever see it.
        return new Objective(member.level().getScoreboard(), objName, ObjectiveCriteria.DUMMY,
                title, ObjectiveCriteria.RenderType.INTEGER, false, null);
    }

    /** Create the objective and show it in the sidebar for every member. */
    static void openFor(MinecraftServer server, List<ServerPlayer> members, String objName, Component title) {
        for (ServerPlayer p : members) {
            var obj = objective(p, objName, title);
            // Method 0 creates the objective on the client. It must arrive before the display
            // packet that refers to it.
            p.connection.send(new ClientboundSetObjectivePacket(obj, 0));
            p.connection.send(new ClientboundSetDisplayObjectivePacket(DisplaySlot.SIDEBAR, obj));
        }
    }

    /** Push the ranked score lines to every member. */
    static void update(MinecraftServer server, List<ServerPlayer> members, String objName,
                       Map<ServerPlayer, Integer> hiderScores, Map<ServerPlayer, Integer> foundScores) {
        record Row(ServerPlayer p, int score, boolean found) {}
        // build (player, score, found) rows sorted desc by score — hiders green, found red;
        // rows past the visible lines are reset
        List<Row> rows = new ArrayList<>();
        hiderScores.forEach((p, sc) -> rows.add(new Row(p, sc, false)));
        // Hiders are added before found players. The stable sort keeps that order on equal scores,
        // so a hider ranks above a found player with the same score.
        foundScores.forEach((p, sc) -> rows.add(new Row(p, sc, true)));
        rows.sort(Comparator.comparingInt(Row::score).reversed());
        for (ServerPlayer viewer : members) {
            for (int i = 0; i < rows.size(); i++) {
                Row r = rows.get(i);
                // Resets are resent on every update. A player pushed out of the top 8 loses a line
                // that was shown earlier.
                if (i >= LINES) {
                    viewer.connection.send(new ClientboundResetScorePacket(r.p().getScoreboardName(), objName));
                    continue;
                }
                Component line = r.p().getName().copy()
                        .withStyle(r.found() ? ChatFormatting.RED : ChatFormatting.GREEN);
                // Entries are keyed by scoreboard name. The coloured name is sent as the display
                // text, so the key itself is never shown.
                viewer.connection.send(new ClientboundSetScorePacket(r.p().getScoreboardName(), objName, r.score(),
                        Optional.of(line), Optional.empty()));
            }
        }
    }

    /** Remove a player's sidebar entry for everyone in the room. */
    static void resetLine(MinecraftServer server, List<ServerPlayer> members, String objName, ServerPlayer holder) {
        for (ServerPlayer viewer : members) {
            viewer.connection.send(new ClientboundResetScorePacket(holder.getScoreboardName(), objName));
        }
    }

    /** Hide the sidebar for one player. */
    static void hide(ServerPlayer p, String objName) {
        Objective obj = objective(p, objName, Component.empty());
        // Method 1 removes the objective on this client, which also takes it out of the sidebar.
        p.connection.send(new ClientboundSetObjectivePacket(obj, 1));
    }

}
