// Stand-in for Mojang's Window: the framebuffer size, the GUI scale and the keys and mouse buttons held (a start sets them).
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class Window {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, Window> BY_HANDLE = new ConcurrentHashMap<>();

    private final int width;
    private final int height;
    private final long handle = NEXT_HANDLE.getAndIncrement();
    private final Set<Integer> keysDown = new HashSet<>();
    private final Set<Integer> buttonsDown = new HashSet<>();
    private double guiScale;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        setGuiScale(guiScale);
        BY_HANDLE.put(handle, this);
    }

    public void setGuiScale(double scale) {
        this.guiScale = scale;
        this.guiScaledWidth = (int) Math.ceil(width / scale);
        this.guiScaledHeight = (int) Math.ceil(height / scale);
    }

    public double getGuiScale() { return guiScale; }
    public int getWidth() { return width; }
    public int getScreenWidth() { return width; }
    public int getScreenHeight() { return height; }
    public int getHeight() { return height; }
    public int getGuiScaledWidth() { return guiScaledWidth; }
    public int getGuiScaledHeight() { return guiScaledHeight; }

    /** The window's GLFW handle, which GLFW's queries take. */
    public long handle() { return handle; }

    /** The window with that handle, or null. */
    public static Window byHandle(long handle) { return BY_HANDLE.get(handle); }

    /** A key (GLFW key code) goes down or up; InputConstants.isKeyDown and GLFW read it. */
    public void setKeyDown(int key, boolean down) {
        if (down) keysDown.add(key);
        else keysDown.remove(key);
    }

    public boolean isKeyDown(int key) { return keysDown.contains(key); }

    /** A mouse button goes down or up; GLFW.glfwGetMouseButton reads it. */
    public void setMouseButtonDown(int button, boolean down) {
        if (down) buttonsDown.add(button);
        else buttonsDown.remove(button);
    }

    public boolean isMouseButtonDown(int button) { return buttonsDown.contains(button); }
}
