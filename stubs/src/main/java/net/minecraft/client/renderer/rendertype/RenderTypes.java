// Stand-in for Minecraft's RenderTypes: the render types the code asks for, by texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    public static RenderType entityCutoutZOffset(Identifier texture) { return new RenderType("entity_cutout_z_offset", texture); }

    public static RenderType entityTranslucent(Identifier texture) { return new RenderType("entity_translucent", texture); }

    private RenderTypes() {}
}
