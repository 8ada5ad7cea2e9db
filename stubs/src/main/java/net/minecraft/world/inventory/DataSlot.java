// Stand-in for Minecraft's DataSlot: one int of a menu's state that the client is kept in step with.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    public abstract int get();

    public abstract void set(int value);

    public static DataSlot standalone() {
        return new DataSlot() {
            private int value;

            @Override public int get() { return value; }
            @Override public void set(int v) { value = v; }
        };
    }
}
