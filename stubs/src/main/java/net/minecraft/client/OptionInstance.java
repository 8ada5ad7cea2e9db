// Stand-in for Minecraft's OptionInstance: one option's current value.
package net.minecraft.client;

public final class OptionInstance<T> {
    private final String caption;
    /**
     * The value can't be changed in this stub, which has no set method like the game's.
     */
    private T value;

    public OptionInstance(String caption, T initialValue) {
        this.caption = caption;
        this.value = initialValue;
    }

    public T get() { return value; }

    @Override public String toString() { return caption + "=" + value; }
}
