// Stand-in for Minecraft's RenderType (the later game's, in rendertype): how geometry is drawn, here its name and the texture it samples.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public class RenderType {
    private final String name;
    private final Identifier texture;

    public RenderType(String name, Identifier texture) {
        this.name = name;
        this.texture = texture;
    }

    @Override public String toString() { return name + (texture == null ? "" : "[" + texture + "]"); }
}
