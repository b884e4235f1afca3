// Stand-in for Fabric API's TooltipComponentCallback: maps tooltip data to a tooltip component; the first non-null wins.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_5632;
import net.minecraft.class_5684;

@FunctionalInterface
public interface TooltipComponentCallback {

    /** Calls listeners in registration order and returns the first non-null component; null if none gives one. */
    Event<TooltipComponentCallback> EVENT = new Event<>(listeners -> data -> {
        for (TooltipComponentCallback listener : listeners) {
            class_5684 component = listener.getComponent(data);
            if (component != null) return component;
        }
        return null;
    });

    /** Returns a component for data, or null to let the next listener decide. */
    class_5684 getComponent(class_5632 data);
}
