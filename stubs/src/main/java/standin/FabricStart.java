// The Fabric starts of the stand-in host: load the mods as Fabric Loader does (fabric.mod.json only) and run the console on standard input.
package standin;

import java.io.IOException;

import net.fabricmc.api.EnvType;
import net.minecraft.client.Minecraft;

import standin.fabric.FabricLoaderImpl;

/**
 * No argument: the dedicated server. "client [name]": the client with its integrated server and
 * local player (default "dev"), its mods' "client" entrypoints run and Fabric API's client callbacks
 * fired where the game fires them.
 */
public final class FabricStart {
    public static void main(String[] args) throws IOException {
        if (WebServer.relaunch(FabricStart.class, args)) return;
        Host host = args.length > 0 && args[0].equals("client") ? client(args.length > 1 ? args[1] : "dev") : server();
        host.console(System.in);
    }

    /** The Fabric dedicated server: the mods loaded once for this process ("main" then "server" entrypoints), then a new server started. */
    public static Host server() {
        FabricLoaderImpl.load(EnvType.SERVER);
        return Host.start(true);
    }

    /** The Fabric client: the window, the mods loaded once on the client side ("main" then "client"), then a new integrated server joined. */
    public static ClientHost client(String localName) {
        Minecraft mc = Minecraft.getInstance();
        FabricLoaderImpl.load(EnvType.CLIENT);
        return ClientHost.start(mc, localName);
    }

    private FabricStart() {}
}
