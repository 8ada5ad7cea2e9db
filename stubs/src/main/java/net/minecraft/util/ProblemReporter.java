// Stand-in for Minecraft's ProblemReporter: where problems found while reading or writing saved data go.
package net.minecraft.util;

public interface ProblemReporter {
    /** Forgets every problem. */
    ProblemReporter DISCARDING = new ProblemReporter() {
    };
}
