// Stand-in for Minecraft's KeyMapping: a named key with a held flag and a count of presses not yet consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final String category;
    private final InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    /** A mapping in a registered category (the later game's constructor). */
    public KeyMapping(String name, int keyCode, Category category) { this(name, keyCode, category.id().toLanguageKey("key.category")); }

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.key = InputConstants.Type.KEYSYM.getOrCreate(keyCode);
        ALL.put(name, this);
    }

    /** A press of the key, as the keyboard handler reports it: every mapping bound to it counts one click. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping m : boundTo(key)) m.clickCount++;
    }

    /** The key went down or up. */
    public static void set(InputConstants.Key key, boolean held) {
        for (KeyMapping m : boundTo(key)) m.setDown(held);
    }

    public static void releaseAll() {
        for (KeyMapping m : ALL.values()) {
            m.clickCount = 0;
            m.setDown(false);
        }
    }

    private static List<KeyMapping> boundTo(InputConstants.Key key) {
        List<KeyMapping> out = new ArrayList<>();
        for (KeyMapping m : ALL.values()) if (m.key == key) out.add(m);
        return out;
    }

    public void setDown(boolean value) { this.isDown = value; }

    /** True once per click counted, until the clicks run out. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(int keysym, int scancode) {
        return keysym == InputConstants.UNKNOWN.getValue()
                ? key.getType() == InputConstants.Type.SCANCODE && key.getValue() == scancode
                : key.getType() == InputConstants.Type.KEYSYM && key.getValue() == keysym;
    }

    /** The bound key's name as shown in the controls: the letter or digit, or the key's GLFW name. */
    public Component getTranslatedKeyMessage() {
        int v = key.getValue();
        if (v >= 'A' && v <= 'Z' || v >= '0' && v <= '9') return Component.literal(Character.toString((char) v));
        return Component.literal(switch (v) {
            case 32 -> "Space";
            case InputConstants.KEY_ESCAPE -> "Escape";
            case 257 -> "Enter";
            case 258 -> "Tab";
            case InputConstants.KEY_LSHIFT -> "Left Shift";
            case InputConstants.KEY_LCONTROL -> "Left Control";
            case InputConstants.KEY_RSHIFT -> "Right Shift";
            case InputConstants.KEY_RCONTROL -> "Right Control";
            default -> v >= 290 && v <= 301 ? "F" + (v - 289) : key.toString();
        });
    }

    public String getName() { return name; }
    public InputConstants.Key getKey() { return key; }

    /** A heading of the controls screen that mappings are listed under (the later game's). */
    public record Category(Identifier id) {
        private static final Map<Identifier, Category> CATEGORIES = new LinkedHashMap<>();

        /** The category with that id, made once. */
        public static Category register(Identifier id) { return CATEGORIES.computeIfAbsent(id, Category::new); }
    }
}
