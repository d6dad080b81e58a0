// Stand-in for the Simple Voice Chat API, written for this project's start and tests from the mod's calls; not the real API.
package de.maxhenkel.voicechat.api.audiochannel;

public interface ClientStaticAudioChannel {
    /** Plays 16-bit PCM at 48 kHz. */
    void play(short[] rawAudio);

    void setCategory(String category);
}
