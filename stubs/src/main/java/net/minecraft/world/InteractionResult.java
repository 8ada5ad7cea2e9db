// Stand-in for Minecraft's InteractionResult (the later interface shape, with its constants).
package net.minecraft.world;

public interface InteractionResult {
    InteractionResult SUCCESS = new Simple("SUCCESS", true);
    InteractionResult CONSUME = new Simple("CONSUME", true);
    InteractionResult FAIL = new Simple("FAIL", false);
    InteractionResult PASS = new Simple("PASS", false);

    boolean consumesAction();

    record Simple(String name, boolean consumesAction) implements InteractionResult {
        @Override public String toString() { return name; }
    }
}
