// The NeoForge starts: loads the mods as NeoForge does and runs the console on standard input.
package standin;

import java.io.IOException;

import net.neoforged.api.distmarker.Dist;

import standin.neoforge.NeoForgeLoader;

public final class NeoForgeStart {
    public static void main(String[] args) throws IOException {
        Host host = server();
        host.console(System.in);
    }

    /** The NeoForge dedicated server: the mods loaded once for this process, then a new server started. */
    public static Host server() {
        NeoForgeLoader.load(Dist.DEDICATED_SERVER);
        return Host.start(true);
    }

    private NeoForgeStart() {}
}
