// Stand-in for the Simple Voice Chat API, written for this project's start and tests from the mod's calls; not the real API.
package de.maxhenkel.voicechat.api.events;

import java.util.function.Consumer;

public interface EventRegistration {
    <T extends Event> void registerEvent(Class<T> eventClass, Consumer<T> onEvent);
}
