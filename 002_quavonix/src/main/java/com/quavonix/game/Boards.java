/*
 * Spawns leaderboard text displays, removes them near a player and rewrites their text from
 * Stats.boardText. Every board carries a shared tag plus a tag naming its stat type, so clear and
 * refresh can find boards by scanning entities rather than keeping a list. A board keeps the text
 * it was last given until refresh runs again.
 */
package com.quavonix.game;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Global leaderboards placed in-world as floating text displays, one stat per board.
 */
public final class Boards {

    private Boards() {}

    private static final String TAG = "meccha_lb";
    public static final String[] TYPES = { "hiderwins", "seekerwins", "hiderpoints" };

    /** Reads the TEXT_DISPLAY constant from EntityTypes where that class exists, otherwise from
     * EntityType. */
    @SuppressWarnings("unchecked")
    private static net.minecraft.world.entity.EntityType<net.minecraft.world.entity.Display.TextDisplay> textDisplayType() {
        Class<?> holder;
        try {
            // EntityTypes is tried first; if that class is absent, the lookup falls back to
            // EntityType, and both are read through the same static field name.
            holder = Class.forName("net.minecraft.world.entity.EntityTypes");
        } catch (ClassNotFoundException e) {
            holder = net.minecraft.world.entity.EntityType.class;
        }
        try {
            return (net.minecraft.world.entity.EntityType<net.minecraft.world.entity.Display.TextDisplay>)
                    holder.getField("TEXT_DISPLAY").get(null);
        } catch (ReflectiveOperationException e) {
            // Neither holder exposes TEXT_DISPLAY here, so place fails before any entity is
            // created.
            throw new IllegalStateException("TEXT_DISPLAY entity type not found on this MC version", e);
        }
    }

    /** Spawn a board just above the player's position. */
    public static void place(ServerPlayer p, String type) {
        net.minecraft.server.level.ServerLevel lvl = p.level();
        net.minecraft.world.entity.Display.TextDisplay panel = new net.minecraft.world.entity.Display.TextDisplay(textDisplayType(), lvl);
        panel.setPos(p.getX(), p.getY() + 1.1, p.getZ());
        ((com.quavonix.mixin.DisplayAccessor) panel).meccha$setBillboard(net.minecraft.world.entity.Display.BillboardConstraints.VERTICAL);
        ((com.quavonix.mixin.TextDisplayAccessor) panel).meccha$setBackgroundColor(0xCC10141E);
        ((com.quavonix.mixin.TextDisplayAccessor) panel).meccha$setText(Stats.boardText(type));
        // The shared tag is what clear and refresh match on.
        panel.addTag(TAG);
        // This tag names the stat, e.g. "meccha_lb_hiderwins", and refresh uses it to choose which
        // text to rebuild.
        panel.addTag(TAG + "_" + type);
        lvl.addFreshEntity(panel);
        p.sendSystemMessage(net.minecraft.network.chat.Component.translatable("meccha.top.placed", type)
                .withStyle(net.minecraft.ChatFormatting.GREEN));
    }

    /** Remove any leaderboard within ~8 blocks of the player. */
    public static void clear(ServerPlayer p) {
        int n = 0;
        for (net.minecraft.world.entity.Entity e : p.level().getAllEntities()) {
            // The squared distance is compared, so 64 means 8 blocks; a board 6 blocks away gives
            // 36 and is removed. Only the player's own level is scanned.
            if (e.entityTags().contains(TAG) && e.distanceToSqr(p) <= 64) { e.discard(); n++; }
        }
        p.sendSystemMessage(net.minecraft.network.chat.Component.translatable("meccha.top.cleared", n)
                .withStyle(net.minecraft.ChatFormatting.YELLOW));
    }

    /** Refresh every placed board across all loaded dimensions. */
    public static void refresh(MinecraftServer server) {
        for (net.minecraft.server.level.ServerLevel lvl : server.getAllLevels()) {
            for (net.minecraft.world.entity.Entity e : lvl.getAllEntities()) {
                // Only text displays with the shared tag are rewritten.
                if (!(e instanceof net.minecraft.world.entity.Display.TextDisplay panel)) continue;
                if (!e.entityTags().contains(TAG)) continue;
                for (String type : TYPES) {
                    // The first listed type whose tag is present wins; a board with no known type
                    // tag keeps its old text.
                    if (e.entityTags().contains(TAG + "_" + type)) {
                        ((com.quavonix.mixin.TextDisplayAccessor) panel).meccha$setText(Stats.boardText(type));
                        break;
                    }
                }
            }
        }
    }
}
