// Stand-in for the Simple Voice Chat API, written for this project's start and tests from the mod's calls; not the real API.
package de.maxhenkel.voicechat.api.audiochannel;

import java.util.UUID;

import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

public interface StaticAudioChannel {
    UUID getId();

    void send(MicrophonePacket packet);

    void setCategory(String category);

    boolean isClosed();
}
