// Stand-in for Mojang's RenderPipeline: a named way of drawing (shader, blend, vertex format); here only its name.
package com.mojang.blaze3d.pipeline;

public final class RenderPipeline {
    private final String location;

    public RenderPipeline(String location) { this.location = location; }

    @Override public String toString() { return "RenderPipeline[" + location + "]"; }
}
