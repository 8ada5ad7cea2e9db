package com.quavonix.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

/** client-side view filters applied while you're in a room.
 *  each filter is a bitmask bit; activeChains() lists the full-screen post passes to run,
 *  and a shader pack always wins (we step aside rather than stack post passes). */
public final class RoomView {
    /**
     * Each filter is its own bit so they can be OR-ed together. For example, MONOCHROME | EIGHTBIT
     * = 5.
     */
    public static final int MONOCHROME = 1, PIXELIZE = 2, EIGHTBIT = 4;

    /** stacked filter bitmask (any of MONOCHROME | PIXELIZE | EIGHTBIT). */
    public static int filters = 0;

    private static final Identifier MONOCHROME_ID = Identifier.fromNamespaceAndPath("meccha_chameleon", "monochrome");
    private static final Identifier PIXELIZE_ID = Identifier.fromNamespaceAndPath("meccha_chameleon", "pixelize");
    private static final Identifier EIGHTBIT_ID = Identifier.fromNamespaceAndPath("meccha_chameleon", "eightbit");

    private RoomView() {}

    /** the shader-pass chain to run this frame, in a fixed order (pixelize → 8-bit → monochrome).
     *  empty while a shader pack is active (we step aside) or when no filter is on. */
    public static List<Identifier> activeChains() {
        if (filters == 0 || ShaderCompat.shadersActive()) return List.of();
        // The list order is fixed here no matter which bits are set. Pixelize always runs before
        // 8-bit, and 8-bit before monochrome.
        List<Identifier> ids = new ArrayList<>(3);
        if ((filters & PIXELIZE) != 0) ids.add(PIXELIZE_ID);
        if ((filters & EIGHTBIT) != 0) ids.add(EIGHTBIT_ID);
        if ((filters & MONOCHROME) != 0) ids.add(MONOCHROME_ID);
        return ids;
    }
}
