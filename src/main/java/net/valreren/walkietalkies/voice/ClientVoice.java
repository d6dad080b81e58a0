package net.valreren.walkietalkies.voice;

import de.maxhenkel.voicechat.api.VoicechatClientApi;
import de.maxhenkel.voicechat.api.audiochannel.ClientStaticAudioChannel;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.api.events.ClientSoundEvent;
import de.maxhenkel.voicechat.api.events.ClientVoicechatConnectionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.valreren.walkietalkies.core.ClientConfig;

/**
 * The client's voice state: who is heard, whether we transmit, and the radio's own beeps.
 * A dedicated server loads this class too, so only method bodies touch client classes.
 */
public final class ClientVoice {
    private ClientVoice() {}

    public static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger("walkietalkies");

    private static final String SELF_TEST_MODE = System.getProperty("walkietalkies.selftest", "");
    public static final boolean SELF_TEST_PTT = "ptt".equalsIgnoreCase(SELF_TEST_MODE);
    public static final boolean SELF_TEST = SELF_TEST_PTT || "true".equalsIgnoreCase(SELF_TEST_MODE);
    public static final boolean DEMO = Boolean.getBoolean("walkietalkies.demo");

    /** Frequency the client transmits on when voice chat sends the microphone, or -1. */
    public static volatile int heldFreq = -1;
    public static volatile boolean pttDown;
    /** Frequency to ear: 0 both, 1 left, 2 right. */
    public static volatile Map<Integer, Integer> ears = Map.of();
    /** Radio frames received, for the self test. */
    public static final AtomicInteger rxFrames = new AtomicInteger();

    /** Someone heard on a frequency. */
    public static final class Speaker {
        public final long sender;
        public final int freq;
        public final int level;
        private final long at;

        private Speaker(long sender, int freq, int level, long at) {
            this.sender = sender;
            this.freq = freq;
            this.level = level;
            this.at = at;
        }
    }

    private static final long HEARD_MS = 500, TX_MS = 300;
    /** A channel silent this long starts a new transmission even if its end frame was lost. */
    private static final long STALE_MS = 1000;
    /** Sender hash of the demo speaker, whom ClientBridge names. */
    public static final long DEMO_SENDER = 388062927450L;
    private static final UUID BEEP_CHANNEL = UUID.fromString("3b1f6c2e-8d4a-4e57-9a61-77a1c0de0b0e");

    /** Latest frame per sender and frequency. */
    private static final Map<Long, Speaker> HEARD = new ConcurrentHashMap<>();
    /** Last frame time per channel id inside a transmission. */
    private static final Map<UUID, Long> LIVE = new ConcurrentHashMap<>();

    private static volatile long micAt;
    private static volatile int micFreq = -1;
    private static volatile VoicechatClientApi api;
    private static volatile boolean connected;
    private static volatile ClientStaticAudioChannel beepChannel;
    private static volatile VoicechatClientApi beepApi;

    private static final int RATE = 48_000;
    private static final short[] POWER_ON = tone(660, 1320, 60);
    private static final short[] POWER_OFF = tone(1320, 660, 60);
    private static final short[] TICK = tone(2400, 2400, 6);
    private static final short[] SQUELCH = noise(70);
    private static final short[] ROGER = concat(tone(1200, 1200, 45), new short[RATE / 100], tone(1600, 1600, 45));

    public static List<Speaker> speakers() {
        long now = System.currentTimeMillis();
        HEARD.values().removeIf(s -> now - s.at >= HEARD_MS);
        List<Speaker> out = new ArrayList<>(HEARD.values());
        int f = heldFreq;
        if (DEMO && f >= 0) out.add(new Speaker(DEMO_SENDER, f, 3, now));
        return out;
    }

    public static boolean transmitting() {
        return System.currentTimeMillis() - micAt < TX_MS;
    }

    public static int transmitFreq() {
        return transmitting() ? micFreq : -1;
    }

    public static boolean voiceReady() {
        VoicechatClientApi a = api;
        return connected && a != null && !a.isDisabled();
    }

