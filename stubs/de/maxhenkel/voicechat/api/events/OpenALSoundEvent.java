// Stand-in for the Simple Voice Chat API, written for this project's start and tests from the mod's calls; not the real API.
package de.maxhenkel.voicechat.api.events;

import java.util.UUID;

/** Fired with the OpenAL source right after audio was queued on it. */
public interface OpenALSoundEvent extends ClientEvent {
    /** The channel the audio came from, or null. */
    UUID getChannelId();

    int getSource();

    /** The volume category, or null. */
    String getCategory();
}
