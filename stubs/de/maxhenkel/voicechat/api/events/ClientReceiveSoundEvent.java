// Stand-in for the Simple Voice Chat API, written for this project's start and tests from the mod's calls; not the real API.
package de.maxhenkel.voicechat.api.events;

import java.util.UUID;

/** Audio arrived at the client; an empty frame ends a transmission. */
public interface ClientReceiveSoundEvent extends ClientEvent {
    UUID getId();

    short[] getRawAudio();

    void setRawAudio(short[] rawAudio);

    /** From a static audio channel. */
    interface StaticSound extends ClientReceiveSoundEvent {
    }
}
