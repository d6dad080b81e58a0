package net.valreren.walkietalkies.voice;

import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.valreren.walkietalkies.core.Freq;

/** The self tests' own subscriber: logs each radio transmission as it starts arriving. */
final class SelfTest {
    private SelfTest() {}

    /** Channel ids inside a transmission, until their empty end frame. */
    private static final Set<UUID> LIVE = ConcurrentHashMap.newKeySet();

    static void register(EventRegistration reg) {
        reg.registerEvent(ClientReceiveSoundEvent.StaticSound.class, SelfTest::onReceive);
    }

    private static void onReceive(ClientReceiveSoundEvent.StaticSound e) {
        UUID id = e.getId();
        if (id == null || !ChannelIds.isWalkie(id)) return;
        short[] audio = e.getRawAudio();
        if (audio == null || audio.length == 0) {
            LIVE.remove(id);
        } else if (LIVE.add(id)) {
            ClientVoice.LOG.info("[Walkie-Talkies] self test: radio audio on {} MHz, level {}",
                    Freq.format(ChannelIds.freq(id)), ChannelIds.level(id));
        }
    }
}
