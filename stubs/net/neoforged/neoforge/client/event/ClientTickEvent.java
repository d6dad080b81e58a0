// Stand-in for NeoForge, written for this project's start and tests from the mod's calls; not the real library.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/** Abstract: the real bus refuses listeners on abstract types, so each listener picks a phase. */
public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {}

    /** Posted on NeoForge.EVENT_BUS after each client tick. */
    public static class Post extends ClientTickEvent {
        public Post() {}
    }
}
