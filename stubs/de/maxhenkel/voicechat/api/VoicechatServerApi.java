// Stand-in for the Simple Voice Chat API, written for this project's start and tests from the mod's calls; not the real API.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

import de.maxhenkel.voicechat.api.audiochannel.StaticAudioChannel;

public interface VoicechatServerApi extends VoicechatApi {
    /** The player's voice connection, or null when not connected. */
    VoicechatConnection getConnectionOf(UUID player);

    /** A channel that plays what is sent to it for one listener, or null. */
    StaticAudioChannel createStaticAudioChannel(UUID channelId, ServerLevel level, VoicechatConnection sendTo);
}
