// Stand-in for Minecraft 1.21.1's GameRules: named boolean rules with their values.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public class GameRules {
    public static final Key<BooleanValue> RULE_NATURAL_REGENERATION = new Key<>("naturalRegeneration", true);
    public static final Key<BooleanValue> RULE_SENDCOMMANDFEEDBACK = new Key<>("sendCommandFeedback", true);

    private final Map<Key<?>, BooleanValue> rules = new HashMap<>();

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }

    @SuppressWarnings("unchecked")
    public <T extends BooleanValue> T getRule(Key<T> key) {
        return (T) rules.computeIfAbsent(key, k -> new BooleanValue(k.id, k.defaultValue));
    }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        private Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        @Override public String toString() { return id; }
    }

    public static class BooleanValue {
        private final String id;
        private boolean value;

        BooleanValue(String id, boolean value) {
            this.id = id;
            this.value = value;
        }

        public boolean get() { return value; }

        /**
         * This stub ignores the server and runs no change callback, while Minecraft's calls
         * onChanged with it.
         */
        public void set(boolean value, MinecraftServer server) {
            this.value = value;
        }

        @Override public String toString() { return id + "=" + value; }
    }
}
