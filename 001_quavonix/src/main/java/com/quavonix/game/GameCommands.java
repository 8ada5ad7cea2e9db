/*
 * Builds the /mc Brigadier command tree and routes each subcommand either into the GameManager
 * singleton or into Config time values. The start, stop and set branches require permission level
 * 2, while status and role are open to everyone. Each handler returns 1 when it acts and 0 when it
 * refuses, and Brigadier reports that as the command result.
 */
package com.quavonix.game;

import com.quavonix.Config;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** {@code /mc} command tree: start, stop, status, role choices, time settings. */
public final class GameCommands {

    /**
     * Invoked from GameEvents on RegisterCommandsEvent with the server's dispatcher.
     */
    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("mc")
                .then(Commands.literal("start").requires(s -> s.hasPermission(2))
                        .executes(GameCommands::start))
                .then(Commands.literal("stop").requires(s -> s.hasPermission(2))
                        .executes(GameCommands::stop))
                .then(Commands.literal("status").executes(GameCommands::status))
                .then(Commands.literal("role")
                        .then(Commands.literal("hunter").executes(c -> role(c, Role.HUNTER)))
                        .then(Commands.literal("hider").executes(c -> role(c, Role.HIDER))))
                // Time tuning (seconds).
                .then(Commands.literal("set").requires(s -> s.hasPermission(2))
                        .then(Commands.literal("roundtime").then(Commands.argument("seconds", IntegerArgumentType.integer(10, 3600))
                                .executes(c -> setTime(c, "round"))))
                        .then(Commands.literal("selecttime").then(Commands.argument("seconds", IntegerArgumentType.integer(1, 600))
                                .executes(c -> setTime(c, "select"))))
                        .then(Commands.literal("preptime").then(Commands.argument("seconds", IntegerArgumentType.integer(1, 600))
                                .executes(c -> setTime(c, "prep")))))
        );
    }

    /**
     * Here which is one of the three keys hard-wired in register. A trace of "/mc set preptime 30"
     * sets HUNTER_PREP_SECONDS to 30 and returns 1.
     */
    private static int setTime(CommandContext<CommandSourceStack> c, String which) {
        int secs = IntegerArgumentType.getInteger(c, "seconds");
        switch (which) {
            case "round" -> Config.MATCH_SECONDS.set(secs);
            case "select" -> Config.ROLE_SELECT_SECONDS.set(secs);
            case "prep" -> Config.HUNTER_PREP_SECONDS.set(secs);
            // An unknown key changes nothing and sends no message.
            default -> { return 0; }
        }
        // The true argument also broadcasts the change to other operators.
        c.getSource().sendSuccess(() -> Component.translatable("quavonix.cmd.time_set", which, secs), true);
        return 1;
    }

    /**
     * A refused start still goes out through sendSuccess with the cannot_start key, but it returns
     * 0.
     */
    private static int start(CommandContext<CommandSourceStack> ctx) {
        boolean ok = GameManager.get().forceStart();
        ctx.getSource().sendSuccess(() -> Component.translatable(ok ? "quavonix.cmd.started" : "quavonix.cmd.cannot_start"), true);
        return ok ? 1 : 0;
    }

    private static int stop(CommandContext<CommandSourceStack> ctx) {
        // Stop reports success whatever the current phase is.
        GameManager.get().abort();
        ctx.getSource().sendSuccess(() -> Component.translatable("quavonix.cmd.stopped"), true);
        return 1;
    }

    private static int status(CommandContext<CommandSourceStack> ctx) {
        // statusLine is passed as a supplier and runs when the message is sent. It is not
        // broadcast to operators.
        ctx.getSource().sendSuccess(GameManager.get()::statusLine, false);
        return 1;
    }

    private static int role(CommandContext<CommandSourceStack> ctx, Role role) {
        // Only player entities can pick a role; the console and command blocks get players_only.
        if (ctx.getSource().getEntity() instanceof ServerPlayer sp) {
            GameManager.get().chooseRole(sp, role);
            return 1;
        }
        ctx.getSource().sendFailure(Component.translatable("quavonix.cmd.players_only"));
        return 0;
    }

    private GameCommands() {}
}
