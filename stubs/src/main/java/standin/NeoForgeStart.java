// The NeoForge starts: loads the mods as NeoForge does and runs the console on standard input.
// No argument: the dedicated server; "client [name]": the client with its integrated server and local player.
package standin;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;

import standin.neoforge.NeoForgeLoader;

public final class NeoForgeStart {
    public static void main(String[] args) throws IOException {
        if (WebServer.relaunch(NeoForgeStart.class, args)) return;
        Host host = args.length > 0 && args[0].equals("client") ? client(args.length > 1 ? args[1] : "dev") : server();
        host.console(System.in);
    }

    /** The NeoForge dedicated server: the mods loaded once for this process, then a new server started. */
    public static Host server() {
        NeoForgeLoader.load(Dist.DEDICATED_SERVER);
        return Host.start(true);
    }

    /** The NeoForge client: the window, the mods loaded once on the client side, then a new integrated server joined. */
    public static ClientHost client(String localName) {
        Minecraft mc = Minecraft.getInstance();
        NeoForgeLoader.load(Dist.CLIENT);
        return ClientHost.start(mc, localName);
    }

    private NeoForgeStart() {}
}
