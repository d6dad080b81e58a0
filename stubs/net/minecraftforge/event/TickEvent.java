// Stand-in for Forge, written for this project's start and tests from the mod's calls; not the real library.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.bus.EventBus;

/** Only the client tick's post phase, the one the mod listens to. */
public final class TickEvent {
    private TickEvent() {}

    public static final class ClientTickEvent {
        private ClientTickEvent() {}

        /** Posted by the host after each client tick. */
        public static final class Post {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);

            public Post() {}
        }
    }
}
