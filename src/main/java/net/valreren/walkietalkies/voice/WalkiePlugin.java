package net.valreren.walkietalkies.voice;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.ServerPlayer;
import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.VolumeCategory;
import de.maxhenkel.voicechat.api.audiochannel.StaticAudioChannel;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.api.events.ClientSoundEvent;
import de.maxhenkel.voicechat.api.events.ClientVoicechatConnectionEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.OpenALSoundEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.valreren.walkietalkies.core.Radios;
import net.valreren.walkietalkies.core.ServerConfig;

/**
 * Simple Voice Chat plugin. Registers both server-side and client-side
 * subscribers; only the relevant ones fire on each side.
 *
 * Server side: mic packet in → Radios → forward.
 * Client side: sound events → ClientVoice / Ears.
 */
@ForgeVoicechatPlugin
public final class WalkiePlugin implements VoicechatPlugin {

    public static final String CATEGORY = "walkietalkies";

    /** Server voice API; null until the server has started. */
    private static volatile VoicechatServerApi server;

    /** Runs once the voice chat server is up. */
    public static volatile Runnable serverStarted = () -> {};

    @Override
    public String getPluginId() {
        return "walkietalkies";
    }

    @Override
    public void initialize(VoicechatApi api) {
    }

    @Override
    public void registerEvents(EventRegistration reg) {
        reg.registerEvent(VoicechatServerStartedEvent.class, WalkiePlugin::onServerStarted);
        reg.registerEvent(MicrophonePacketEvent.class, WalkiePlugin::onMicrophone);
        reg.registerEvent(ClientReceiveSoundEvent.StaticSound.class, ClientVoice::onReceive);
        reg.registerEvent(ClientSoundEvent.class, ClientVoice::onMic);
        reg.registerEvent(ClientVoicechatConnectionEvent.class, ClientVoice::onConnection);
        reg.registerEvent(OpenALSoundEvent.class, Ears::onSound);
        // Self-test subscribers are added only when the flag is set.
        if (ClientVoice.SELF_TEST) SelfTest.register(reg);
    }

    // ---------------------------------------------------------------
    // Server side.

    private static void onServerStarted(VoicechatServerStartedEvent e) {
        // Set before registering the category and running serverStarted, so those callbacks
        // already see a non-null server.
        server = e.getVoicechat();
        VolumeCategory c = server.volumeCategoryBuilder()
                .setId(CATEGORY)
                .setName("Walkie-Talkies")
                .setDescription("Voices and beeps coming out of your walkie-talkies")
                .setIcon(Icon.WALKIE)
                .build();
        server.registerVolumeCategory(c);
        serverStarted.run();
        ClientVoice.LOG.info("[Walkie-Talkies] voice chat plugin ready");
    }

    /** Forwards each mic packet to whoever is tuned to the sender's freq. */
    private static void onMicrophone(MicrophonePacketEvent e) {
        // The volatile field is read once so the null check and later calls see the same instance.
        VoicechatServerApi api = server;
        VoicechatConnection from = e.getSenderConnection();
        if (api == null || from == null) return;
        ServerPlayer sender = from.getPlayer();
        UUID senderId = sender.getUuid();

        int freq = Radios.transmitting(senderId);
        if (freq < 0) return; // not transmitting: forward nothing

        Object senderLevel = sender.getServerLevel().getServerLevel();
        Position pos = sender.getPosition();
        MicrophonePacket packet = e.getPacket();
        // Read once per packet, so every listener is checked against the same range.
        int direct = ServerConfig.directRange;

        for (UUID id : Radios.players()) {
            boolean self = id.equals(senderId);
            // You hear your own transmission only with echo on.
            if (self && !Radios.echo(id)) continue;
            if (!Radios.get(id).listens(freq)) continue;
            VoicechatConnection conn = api.getConnectionOf(id);
            if (conn == null || conn.isDisabled()) continue;
            ServerPlayer listener = conn.getPlayer();
            // Levels are compared by reference; in another dimension the distance becomes
            // Double.MAX_VALUE and the signal rule alone decides.
            boolean sameDim = listener.getServerLevel().getServerLevel() == senderLevel;
            double d = sameDim ? distance(pos, listener.getPosition()) : Double.MAX_VALUE;
            // Your own radio always hears you at full level 4, whatever the configured signal.
            int level = self ? 4 : ServerConfig.signal(sameDim, d);
            // A level of zero or below means no signal reaches this listener.
            if (level <= 0) continue;
            // A listener within direct range isn't relayed again.
            // Your own radio is exempt, so echo still works.
            if (!self && d < direct) continue;
            StaticAudioChannel ch = channel(api,
                    ChannelIds.make(
                            senderId, freq, level), listener, conn);
            if (ch != null) ch.send(packet);
        }
    }

    // ---------------------------------------------------------------
    // Relay channel cache. One static audio channel per
    // (transmitter, frequency, signal level, listener), reused across
    // packets and pruned when idle.

    private static final class Channel {
        final StaticAudioChannel channel;
        volatile long used;
        Channel(StaticAudioChannel c) { channel = c; }
    }

    private static final Map<String, Channel> CHANNELS =
            new ConcurrentHashMap<>();
    private static volatile long lastPrune;

    private static StaticAudioChannel channel(VoicechatServerApi api, UUID id,
            ServerPlayer listener, VoicechatConnection conn) {
        long now = System.currentTimeMillis();
        // The key pairs the channel id, which already encodes sender, frequency and signal level,
        // with the listener, so a change in level yields a separate cached channel.
        String key = id + "/" + listener.getUuid();
        Channel c = CHANNELS.get(key);
        // A closed channel is replaced in place, so a stale entry never blocks relaying.
        if (c == null || c.channel.isClosed()) {
            StaticAudioChannel ch = api.createStaticAudioChannel(
                    id, listener.getServerLevel(), conn);
            if (ch == null) return null; // not cached: retried on the next packet
            ch.setCategory(CATEGORY);
            c = new Channel(ch);
            c.used = now; // a fresh channel is not idle, so the prune below keeps it
            CHANNELS.put(key, c);
            // Opportunistic, throttled prune of channels unused for 30s.
            if (CHANNELS.size() > 64 && now - lastPrune > 5_000L) {
                lastPrune = now;
                // Pruning runs only when a new channel is created, at most once per 5 seconds and
                // only past 64 entries; idle entries go after 30 seconds unused.
                CHANNELS.values().removeIf(o -> now - o.used > 30_000L);
            }
        }
        c.used = now;
        return c.channel;
    }

    private static double distance(Position a, Position b) {
        double dx = a.getX() - b.getX();
        double dy = a.getY() - b.getY();
        double dz = a.getZ() - b.getZ();
        // Straight-line 3D distance, so (0,0,0) to (3,4,0) gives 5.
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
