// Stand-in for NeoForge's EntityRenderersEvent (mod bus): AddLayers hands out the built entity and player renderers for mods to add layers to.
package net.neoforged.neoforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRenderer<?>> renderers;
        private final Map<PlayerModelType, EntityRenderer<? extends Player>> skins;

        public AddLayers(Map<EntityType<?>, EntityRenderer<?>> renderers, Map<PlayerModelType, EntityRenderer<? extends Player>> skins) {
            this.renderers = renderers;
            this.skins = skins;
        }

        /** The player model types that have a renderer. */
        public Set<PlayerModelType> getSkins() { return skins.keySet(); }

        /** The player renderer of a model type, or null. */
        @SuppressWarnings("unchecked")
        public <R extends EntityRenderer<? extends Player>> R getSkin(PlayerModelType skin) { return (R) skins.get(skin); }

        /** The entity types that have a renderer. */
        public Set<EntityType<?>> getEntityTypes() { return renderers.keySet(); }

        /** The renderer of an entity type, or null. */
        @SuppressWarnings("unchecked")
        public <E extends Entity, R extends EntityRenderer<E>> R getRenderer(EntityType<? extends E> type) { return (R) renderers.get(type); }
    }
}
