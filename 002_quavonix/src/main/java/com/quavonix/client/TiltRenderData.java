package com.quavonix.client;

/**
 * Pitch and roll for rendering a player's body tilt.
 */
public record TiltRenderData(float pitch, float roll) {}
