package net.valreren.walkietalkies.voice;

import de.maxhenkel.voicechat.api.events.OpenALSoundEvent;

import java.util.UUID;

import org.lwjgl.openal.AL10;

import net.valreren.walkietalkies.item.Data;

/** Puts each radio channel in the ear its frequency is set to. */
public final class Ears {
    private Ears() {}

    public static void onSound(OpenALSoundEvent e) {
        UUID id = e.getChannelId();
        if (id == null || !ChannelIds.isWalkie(id)) return;
        Integer ear = ClientVoice.ears.get(ChannelIds.freq(id));
        float x = ear == null ? 0 : ear == Data.EAR_LEFT ? -1 : ear == Data.EAR_RIGHT ? 1 : 0;
        // Relative to the listener, so the side stays put however the player turns.
        int source = e.getSource();
        AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, AL10.AL_TRUE);
        AL10.alSource3f(source, AL10.AL_POSITION, x, 0, 0);
    }
}
