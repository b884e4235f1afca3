// Stand-in for Fabric API's WorldRenderEvents: world-render pass hooks (only the after-entities hook is used).
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    /** Fired after entities are drawn; every listener is called in registration order with the same context. */
    public static final Event<AfterEntities> AFTER_ENTITIES = new Event<>(listeners -> context -> {
        for (AfterEntities listener : listeners) listener.afterEntities(context);
    });

    @FunctionalInterface
    public interface AfterEntities {
        void afterEntities(WorldRenderContext context);
    }
}
