// The stand-in host's output: every line a player or the console sees, printed and kept for tests.
package standin;

import java.util.ArrayList;
import java.util.List;

public final class Out {
    private static final List<String> LINES = new ArrayList<>();

    public static synchronized void line(String text) {
        System.out.println(text);
        LINES.add(text);
    }

    /** The lines printed since the last call, and forgets them. */
    public static synchronized List<String> take() {
        List<String> copy = List.copyOf(LINES);
        LINES.clear();
        return copy;
    }

    private Out() {}
}
