// Stand-in for Mojang's InputConstants: GLFW key codes and the keys key mappings are bound to.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

public final class InputConstants {
    public static final int KEY_A = 65;
    public static final int KEY_D = 68;
    public static final int KEY_F = 70;
    public static final int KEY_G = 71;
    public static final int KEY_R = 82;
    public static final int KEY_S = 83;
    public static final int KEY_W = 87;
    public static final int KEY_Y = 89;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_DELETE = 261;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT = 263;
    public static final int KEY_HOME = 268;
    public static final int KEY_END = 269;
    public static final int KEY_LSHIFT = 340;
    public static final int KEY_LCONTROL = 341;
    public static final int KEY_RSHIFT = 344;
    public static final int KEY_RCONTROL = 345;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) { return keys.computeIfAbsent(value, v -> new Key(this, v)); }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() { return type; }
        public int getValue() { return value; }

        /**
         * Gives type and code, such as KEYSYM:65; Mojang's Key gives its name, such as
         * key.keyboard.a.
         */
        @Override public String toString() { return type + ":" + value; }
    }

    /** Whether the key (GLFW key code) is held down in the window. */
    public static boolean isKeyDown(Window window, int key) { return window.isKeyDown(key); }

    private InputConstants() {}
}
