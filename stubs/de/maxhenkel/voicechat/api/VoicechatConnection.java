// Stand-in for the Simple Voice Chat API, written for this project's start and tests from the mod's calls; not the real API.
package de.maxhenkel.voicechat.api;

public interface VoicechatConnection {
    ServerPlayer getPlayer();

    boolean isConnected();

    /** Connected but with voice chat switched off. */
    boolean isDisabled();
}
