package com.quavonix.client;

import net.minecraft.commands.Commands;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/**
 * Client-side commands ({@code /meccha} and the {@code /meccha menu} alias)
 * that open the in-game {@link RoomMenu}.
 */
public final class MecchaClientCommands {
    private MecchaClientCommands() {}

    /**
     * Bare /meccha and /meccha menu both open the same menu.
     */
    public static void onRegister(RegisterClientCommandsEvent event) {
        event.getDispatcher().register(
            Commands.literal("meccha")
                .executes(ctx -> {
                    RoomMenu.open();
                    // Brigadier reads the returned int as the command's result; 1 reports a single
                    // successful run.
                    return 1;
                })
                .then(Commands.literal("menu")
                    .executes(ctx -> {
                        RoomMenu.open();
                        return 1;
                    }))
        );
    }
}
