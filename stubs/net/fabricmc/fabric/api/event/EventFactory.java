// Stand-in for Fabric API, written for this project's start and tests from the mod's calls; not the real library.
package net.fabricmc.fabric.api.event;

import java.util.function.Function;

public final class EventFactory {
    private EventFactory() {}

    /** The factory turns the current listeners into one listener that calls them all. */
    public static <T> Event<T> createArrayBacked(Class<T> type, Function<T[], T> invokerFactory) {
        return new Event<>(type, invokerFactory);
    }
}
