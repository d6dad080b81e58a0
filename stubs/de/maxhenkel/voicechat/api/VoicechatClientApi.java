// Stand-in for the Simple Voice Chat API, written for this project's start and tests from the mod's calls; not the real API.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

import de.maxhenkel.voicechat.api.audiochannel.ClientStaticAudioChannel;

public interface VoicechatClientApi extends VoicechatApi {
    boolean isMuted();

    boolean isDisabled();

    ClientStaticAudioChannel createStaticAudioChannel(UUID id);
}
