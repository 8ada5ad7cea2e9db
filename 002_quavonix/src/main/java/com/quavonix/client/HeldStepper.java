package com.quavonix.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

/**
 * Hold-to-repeat stepper for a held left mouse button. Fires {@link Fire#step}
 * once per press and keeps stepping while the button stays down, accelerating the
 * longer it is held. Holding shift multiplies the step.
 *
 * <p>The owner calls {@link #press} from its click handler and {@link #tick}
 * regularly. Button state is polled from GLFW, so a release anywhere stops the repeat.
 */
public final class HeldStepper {
    private static final long INITIAL_DELAY_MS = 400;

    /** One step, scaled by {@code multiplier}. */
    public interface Fire { void step(int multiplier); }

    /**
     * Null means idle; it is cleared once the button is seen up.
     */
    private Fire fire;
    private long since;
    private long last;

    /** Call from the button's click handler. Fires once immediately, then arms the repeat. */
    public void press(Fire f) {
        this.fire = f;
        this.since = System.currentTimeMillis();
        this.last = since;
        // The first step reads shift at press time; each repeat reads it again.
        f.step(mult());
    }

    /** Call repeatedly while the owner is active. */
    public void tick() {
        if (fire == null) return;
        long win = Minecraft.getInstance().getWindow().handle();
        // Polling the real button state means a release over another widget still stops the
        // repeat.
        if (GLFW.glfwGetMouseButton(win, GLFW.GLFW_MOUSE_BUTTON_LEFT) != GLFW.GLFW_PRESS) {
            fire = null;
            return;
        }
        long now = System.currentTimeMillis();
        long held = now - since;
        if (held < INITIAL_DELAY_MS) return;
        // 280ms → 65ms between steps, accelerating the longer it is held.
        long interval = Math.max(65, 280 - (held - INITIAL_DELAY_MS) / 6);
        if (now - last >= interval) {
            // Set to now rather than last + interval, so missed ticks never cause a burst; at most
            // one step per tick.
            last = now;
            fire.step(mult());
        }
    }

    private static int mult() {
        Window w = Minecraft.getInstance().getWindow();
        boolean shift = InputConstants.isKeyDown(w, GLFW.GLFW_KEY_LEFT_SHIFT)
                || InputConstants.isKeyDown(w, GLFW.GLFW_KEY_RIGHT_SHIFT);
        return shift ? 5 : 1;
    }
}
