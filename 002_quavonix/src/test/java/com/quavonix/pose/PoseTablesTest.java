package com.quavonix.pose;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The pose, prop and block-form tables that hitboxes and renderers read. */
class PoseTablesTest {

    @Test
    void posesOutOfRangeAreUprightAndOnlyTheLaterOnesAreDonorPoses() {
        assertSame(PoseDefs.def(0), PoseDefs.def(-1), "a frozen frame (-1) stands upright");
        assertSame(PoseDefs.def(0), PoseDefs.def(999));
        assertFalse(PoseDefs.isDonorPose(0));
        assertFalse(PoseDefs.isDonorPose(15));
        assertTrue(PoseDefs.isDonorPose(16));
        assertFalse(PoseDefs.isDonorPose(-1));
        for (int i = 0; i < 30; i++) {
            double[] clip = PoseDefs.def(i).clip();
            assertEquals(6, clip.length);
            assertTrue(clip[0] < clip[1] && clip[2] < clip[3] && clip[4] < clip[5], "pose " + i + " has an empty clip box");
            assertTrue(PoseDefs.def(i).height() > 0 && PoseDefs.def(i).halfSide() > 0);
        }
        assertTrue(PoseDefs.def(2).height() < PoseDefs.def(0).height(), "lying is lower than standing");
    }

    @Test
    void propsWrapTheirIdsAndCycleTheirForms() {
        assertEquals(1, PropShapes.indexOf("BARREL"));
        assertEquals(-1, PropShapes.indexOf("sofa"));
        assertEquals("meccha.prop.shape.ball", PropShapes.nameKey(0));
        assertSame(PropShapes.of(PropShapes.PROPS.length - 1), PropShapes.of(-1));
        assertEquals(1, PropShapes.formOf(1, 3), "the barrel alternates standing and lying");
        assertEquals(0, PropShapes.formOf(0, 15), "a one-form prop has one form");
        assertEquals(PropShapes.boxYOf(1, 0), PropShapes.boxXZOf(1, 1), "lying swaps the barrel's axes");
        assertTrue(PropShapes.followsLook(1));
        assertEquals(BlockShapes.indexOf(BlockShapes.SHAPES[0].key()), 0);
    }
}
