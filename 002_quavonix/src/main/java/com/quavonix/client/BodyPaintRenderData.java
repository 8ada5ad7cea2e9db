/*
 * Declares typed context keys, each named by a distinct path in the "meccha_chameleon" namespace,
 * for attaching body canvas, pose, tilt, block-form and prop values to a render context.
 */
package com.quavonix.client;

import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;

public final class BodyPaintRenderData {
    public static final ContextKey<BodyCanvasData> KEY = new ContextKey<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "body_canvas"));
    /**
     * It has the same value type as KEY but a different identifier, so both canvases can be stored
     * side by side.
     */
    public static final ContextKey<BodyCanvasData> HD_KEY = new ContextKey<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "body_canvas_hd"));
    public static final ContextKey<PoseRenderData> POSE_KEY = new ContextKey<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "pose"));
    public static final ContextKey<TiltRenderData> TILT_KEY = new ContextKey<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "lock_tilt"));
    /**
     * The block-form flag is a Boolean, while the shape, prop, variant and hidden-part entries
     * below are Integers.
     */
    public static final ContextKey<Boolean> BLOCK_KEY = new ContextKey<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "block_form"));
    public static final ContextKey<Integer> BLOCK_SHAPE_KEY = new ContextKey<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "block_shape"));
    public static final ContextKey<Integer> PROP_KEY = new ContextKey<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "prop"));
    public static final ContextKey<Integer> PROP_VARIANT_KEY = new ContextKey<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "prop_variant"));
    public static final ContextKey<Integer> HIDDEN_KEY = new ContextKey<>(
            Identifier.fromNamespaceAndPath("meccha_chameleon", "hidden_parts"));

    /**
     * The private constructor stops instantiation, since the class only holds constants.
     */
    private BodyPaintRenderData() {
    }
}
