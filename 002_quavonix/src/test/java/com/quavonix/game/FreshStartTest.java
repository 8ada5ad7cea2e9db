/*
 * Base class that gives each test a freshly started server. Before each test, and again after the
 * host stops, it deletes the world and the mod's config paths under the run directory. `start`
 * picks the server, NeoForge's unless a subclass overrides it. Output from startup is drained, so
 * `run` returns only what its own lines print.
 */
package com.quavonix.game;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import standin.Host;
import standin.NeoForgeStart;
import standin.Out;

/**
 * A server start for each test on a fresh world and mod config (wiped again after), driven by console lines: NeoForge's,
 * or the one a subclass names.
 */
public abstract class FreshStartTest {
    protected Host host;

    /**
     * Subclasses override this to start another loader's server; it is called after the wipe.
     */
    protected Host start() { return NeoForgeStart.server(); }

    @BeforeEach
    protected void startHost() throws IOException {
        wipe();
        host = start();
        Out.take();
    }

    @AfterEach
    protected void stopHost() throws IOException {
        host.stop();
        wipe();
    }

    /**
     * The run directory comes from the standin.run property, or "run" if it is unset. Paths that
     * do not exist are skipped.
     */
    private static void wipe() throws IOException {
        Path run = Path.of(System.getProperty("standin.run", "run"));
        for (String name : List.of("world", "config/meccha_chameleon", "config/meccha_chameleon_tutorial.done")) {
            if (!Files.exists(run.resolve(name))) continue;
            try (Stream<Path> files = Files.walk(run.resolve(name))) {
                // Reverse order puts each file before its directory, so every directory is already
                // empty when it is deleted; a single file is simply deleted.
                for (Path f : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
            }
        }
    }

    /**
     * Lines run in order, and the output of all of them is returned together.
     */
    protected List<String> run(String... lines) {
        for (String line : lines) host.run(line);
        return Out.take();
    }

    protected static boolean has(List<String> out, String text) {
        return out.stream().anyMatch(l -> l.contains(text));
    }

    /**
     * Checks every slot of the inventory's container, and returns each stack of the item as its
     * own entry.
     */
    protected List<ItemStack> carried(String player, Item item) {
        var inv = host.player(player).getInventory();
        return IntStream.range(0, inv.getContainerSize()).mapToObj(inv::getItem).filter(s -> s.is(item)).toList();
    }
}
