// Stand-in for Fabric API, written for this project's start and tests from the mod's calls; not the real library.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.function.Function;

/** Listeners in registration order; invoker() calls all of them. */
public final class Event<T> {
    private final Class<T> type;
    private final Function<T[], T> invokerFactory;
    private T[] listeners;
    private volatile T invoker;

    Event(Class<T> type, Function<T[], T> invokerFactory) {
        this.type = type;
        this.invokerFactory = invokerFactory;
        rebuild(newArray(0));
    }

    public synchronized void register(T listener) {
        T[] next = newArray(listeners.length + 1);
        System.arraycopy(listeners, 0, next, 0, listeners.length);
        next[listeners.length] = listener;
        rebuild(next);
    }

    public T invoker() {
        return invoker;
    }

    // A fresh invoker over a copied array, so a listener added while the event runs waits for the next call.
    private void rebuild(T[] next) {
        listeners = next;
        invoker = invokerFactory.apply(next);
    }

    @SuppressWarnings("unchecked")
    private T[] newArray(int n) {
        return (T[]) Array.newInstance(type, n);
    }
}