    public static boolean muted() {
        VoicechatClientApi a = api;
        return a != null && a.isMuted();
    }

    /** Holds voice chat's own push-to-talk down, so it sends the microphone while the radio key is held. */
    public static void holdVoiceChatPtt() {
        for (KeyMapping k : Minecraft.getInstance().options.keyMappings) {
            if ("key.push_to_talk".equals(k.getName())) {
                k.setDown(true);
                return;
            }
        }
    }

    public static void powerSound(boolean on) {
        play(on ? POWER_ON : POWER_OFF);
    }

    public static void tickSound() {
        play(TICK);
    }

    // ---------------------------------------------------------------
    // Voice chat subscribers.

    public static void onConnection(ClientVoicechatConnectionEvent e) {
        remember(e.getVoicechat());
        connected = e.isConnected();
    }

    public static void onMic(ClientSoundEvent e) {
        remember(e.getVoicechat());
        int f = heldFreq;
        if (f < 0) return;
        micFreq = f;
        micAt = System.currentTimeMillis();
    }

    public static void onReceive(ClientReceiveSoundEvent.StaticSound e) {
        UUID id = e.getId();
        if (id == null || !ChannelIds.isWalkie(id)) return;
        remember(e.getVoicechat());
        long sender = ChannelIds.sender(id);
        int freq = ChannelIds.freq(id);
        long key = sender << 14 | freq;
        short[] audio = e.getRawAudio();
        if (audio == null || audio.length == 0) {
            // The end of a transmission: the speaker goes at once, then the roger beep.
            HEARD.remove(key);
            if (LIVE.remove(id) != null && ClientConfig.beeps) play(ROGER);
            return;
        }
        rxFrames.incrementAndGet();
        long now = System.currentTimeMillis();
        HEARD.put(key, new Speaker(sender, freq, ChannelIds.level(id), now));
        Long last = LIVE.put(id, now);
        if (last == null || now - last > STALE_MS) {
            // Channels whose end never came are dropped here, when a transmission starts.
            LIVE.values().removeIf(t -> now - t > 60_000L);
            if (ClientConfig.beeps) play(SQUELCH);
        }
    }

    private static void remember(VoicechatClientApi a) {
        if (a != null) api = a;
    }

    // ---------------------------------------------------------------
    // Beeps.

    private static synchronized void play(short[] pcm) {
        VoicechatClientApi a = api;
        if (a == null) return;
        if (beepApi != a) {
            // Created once per client API; a null channel is retried on the next beep.
            ClientStaticAudioChannel ch = a.createStaticAudioChannel(BEEP_CHANNEL);
            if (ch == null) return;
            ch.setCategory(WalkiePlugin.CATEGORY);
            beepChannel = ch;
            beepApi = a;
        }
        beepChannel.play(pcm);
    }

    /** A sine sweep from f0 to f1 Hz with short fades, so it starts and ends without a click. */
    private static short[] tone(double f0, double f1, int ms) {
        int n = RATE * ms / 1000, fade = Math.max(1, Math.min(n / 4, RATE / 500));
        short[] out = new short[n];
        double phase = 0;
        for (int i = 0; i < n; i++) {
            phase += 2 * Math.PI * (f0 + (f1 - f0) * i / n) / RATE;
            double env = Math.min(1, Math.min(i, n - 1 - i) / (double) fade);
            out[i] = (short) (Math.sin(phase) * env * 6000);
        }
        return out;
    }

    /** Decaying white noise, the squelch opening. */
    private static short[] noise(int ms) {
        int n = RATE * ms / 1000;
        short[] out = new short[n];
        Random r = new Random(7);
        for (int i = 0; i < n; i++) out[i] = (short) ((r.nextDouble() * 2 - 1) * 5000 * (1 - i / (double) n));
        return out;
    }

    private static short[] concat(short[]... parts) {
        int n = 0;
        for (short[] p : parts) n += p.length;
        short[] out = new short[n];
        int at = 0;
        for (short[] p : parts) {
            System.arraycopy(p, 0, out, at, p.length);
            at += p.length;
        }
        return out;
    }
}
