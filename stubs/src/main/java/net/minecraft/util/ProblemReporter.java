// Stand-in for Minecraft's ProblemReporter: where problems found while reading or writing saved data go.
package net.minecraft.util;

public interface ProblemReporter {
    /** Forgets every problem. */
    ProblemReporter DISCARDING = new ProblemReporter() {
        @Override public void report(String problem) {}
    };

    void report(String problem);

    /** Collects the problems, for a caller that wants to show them. */
    class Collector implements ProblemReporter {
        private final java.util.List<String> problems = new java.util.ArrayList<>();

        @Override public void report(String problem) { problems.add(problem); }
        public boolean isEmpty() { return problems.isEmpty(); }
        public String getReport() { return String.join("\n", problems); }
    }
}
