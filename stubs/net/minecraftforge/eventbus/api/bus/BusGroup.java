// Stand-in for Forge, written for this project's start and tests from the mod's calls; not the real library.
package net.minecraftforge.eventbus.api.bus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A mod's own buses, one per event class, made on first use. */
public final class BusGroup {
    private final Map<Class<?>, EventBus<?>> buses = new ConcurrentHashMap<>();

    public BusGroup() {}

    @SuppressWarnings("unchecked")
    public <T> EventBus<T> getBus(Class<T> type) {
        return (EventBus<T>) buses.computeIfAbsent(type, EventBus::create);
    }
}
