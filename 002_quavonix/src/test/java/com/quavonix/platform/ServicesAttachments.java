package com.quavonix.platform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.PaintAttachments;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Attachments through a loader's Services implementation; each loader's module runs it with its own. */
public abstract class ServicesAttachments {

    /** The implementation the loader's module names. */
    protected abstract Class<? extends Services> implementation();

    /** Registers the attachments as the loader does, where the implementation does not do it as it is built. */
    protected void register() {}

    @Test
    void attachmentsAreSetReadAndRemoved() {
        assertInstanceOf(implementation(), Services.PLATFORM, "the loader's module names its implementation");
        register();
        MinecraftServer server = new MinecraftServer(Path.of("target/run"), true);
        ServerPlayer p = new ServerPlayer(server, server.overworld(), new GameProfile(UUID.randomUUID(), "alice"));
        assertEquals(-1, Services.PLATFORM.get(p, PaintAttachments.PROP), "unset reads the default");
        assertNull(Services.PLATFORM.getOrNull(p, PaintAttachments.LOCKED));
        assertFalse(Services.PLATFORM.has(p, PaintAttachments.LOCKED));

        Services.PLATFORM.set(p, PaintAttachments.LOCKED, true);
        Services.PLATFORM.set(p, PaintAttachments.BODY_CANVAS, BodyCanvas.EMPTY.withPixel(1, 1, 5));
        assertTrue(Services.PLATFORM.has(p, PaintAttachments.LOCKED));
        assertTrue(Services.PLATFORM.get(p, PaintAttachments.LOCKED));
        assertEquals(5, Services.PLATFORM.get(p, PaintAttachments.BODY_CANVAS).get(1, 1));

        Services.PLATFORM.remove(p, PaintAttachments.LOCKED);
        assertFalse(Services.PLATFORM.has(p, PaintAttachments.LOCKED));
        assertFalse(Services.PLATFORM.get(p, PaintAttachments.LOCKED));
        Services.PLATFORM.persistentData(p).putInt("x", 3);
        assertEquals(3, Services.PLATFORM.persistentData(p).getIntOr("x", 0));
    }
}
