/*
 * Registers the mecchapaint clear command, whose handler resets the calling player's body canvas
 * attachment to BodyCanvas.EMPTY through the platform service and then confirms it in chat.
 */
package com.quavonix.command;

import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.PaintAttachments;
import com.quavonix.platform.Services;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Registers /mecchapaint clear, which wipes the caller's body paint. */
public final class PaintCommand {
    private PaintCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("mecchapaint")
            .then(Commands.literal("clear")
                .executes(PaintCommand::clear)));
    }

    private static int clear(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // getPlayerOrException throws CommandSyntaxException for a non-player source such as the
        // console, so the command fails before any paint is touched.
        ServerPlayer sp = ctx.getSource().getPlayerOrException();
        // Replaces the attachment value as a whole instead of altering the current canvas.
        Services.PLATFORM.set(sp, PaintAttachments.BODY_CANVAS, BodyCanvas.EMPTY);
        // Passing false keeps the confirmation from being broadcast to operators.
        ctx.getSource().sendSuccess(() -> Component.literal("Cleared paint"), false);
        // Brigadier counts the returned 1 as one successful execution.
        return 1;
    }
}
