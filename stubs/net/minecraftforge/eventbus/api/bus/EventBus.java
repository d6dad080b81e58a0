// Stand-in for Forge, written for this project's start and tests from the mod's calls; not the real library.
package net.minecraftforge.eventbus.api.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Listeners of one event class, called in the order added. */
public final class EventBus<T> {
    private final Class<T> type;
    // Copy-on-write, so a listener added during a post does not disturb it.
    private final List<Consumer<T>> listeners = new CopyOnWriteArrayList<>();

    private EventBus(Class<T> type) {
        this.type = type;
    }

    public static <T> EventBus<T> create(Class<T> type) {
        return new EventBus<>(type);
    }

    public void addListener(Consumer<T> listener) {
        listeners.add(listener);
    }

    public void post(T event) {
        // The cast catches a wrong event posted through a raw-typed bus.
        for (Consumer<T> l : listeners) l.accept(type.cast(event));
    }
}
