// Stand-in for the Simple Voice Chat API, written for this project's start and tests from the mod's calls; not the real API.
package de.maxhenkel.voicechat.api.events;

/** The client's own microphone frame, before it is sent. */
public interface ClientSoundEvent extends ClientEvent {
    short[] getRawAudio();

    void setRawAudio(short[] rawAudio);
}
