// The NeoForge starts: loads the mods as NeoForge does and runs the console on standard input.
// No argument: the dedicated server; "client [name]": the client with its integrated server and local player.
package standin;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;

import standin.mixin.MixinLoader;
import standin.neoforge.NeoForgeLoader;

public final class NeoForgeStart {
    public static void main(String[] args) throws IOException {
        if (MixinLoader.relaunch(NeoForgeStart.class, args) || WebServer.relaunch(NeoForgeStart.class, args)) return;
        Host host = args.length > 0 && args[0].equals("client") ? client(args.length > 1 ? args[1] : "dev") : server();
        host.console(System.in);
    }

    /** The NeoForge dedicated server: the mods loaded once for this process, then a new server started. */
    public static Host server() {
        NeoForgeLoader.Mixins.apply(false);
        NeoForgeLoader.load(Dist.DEDICATED_SERVER);
        return Host.start(true);
    }

    /** The NeoForge client: the mods loaded once on the client side (their mixins before the game's classes), then a new integrated server joined. */
    public static ClientHost client(String localName) {
        NeoForgeLoader.Mixins.apply(true);
        NeoForgeLoader.load(Dist.CLIENT);
        return ClientHost.start(Minecraft.getInstance(), localName);
    }

    private NeoForgeStart() {}
}
