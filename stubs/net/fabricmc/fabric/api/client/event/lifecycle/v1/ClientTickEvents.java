// Stand-in for Fabric API's ClientTickEvents: events fired at the start and end of each client tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    /** Fired at the start of each client tick; every listener is called in registration order. */
    public static final Event<StartTick> START_CLIENT_TICK = new Event<>(listeners -> client -> {
        for (StartTick listener : listeners) listener.onStartTick(client);
    });

    /** Fired at the end of each client tick; every listener is called in registration order. */
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(listeners -> client -> {
        for (EndTick listener : listeners) listener.onEndTick(client);
    });

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(class_310 client);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(class_310 client);
    }
}
