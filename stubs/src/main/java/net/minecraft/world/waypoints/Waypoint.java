// Stand-in for Minecraft's Waypoint: a locator-bar marker; its icon carries an optional colour.
package net.minecraft.world.waypoints;

import java.util.Optional;

public interface Waypoint {
    class Icon {
        public Optional<Integer> color = Optional.empty();

        @Override public String toString() { return color.map(c -> String.format("Icon[#%06X]", c)).orElse("Icon[]"); }
    }
}
