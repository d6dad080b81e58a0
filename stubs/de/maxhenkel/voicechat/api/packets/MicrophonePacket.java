// Stand-in for the Simple Voice Chat API, written for this project's start and tests from the mod's calls; not the real API.
package de.maxhenkel.voicechat.api.packets;

/** One frame of the sender's microphone: 960 samples of 16-bit PCM (no Opus here). */
public interface MicrophonePacket {
    short[] getAudio();
}
