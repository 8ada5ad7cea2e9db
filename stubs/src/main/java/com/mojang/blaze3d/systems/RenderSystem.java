// Stand-in for Mojang's RenderSystem: the projection and model-view matrices and the depth test flag it keeps.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.vertex.VertexSorting;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public final class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);
    private static final Matrix4f MODEL_VIEW_MATRIX = new Matrix4f();
    private static Matrix4f projectionMatrix = new Matrix4f();
    private static Matrix4f savedProjectionMatrix = new Matrix4f();
    private static VertexSorting vertexSorting = VertexSorting.DISTANCE_TO_ORIGIN;
    private static VertexSorting savedVertexSorting = VertexSorting.DISTANCE_TO_ORIGIN;
    private static boolean depthTest;

    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) {
        projectionMatrix = new Matrix4f(matrix);
        vertexSorting = sorting;
    }

    public static void backupProjectionMatrix() {
        savedProjectionMatrix = projectionMatrix;
        savedVertexSorting = vertexSorting;
    }

    public static void restoreProjectionMatrix() {
        projectionMatrix = savedProjectionMatrix;
        vertexSorting = savedVertexSorting;
    }

    public static Matrix4fStack getModelViewStack() { return MODEL_VIEW_STACK; }

    public static void applyModelViewMatrix() { MODEL_VIEW_MATRIX.set(MODEL_VIEW_STACK); }

    /**
     * Only records the flag; Mojang's RenderSystem also turns the depth test on in the GPU state.
     */
    public static void enableDepthTest() { depthTest = true; }

    private RenderSystem() {}
}
