// The start's voice chat: a plain stand-in for Simple Voice Chat's working side (its server, its
// client and the OpenAL playback), written for this project; frames are plain 16-bit PCM, no Opus.
package start;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;

import com.mojang.blaze3d.platform.InputConstants;

import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.ServerLevel;
import de.maxhenkel.voicechat.api.VoicechatClientApi;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.VolumeCategory;
import de.maxhenkel.voicechat.api.audiochannel.ClientStaticAudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.StaticAudioChannel;
import de.maxhenkel.voicechat.api.events.ClientReceiveSoundEvent;
import de.maxhenkel.voicechat.api.events.ClientSoundEvent;
import de.maxhenkel.voicechat.api.events.ClientVoicechatConnectionEvent;
import de.maxhenkel.voicechat.api.events.Event;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.OpenALSoundEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Serves as the event registry that plugins subscribe through and as the dispatcher that raises
 * those events. Its Server and Client objects answer API calls from the shared connected and muted
 * flags and the channel list. Only Steve's received audio reaches the OpenAL context opened in the
 * constructor.
 */
final class Voice implements EventRegistration {
    /** A transmission ends when no frame came for this long; the client then gets an empty frame. */
    private static final long END_MS = 100;

    private final Game game;
    /**
     * Keyed by the exact class given to registerEvent, and fire looks up only that key, so a
     * subscriber registered for a supertype or subtype of the fired class is not called.
     */
    private final Map<Class<?>, List<Consumer<Object>>> subscribers = new HashMap<>();
    /**
     * Every channel the server creates is added here, and tick scans all of them for silence.
     */
    private final List<Channel> channels = new ArrayList<>();
    /**
     * Holds one OpenAL source per channel id, made on the first frame Steve receives and reused so
     * that later frames queue behind earlier ones on the same source.
     */
    private final Map<UUID, Integer> sources = new HashMap<>();
    final Server server = new Server();
    final Client client = new Client();
    /** Steve's client: connected to the voice server, microphone muted. */
    boolean connected = true, muted;
    /** Voice chat's own push-to-talk key: while down, the microphone sends a frame each tick. */
    final KeyMapping ptt = new KeyMapping("key.push_to_talk", InputConstants.Type.KEYBOARD, 280, // GLFW Caps Lock
            KeyMapping.Category.register(Identifier.fromNamespaceAndPath("voicechat", "main")));

