// Stand-in for NeoForge 21.1's RenderNameTagEvent: whether an entity's name tag is drawn (DEFAULT: the game decides).
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.EntityEvent;

public class RenderNameTagEvent extends EntityEvent {
    private final Component content;
    private TriState canRender = TriState.DEFAULT;

    public RenderNameTagEvent(Entity entity, Component content) {
        super(entity);
        this.content = content;
    }

    public void setCanRender(TriState canRender) { this.canRender = canRender; }
    public TriState canRender() { return canRender; }
}
