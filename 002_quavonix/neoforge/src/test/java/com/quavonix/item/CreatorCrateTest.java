/*
 * Opens creator crates for alice and counts rolls and prizes. rolls counts the entries in the
 * first CreatorRollPayload sent to alice. prizes counts her chameleon pieces, asserting each is
 * signed at generation 0 by a creator in CreatorSets.POOL and carries a painted canvas.
 */
package com.quavonix.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.game.FreshStartTest;
import com.quavonix.paint.PaintComponents;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Opening creator crates. */
class CreatorCrateTest extends FreshStartTest {

    /** How many prizes alice has: pieces signed at generation 0 by a creator of the pool, painted with the skin. */
    private int prizes() {
        var inv = host.player("alice").getInventory();
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            var s = inv.getItem(i);
            if (!ChameleonArmor.isChameleonPiece(s)) continue;
            assertTrue(CreatorSets.POOL.stream().anyMatch(set -> set.label().equals(ChameleonArmor.signedBy(s))));
            assertEquals(0, ChameleonArmor.generation(s));
            assertFalse(s.get(PaintComponents.CANVAS.get()).isEmpty());
            n++;
        }
        return n;
    }

    private static int rolls(List<String> out) {
        // Splitting on the roll marker yields one part more than there are rolls, so a payload
        // with four rolls gives five parts and returns 4.
        return out.stream().filter(l -> l.startsWith("[alice] <- CreatorRollPayload[")).findFirst().orElseThrow().split("Roll\\[won=").length - 1;
    }

    @Test
    void aCrateRollsOnTheServerSendsTheReelAndGivesASignedPiece() {
        run("join alice", "alice hold meccha_chameleon:creator_crate 6");
        assertEquals(1, rolls(run("alice use")));
        assertEquals(5, host.player("alice").getMainHandItem().getCount());
        assertEquals(1, prizes());

        // Sneaking opens four of the five crates left. The next use, still sneaking, opens only
        // the one that remains.
        assertEquals(4, rolls(run("alice sneak on", "alice use")), "sneaking opens four at once");
        assertEquals(5, prizes());
        assertEquals(1, rolls(run("alice use")), "and no more than there are");
        assertEquals(6, prizes());
    }
}
