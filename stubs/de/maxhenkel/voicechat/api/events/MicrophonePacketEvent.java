// Stand-in for the Simple Voice Chat API, written for this project's start and tests from the mod's calls; not the real API.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

/** A microphone frame arrived at the server. */
public interface MicrophonePacketEvent extends Event {
    VoicechatServerApi getVoicechat();

    /** null for frames that came from no player. */
    VoicechatConnection getSenderConnection();

    MicrophonePacket getPacket();
}
