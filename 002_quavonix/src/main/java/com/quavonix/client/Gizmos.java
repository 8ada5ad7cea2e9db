package com.quavonix.client;

/**
 * Single switch for the on-screen transform gizmos (rotate & move), plus the shared "stroke" ghost-fade:
 * while a stroke is in progress, {@link #ghosted()} is true and {@link #faded(int)} scales a colour's alpha
 * down to {@link #STROKE_ALPHA}.
 */
public final class Gizmos {

    private Gizmos() {}

    /** Opacity multiplier applied to gizmo colours during a stroke. */
    private static final float STROKE_ALPHA = 0.22f;

    private static boolean visible = true;
    /** True while a transform stroke is in progress. Reset on hide(). */
    private static boolean stroke = false;

    /** Whether the transform gizmos should currently be drawn / respond to input. On by default. */
    public static boolean visible() {
        return visible;
    }

    /** Flip the visibility. */
    public static void toggle() {
        setVisible(!visible);
    }

    /** Show the gizmos. */
    public static void show() {
        setVisible(true);
    }

    /** Hide the gizmos. */
    public static void hide() {
        setVisible(false);
    }

    /** Apply visibility; on hide, cancel both gizmos' drags, end the place preview and clear the ghost-fade. */
    private static void setVisible(boolean v) {
        // Hiding cancels both drags, the place preview and the stroke, so none of them outlive the
        // gizmos.
        visible = v;
        if (!v) {
            RotateGizmo.cancelDrag();
            MoveGizmo.cancelDrag();
            PlacePreview.end();
            stroke = false;
        }
    }

    /** Set whether a transform stroke is in progress. */
    public static void setStroke(boolean inStroke) {
        stroke = inStroke;
    }

    /** True mid-stroke: the renderers should draw the active handle ghosted ({@link #faded(int)}). */
    public static boolean ghosted() {
        return stroke;
    }

    /** {@code argb} with its alpha scaled by {@link #STROKE_ALPHA} mid-stroke; returned unchanged otherwise. */
    public static int faded(int argb) {
        if (!stroke) return argb;
        // Alpha is truncated, not rounded. Example: 0xFF becomes 255 × 0.22 = 56.1, which is 56
        // (0x38). A fully transparent colour stays 0.
        int a = (int) (((argb >>> 24) & 0xFF) * STROKE_ALPHA);
        return (a << 24) | (argb & 0x00FFFFFF);
    }
}
