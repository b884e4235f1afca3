// Stand-in for Fabric API's Event: holds registered listeners in order; invoker() returns a T that calls them.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** invokerFactory receives the live (read-only) listener list and returns a T that calls them per the callback's contract. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(Collections.unmodifiableList(listeners));
    }

    public void register(T listener) {
        if (listener == null) throw new NullPointerException("listener");
        listeners.add(listener);
    }

    public final T invoker() {
        return invoker;
    }
}
