// Stand-in for Fabric API's ClientLifecycleEvents: events fired once the client has started and when it is stopping.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientLifecycleEvents {
    /** Fired once the client has finished starting; every listener is called in registration order. */
    public static final Event<ClientStarted> CLIENT_STARTED = new Event<>(listeners -> client -> {
        for (ClientStarted listener : listeners) listener.onClientStarted(client);
    });

    /** Fired when the client begins shutting down; every listener is called in registration order. */
    public static final Event<ClientStopping> CLIENT_STOPPING = new Event<>(listeners -> client -> {
        for (ClientStopping listener : listeners) listener.onClientStopping(client);
    });

    @FunctionalInterface
    public interface ClientStarted {
        void onClientStarted(class_310 client);
    }

    @FunctionalInterface
    public interface ClientStopping {
        void onClientStopping(class_310 client);
    }
}