    /**
     * Opening the default device can fail, and then the constructor throws, so no Voice can exist
     * without an OpenAL output.
     */
    Voice(Game game) {
        this.game = game;
        // Headless OpenAL Soft needs ALSOFT_DRIVERS=null in the environment.
        long device = ALC10.alcOpenDevice((ByteBuffer) null);
        if (device == 0) throw new IllegalStateException("no OpenAL device");
        // The context must be made current before AL.createCapabilities, which reads the current
        // context; the ALC capabilities come from the device first.
        long context = ALC10.alcCreateContext(device, (IntBuffer) null);
        ALC10.alcMakeContextCurrent(context);
        AL.createCapabilities(ALC.createCapabilities(device));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void registerEvent(Class<T> type, Consumer<T> onEvent) {
        // The double cast is needed because Consumer<T> cannot be converted straight to
        // Consumer<Object>; fire only passes events of the keyed class, which are Ts.
        subscribers.computeIfAbsent(type, k -> new ArrayList<>()).add((Consumer<Object>) (Consumer<?>) onEvent);
    }

    <T extends Event, E extends T> E fire(Class<T> type, E event) {
        // Subscribers run in registration order. With none, the event comes back untouched.
        // Returning the same object lets callers read audio that subscribers replaced.
        for (Consumer<Object> s : subscribers.getOrDefault(type, List.of())) s.accept(event);
        return event;
    }

    void serverStarted() {
        // The event is a lambda for its single method, so every subscriber gets the same Server
        // instance.
        fire(VoicechatServerStartedEvent.class, (VoicechatServerStartedEvent) () -> server);
    }

    void connect(boolean on) {
        // The flag is set before firing, so subscribers that call getConnectionOf during the event
        // already see the new state.
        connected = on;
        fire(ClientVoicechatConnectionEvent.class, new ClientVoicechatConnectionEvent() {
            public boolean isConnected() { return on; }
            public VoicechatClientApi getVoicechat() { return client; }
        });
        game.print("voice: Steve's voice chat " + (on ? "connected" : "disconnected"));
    }

    /** One microphone frame: Steve's passes his client first, then reaches the server. */
    void talk(ServerPlayer p, boolean say) {
        // At 48000 Hz, 960 samples make 20 ms of a 440 Hz tone with peak 8000 out of 32767; sample
        // 0 is 0.
        short[] frame = new short[960];
        for (int i = 0; i < frame.length; i++) frame[i] = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 48000));
        String name = p.getGameProfile().name();
        // Only Steve's frames pass a client check. If he is disconnected or muted, the method
        // returns before any server event, so the server never sees the frame. The say flag only
        // controls printing.
        if (p == game.steve) {
            if (!connected || muted) {
                if (say) game.print("voice: Steve's microphone " + (connected ? "is muted" : "has no voice chat"));
                return;
            }
            // ClientSoundEvent subscribers may call setRawAudio, and whatever array they leave is
            // sent on, whatever its length.
            Sound s = fire(ClientSoundEvent.class, new Sound(null, frame));
            frame = s.audio;
        }
        if (say) game.print("voice: " + name + " talks (" + frame.length + " samples)");
        // The frame is copied to an effectively final local because the lambda cannot capture the
        // reassigned variable.
        short[] audio = frame;
        MicrophonePacket packet = () -> audio;
        // This is null when no online player has that UUID, and the event then carries a null
        // sender.
        VoicechatConnection from = server.getConnectionOf(p.getUUID());
        fire(MicrophonePacketEvent.class, new MicrophonePacketEvent() {
            public VoicechatServerApi getVoicechat() { return server; }
            public VoicechatConnection getSenderConnection() { return from; }
            public MicrophonePacket getPacket() { return packet; }
        });
    }

    /** Ends transmissions that went quiet. */
    void tick() {
        long now = System.currentTimeMillis();
        // The loop iterates over a copy because deliver fires events whose subscribers may create
        // channels, which adds to the list during the loop.
        for (Channel c : List.copyOf(channels)) {
            // last > 0 marks a channel that is transmitting. Resetting it before delivering means
            // each silence sends exactly one empty frame. For example, with a frame at 1000 ms, a
            // tick at 1100 ends nothing and a tick at 1101 ends the channel.
            if (c.last > 0 && now - c.last > END_MS) {
                c.last = 0;
                deliver(c, new short[0]);
            }
        }
    }

    private void deliver(Channel c, short[] audio) {
        // This unwraps the Minecraft player that getConnectionOf stored in its wrapper.
        ServerPlayer to = (ServerPlayer) c.to.getPlayer().getPlayer();
        // Other players are only logged, and their empty end frames print nothing.
        if (to != game.steve) {
            if (audio.length > 0) game.print("voice: " + to.getGameProfile().name() + " hears channel " + c.id
                    + " (" + audio.length + " samples)");
            return;
        }
        Sound s = fire(ClientReceiveSoundEvent.StaticSound.class, new Sound(c.id, audio));
        // An empty array, from an end frame or from a subscriber, ends the channel without
        // touching OpenAL.
        if (s.audio.length == 0) {
            game.print("voice: Steve's channel " + c.id + " ends");
            return;
        }
        int source = sources.computeIfAbsent(c.id, k -> AL10.alGenSources());
        queue(source, s.audio);
        // The event is fired after queueing so that subscribers can set the source's position and
        // relative flag; the lines below read those back for the log. OpenAL's defaults are 0 0 0
        // and not relative.
        fire(OpenALSoundEvent.class, new OpenALSoundEvent() {
            public UUID getChannelId() { return c.id; }
            public int getSource() { return source; }
            public String getCategory() { return c.category; }
            public VoicechatClientApi getVoicechat() { return client; }
        });
        float[] x = new float[1], y = new float[1], z = new float[1];
        AL10.alGetSource3f(source, AL10.AL_POSITION, x, y, z);
        boolean relative = AL10.alGetSourcei(source, AL10.AL_SOURCE_RELATIVE) == AL10.AL_TRUE;
        game.print("voice: Steve hears channel " + c.id + " (" + s.audio.length + " samples, " + c.category
                + "), OpenAL source at " + x[0] + " " + y[0] + " " + z[0] + (relative ? " relative" : ""));
    }

    /** Queues PCM on an OpenAL source, freeing buffers it already played. */
    private static void queue(int source, short[] pcm) {
        // Buffers the source has finished are unqueued and deleted first, so the queue holds only
        // unplayed audio.
        for (int n = AL10.alGetSourcei(source, AL10.AL_BUFFERS_PROCESSED); n > 0; n--)
            AL10.alDeleteBuffers(AL10.alSourceUnqueueBuffers(source));
        int buffer = AL10.alGenBuffers();
        // The audio is mono 16-bit at 48000 Hz, the rate talk generates.
        AL10.alBufferData(buffer, AL10.AL_FORMAT_MONO16, pcm, 48000);
        AL10.alSourceQueueBuffers(source, buffer);
        // A new source, or one that ran out of queued audio and stopped, is started again; one
        // already playing just keeps the new buffer queued.
        if (AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) != AL10.AL_PLAYING) AL10.alSourcePlay(source);
    }

    /** A sound event whose audio the subscribers may replace. */
    private final class Sound implements ClientReceiveSoundEvent.StaticSound, ClientSoundEvent {
        private final UUID id;
        private short[] audio;

        Sound(UUID id, short[] audio) {
            this.id = id;
            this.audio = audio;
        }

        public UUID getId() { return id; }
        public short[] getRawAudio() { return audio; }
        public void setRawAudio(short[] a) { audio = a; }
        public VoicechatClientApi getVoicechat() { return client; }
    }

    private final class Channel implements StaticAudioChannel {
        final UUID id;
        final VoicechatConnection to;
        String category;
        /**
         * Time of the last sent frame in milliseconds, or 0 when idle.
         */
        long last;

        Channel(UUID id, VoicechatConnection to) {
            this.id = id;
            this.to = to;
        }

        public UUID getId() { return id; }
        public void setCategory(String category) { this.category = category; }
        public boolean isClosed() { return false; }

        /**
         * Each packet is delivered at once, with no buffering.
         */
        public void send(MicrophonePacket packet) {
            last = System.currentTimeMillis();
            deliver(this, packet.getAudio());
        }
    }

    /**
     * The component names match Position's getters, so the record accessors implement it.
     */
    private record Pos(double getX, double getY, double getZ) implements Position {}

    final class Server implements VoicechatServerApi {
        /**
         * build returns the builder itself, so setters called after build change the built
         * category.
         */
        public VolumeCategory.Builder volumeCategoryBuilder() {
            return new Category();
        }

        public void registerVolumeCategory(VolumeCategory c) {
            game.print("voice: volume category " + c.getId() + " registered: " + c.getName() + " - " + c.getDescription());
        }

        /** Alex is always connected; Steve while his client is. */
        public VoicechatConnection getConnectionOf(UUID id) {
            ServerPlayer p = game.server.getPlayerList().getPlayer(id);
            // Alex, or any other online player, always gets a connection; Steve gets one only
            // while connected.
            if (p == null || (p == game.steve && !connected)) return null;
            // A new wrapper is built on each call, so two calls for the same player return
            // different objects.
            de.maxhenkel.voicechat.api.ServerPlayer vp = new de.maxhenkel.voicechat.api.ServerPlayer() {
                public UUID getUuid() { return id; }
                public ServerLevel getServerLevel() { return p::level; }
                public Position getPosition() { return new Pos(p.getX(), p.getY(), p.getZ()); }
                public Object getPlayer() { return p; }
            };
            return new VoicechatConnection() {
                public de.maxhenkel.voicechat.api.ServerPlayer getPlayer() { return vp; }
                public boolean isConnected() { return true; }
                public boolean isDisabled() { return false; }
            };
        }

        /**
         * The level is ignored. The channel is registered for tick's silence check.
         */
        public StaticAudioChannel createStaticAudioChannel(UUID id, ServerLevel level, VoicechatConnection to) {
            Channel c = new Channel(id, to);
            channels.add(c);
            return c;
        }
    }

    final class Client implements VoicechatClientApi {
        public VolumeCategory.Builder volumeCategoryBuilder() {
            return new Category();
        }

        /**
         * Client registration keeps and prints nothing; only the server's version logs.
         */
        public void registerVolumeCategory(VolumeCategory c) {}

        public boolean isMuted() {
            return muted;
        }

        public boolean isDisabled() {
            return false;
        }

        public ClientStaticAudioChannel createStaticAudioChannel(UUID id) {
            return new ClientStaticAudioChannel() {
                String category;

                public void play(short[] pcm) {
                    // The integer arithmetic gives, for 960 samples, 960 * 1000 / 48000 = 20 ms.
                    // The category prints as null if it was never set.
                    game.print("voice: Steve's client plays " + pcm.length * 1000 / 48000 + " ms in " + category);
                }

                public void setCategory(String c) { category = c; }
            };
        }
    }

    /**
     * One object is both builder and result, so its getters return whatever the setters last
     * stored.
     */
    private static final class Category implements VolumeCategory, VolumeCategory.Builder {
        private String id, name, description;
        private int[][] icon;

        public String getId() { return id; }
        public String getName() { return name; }
        public String getDescription() { return description; }
        public int[][] getIcon() { return icon; }
        public Category setId(String v) { id = v; return this; }
        public Category setName(String v) { name = v; return this; }
        public Category setDescription(String v) { description = v; return this; }
        public Category setIcon(int[][] v) { icon = v; return this; }
        public VolumeCategory build() { return this; }
    }
}
