/*
 * Tests the map catalogue and the skin lookup against a local web server that serves files written
 * into a temporary folder. The class fills the folder once with a name lookup, a session profile
 * and a skin texture, while each test starts and stops its own server host. Web replies are
 * finished on later ticks, so tests tick in a loop through waitFor until the expected line or
 * state appears.
 */
package com.quavonix.neoforge;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.game.Arenas;
import com.quavonix.game.SpongeSchematic;
import com.quavonix.item.ArmorPaintHandler;
import com.quavonix.item.ChameleonArmor;
import com.quavonix.item.CreatorSkinSource;
import com.quavonix.item.MecchaItems;
import com.quavonix.paint.BodyCanvas;
import com.quavonix.paint.PaintComponents;
import com.quavonix.paint.SkinBake;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import standin.NeoForgeStart;
import standin.Out;
import standin.WebServer;

/** The map catalogue and the skin service through the NeoForge server start, a folder written here served by the stand-in web server. */
class WebServicesTest {
    /**
     * Shared by all tests: both the run folder and the served site live under it.
     */
    @TempDir static Path dir;
    static Path site;
    static WebServer web;
    Host host;

    @BeforeAll
    static void serve() throws Exception {
        // Sets the standin.run property to a folder inside the temporary directory before any host
        // is started.
        System.setProperty("standin.run", dir.resolve("run").toString());
        site = dir.resolve("site");
        // The profile id for the player Painter: 32 hex digits without dashes.
        String id = "0123456789abcdef0123456789abcdef";
        // The textures property is Base64 of JSON whose skin URL ends in texture/s1, the file
        // written below.
        String tex = Base64.getEncoder().encodeToString("{\"textures\":{\"SKIN\":{\"url\":\"https://textures.minecraft.net/texture/s1\"}}}".getBytes());
        // The name lookup answers with the id, and the session lookup for that id gives the
        // textures property.
        write("users/profiles/minecraft/Painter", "{\"id\":\"" + id + "\",\"name\":\"Painter\"}");
        write("session/minecraft/profile/" + id, "{\"id\":\"" + id + "\",\"name\":\"Painter\",\"properties\":[{\"name\":\"textures\",\"value\":\"" + tex + "\"}]}");
        // write creates the directories and an empty file, and ImageIO then writes the PNG over
        // it.
        ImageIO.write(skin(), "png", write("texture/s1", "").toFile());
        web = WebServer.start(site);
    }

    @AfterAll
    static void unserve() { web.stop(); }

    @BeforeEach
    void start() {
        host = NeoForgeStart.server();
        // Drops whatever the start printed, so each test reads only its own lines.
        Out.take();
    }

    @AfterEach
    void stop() { host.stop(); }

