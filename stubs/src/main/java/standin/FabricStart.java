// The Fabric starts of the stand-in host: load the mods as Fabric Loader does (fabric.mod.json only) and run the console on standard input.
package standin;

import java.io.IOException;

import net.fabricmc.api.EnvType;
import net.minecraft.client.Minecraft;

import standin.mixin.MixinLoader;
import standin.fabric.FabricLoaderImpl;

/**
 * No argument: the dedicated server. "client [name]": the client with its integrated server and
 * local player (default "dev"), its mods' "client" entrypoints run and Fabric API's client callbacks
 * fired where the game fires them.
 */
public final class FabricStart {
    public static void main(String[] args) throws IOException {
        if (MixinLoader.relaunch(FabricStart.class, args) || WebServer.relaunch(FabricStart.class, args)) return;
        Host host = args.length > 0 && args[0].equals("client") ? client(args.length > 1 ? args[1] : "dev") : server();
        host.console(System.in);
    }

    /** The Fabric dedicated server: the mods loaded once for this process ("main" then "server" entrypoints), then a new server started. */
    public static Host server() {
        FabricLoaderImpl.Mixins.apply(false);
        FabricLoaderImpl.load(EnvType.SERVER);
        return Host.start(true);
    }

    /** The Fabric client: the mods loaded once on the client side ("main" then "client"; their mixins before the game's classes), then a new integrated server joined. */
    public static ClientHost client(String localName) {
        FabricLoaderImpl.Mixins.apply(true);
        FabricLoaderImpl.load(EnvType.CLIENT);
        return ClientHost.start(Minecraft.getInstance(), localName);
    }

    private FabricStart() {}
}
