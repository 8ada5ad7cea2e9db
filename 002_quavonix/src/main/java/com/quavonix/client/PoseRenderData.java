package com.quavonix.client;

/**
 * Pose data for rendering: {@code posed} is the switch, {@code pose} the pose index.
 */
public record PoseRenderData(boolean posed, int pose) {}