    @Test
    void mapsAreListedInstalledAndRefusedOnAWrongHashOrId() throws Exception {
        run("fill 8 64 8 10 65 9 minecraft:stone");
        Path schem = write("maps/m.schem", "");
        // Saves the 3×2×2 stone box as the catalogue's schematic, and the SHA-256 of the saved
        // bytes becomes the good entry's hash.
        SpongeSchematic.save(host.server().overworld(), new BlockPos(8, 64, 8), new BlockPos(10, 65, 9), schem);
        String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(schem)));
        // Both entries point at the same m.schem and differ only in their hash.
        write("maps/index.json", "[" + entry("tiny", sha) + "," + entry("bad", "0".repeat(64)) + "]");
        run("join alice op", "alice /meccha globalsettings maprepo on");

        // Listing is slow, so the test waits until the bad entry's line has appeared and then also
        // expects tiny in the same output.
        assertTrue(has(await("alice /meccha maps", "[Install]  bad"), "[Install]  tiny"));
        assertTrue(has(await("alice /meccha maps install tiny", "Imported 'tiny.schem'"), "(3\u00d72\u00d72)"));
        assertTrue(Arenas.exists("tiny"));
        // The bad entry fails with a hash mismatch, and no arena is made under its name.
        assertTrue(has(await("alice /meccha maps install bad", "Download failed"), "content hash mismatch"));
        assertFalse(Arenas.exists("bad"));
        assertTrue(has(run("alice /meccha maps install nosuch"), "No map 'nosuch' in the catalogue"));
    }

    @Test
    void aPlayerHeadPaintsAPieceWithItsOwnersSkin() throws Exception {
        run("join alice op", "alice xp 500");
        assertTrue(has(anvil("Painter"), "offers nothing"), "no preview before the skin is fetched");
        // Ticks until the skin for Painter is cached, for at most 10 s.
        waitFor(new ArrayList<>(), () -> CreatorSkinSource.cached("Painter") != null);
        assertTrue(has(anvil("Painter"), "took"));
        Inventory inv = host.player("alice").getInventory();
        ItemStack piece = ItemStack.EMPTY;
        // Keeps the last signed stack found in the inventory, or EMPTY if there is none.
        for (int i = 0; i < inv.getContainerSize(); i++) if (ChameleonArmor.isSigned(inv.getItem(i))) piece = inv.getItem(i);
        assertEquals("Painter", ChameleonArmor.signedBy(piece));
        // Builds the expected helmet by baking the same generated skin and storing its region. The
        // anvil's piece must then carry identical pixels.
        ItemStack expect = new ItemStack(MecchaItems.CHAMELEON_HELMET.get());
        ArmorPaintHandler.storeRegion(expect, new BodyCanvas(SkinBake.bake(skin().getRGB(0, 0, 64, 64, null, 0, 64))));
        assertArrayEquals(expect.get(PaintComponents.CANVAS.get()).pixels(), piece.get(PaintComponents.CANVAS.get()).pixels());

        // No such player: the profile API answers 404, no skin comes and the anvil offers nothing.
        List<int[]> got = new ArrayList<>();
        // got::add receives the lookup's result, which must be null for a name the server does not
        // know.
        CreatorSkinSource.pixels(host.server(), "Nobody", got::add);
        waitFor(new ArrayList<>(), () -> !got.isEmpty());
        assertNull(got.get(0));
        assertTrue(has(anvil("Nobody"), "offers nothing"));
    }

    /** A chameleon helmet and a player head of the owner, held as /give makes it, in alice's anvil. */
    private List<String> anvil(String owner) {
        // The held head gets its profile from the owner's name. The anvil line then combines a
        // chameleon helmet with that head.
        return run("alice hold minecraft:player_head[profile=" + owner + "]", "alice anvil meccha_chameleon:chameleon_helmet minecraft:player_head");
    }

    private static BufferedImage skin() {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        // Red grows with x and green with y in steps of 4, with blue fixed at 0x40 and full
        // opacity. For example, pixel (1, 2) is 0xFF040840, and x = 63 gives red 252, which still
        // fits in a byte.
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, 0xFF000000 | x * 4 << 16 | y * 4 << 8 | 0x40);
        return img;
    }

    private static String entry(String id, String sha) {
        // Every entry names the file m.schem, and its id doubles as its display name.
        return "{\"id\":\"" + id + "\",\"name\":\"" + id + "\",\"file\":\"m.schem\",\"sha256\":\"" + sha + "\"}";
    }

    private static Path write(String path, String text) throws Exception {
        Path f = site.resolve(path);
        Files.createDirectories(f.getParent());
        return Files.writeString(f, text);
    }

    private List<String> run(String... lines) {
        for (String line : lines) host.run(line);
        return Out.take();
    }

    private static boolean has(List<String> out, String text) {
        return out.stream().anyMatch(l -> l.contains(text));
    }

    /** Ticks (running what the web threads handed back) until the condition holds, at most 10 s; gives what was printed. */
    private List<String> waitFor(List<String> out, BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s limit, and each round ticks once so work handed back
        // from web threads can run.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            out.addAll(run("tick 1"));
        }
        // Fails with everything printed so far if the condition never held.
        assertTrue(done.getAsBoolean(), "timed out: " + out);
        return out;
    }

    /** Runs a line, then ticks until a line holding the text is printed. */
    private List<String> await(String line, String text) throws InterruptedException {
        List<String> out = new ArrayList<>(run(line));
        // The condition reads the same list the ticks append to, so it sees lines printed during
        // the wait as well as those from the line itself.
        return waitFor(out, () -> has(out, text));
    }
}
