package net.valreren.walkietalkies.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.valreren.walkietalkies.WalkieTalkies;
import net.valreren.walkietalkies.compat.Curios;
import net.valreren.walkietalkies.core.ClientConfig;
import net.valreren.walkietalkies.core.Radios;
import net.valreren.walkietalkies.item.Data;
import net.valreren.walkietalkies.item.WalkieItem;
import net.valreren.walkietalkies.ui.HudUi;
import net.valreren.walkietalkies.ui.RadioView;
import net.valreren.walkietalkies.voice.ChannelIds;
import net.valreren.walkietalkies.voice.ClientVoice;

/**
 * Holds the client's view of every carried walkie-talkie and mirrors the radio key and mic
 * preference to the server as commands. All state is static and rebuilt each tick.
 */
public final class ClientBridge {
    /**
     * Channel hash to player name. Entries are only ever added or overwritten by a tab-list
     * re-scan, never removed.
     */
    private static final Map<Long, String> NAMES = new HashMap<>();
    private static long namesAt;

    /* Everything reaches the server as a command.  Each command costs
       SPAM_COST points of a local budget that gives back one point every
       50 ms; nothing optional is sent while that would exceed SPAM_LIMIT. */
    private static final int SPAM_COST = 20;
    /**
     * Worked numbers: from zero, seven sends fit (0, 20 … 120 each pass), leaving 140. A send's 20
     * points come back in 1000 ms, so the sustained rate is one optional command per second.
     */
    private static final int SPAM_LIMIT = 140;
    private static final long RELEASE_TAIL_MS = 150;

    private static long spam, spamAt;
    private static boolean pttSent;
    private static long pttUpSince;
    /**
     * Compared by reference, so any new connection object triggers a fresh mic sync.
     */
    private static Object micSyncedFor;
    private static boolean micSent;

    private static List<RadioView> radios = new ArrayList<>();
    private static long selfTestStart;
    private static int selfTestStep;

    private ClientBridge() {
    }

    public static void init() {
        ClientConfig.load();
        WalkieItem.openTuner = hand -> open(new TunerScreen(() -> {
            Player p = Minecraft.getInstance().player;
            return p == null ? null : p.getItemInHand(hand);
        }));
        WalkieItem.powerSound = ClientVoice::powerSound;
        WalkieItem.pttKey = Keys::pttName;
    }

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        Player p = mc.player;
        if (p == null) {
            // Clearing these means a later world starts with no radios and a mic sync still due.
            radios = new ArrayList<>();
            ClientVoice.heldFreq = -1;
            micSyncedFor = null;
            pttSent = false;
            return;
        }

        List<RadioView> list = radios(p);
        radios = list;

        RadioView active = null;
        RadioView hand = null;
        Map<Integer, Integer> ears = new HashMap<>();
        for (RadioView r : list) {
            if (!r.on) continue;
            // Strict ">" keeps the first radio on a tie. The list puts the Curios radio first,
            // then inventory order.
            if (active == null || r.where > active.where) active = r;
            if (r.inHand() && (hand == null || r.where > hand.where)) hand = r;
        }
        if (active != null) active.active = true;
        // The active radio's channels come first: it is the one you transmit
        // on, so its ear setting has to win a shared frequency.
        if (active != null) putEars(ears, active);
        for (RadioView r : list)
            if (r.on && r != active) putEars(ears, r);
        ClientVoice.ears = ears;

        // The key does nothing unless some radio is on.
        boolean down = Keys.PTT.isDown() && active != null;
        if (down) ClientVoice.holdVoiceChatPtt();
        // While the key is down, the active radio transmits. Otherwise the in-hand radio
        // transmits, unless mic is key-only. -1 means nothing transmits.
        int tx = down ? active.freq : (!ClientConfig.keyOnly && hand != null ? hand.freq : -1);
        ClientVoice.heldFreq = tx;
        ClientVoice.pttDown = down;

        /* Only talk to the server while carrying a walkie-talkie; a key that
           was reported down is still released once the last one is gone. */
        if (!list.isEmpty()) {
            syncMic(mc);
            syncPtt(down);
        } else if (pttSent) {
            syncPtt(false);
        }

        // Drains every queued press. With no walkie-talkie to target, each press is dropped.
        while (Keys.OPEN.consumeClick())
            if (target(p) != null)
                open(new TunerScreen(() -> {
                    Player q = Minecraft.getInstance().player;
                    return q == null ? null : target(q);
                }));
    }

    private static void putEars(Map<Integer, Integer> ears, RadioView r) {
        // putIfAbsent makes the first radio to claim a frequency keep its ear. freq2 > 0 marks the
        // dual receiver as in use.
        ears.putIfAbsent(r.freq, r.ear);
        if (r.freq2 > 0) ears.putIfAbsent(r.freq2, r.ear2);
    }

    /** Mirrors the microphone preference (key only or radio in hand) to the
        server, once per connection and again whenever it changes. */
    private static void syncMic(Minecraft mc) {
        Object conn = mc.getConnection();
        if (conn == null) return;
        // Resends when either the connection or the preference has changed since the last send.
        if (conn == micSyncedFor && micSent == ClientConfig.keyOnly) return;
        if (!budget()) return;
        // A key held across a reconnect then sends a new "down". On the same connection a pending
        // release is kept.
        if (conn != micSyncedFor) pttSent = false; // on a fresh connection not even the down has arrived
        micSyncedFor = conn;
        micSent = ClientConfig.keyOnly;
        command(ClientConfig.keyOnly ? "walkie mic key" : "walkie mic hand");
    }

    private static void syncPtt(boolean down) {
        long now = System.currentTimeMillis();
        if (down) {
            // Pressing again during the tail cancels the pending release.
            pttUpSince = 0;
            if (!pttSent && budget()) {
                pttSent = true;
                command("walkie ptt down");
            }
        } else if (pttSent) {
            if (pttUpSince == 0) pttUpSince = now;
            /* The release is sent only after a short tail, so frames still in
               flight are relayed before the server drops the key. */
            if (now - pttUpSince < RELEASE_TAIL_MS || !budget()) return;
            pttSent = false;
            command("walkie ptt up");
        }
    }

    private static boolean budget() {
        decay();
        // Example: at spam 120 a send fits (140 <= 140), but at 121 it waits.
        return spam + SPAM_COST <= SPAM_LIMIT;
    }

    private static void decay() {
        long now = System.currentTimeMillis();
        /* One point back every 50 ms. */
        long back = (now - spamAt) / 50;
        spam = Math.max(0, spam - back);
        // The leftover milliseconds carry over, so checks less than 50 ms apart still earn points.
        spamAt += back * 50;
    }

    /** Main hand wins, then offhand, then Curios, then anywhere in the inventory —
        the radio keeps working without being drawn out. */
    static ItemStack target(Player p) {
        // Returns the live stack. The tuner's supplier calls this again each time, so it follows
        // whichever radio is found now.
        if (p.getMainHandItem().getItem() instanceof WalkieItem) return p.getMainHandItem();
        if (p.getOffhandItem().getItem() instanceof WalkieItem) return p.getOffhandItem();
        ItemStack c = Curios.find(p, WalkieTalkies.WALKIE);
        if (c != null) return c;
        // First walkie-talkie in slot order wins.
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (s.getItem() instanceof WalkieItem) return s;
        }
        return null;
    }

    public static void renderHud(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        Player p = mc.player;
        if (p == null) return;

        /* Keep voice chat transmitting while the radio key is held. */
        if (ClientVoice.pttDown && Keys.PTT.isDown()) ClientVoice.holdVoiceChatPtt();

        // tick() replaces the list rather than changing it, so this reference stays consistent for
        // the frame.
        List<RadioView> radios = ClientBridge.radios;
        HudUi.pttKey = Keys.pttName();
        if (ClientVoice.SELF_TEST) selfTest(mc, radios);
        if (radios.isEmpty()) return;

        HudUi.render(new McCanvas(g), g.guiWidth(), g.guiHeight(), radios, ClientBridge::name, System.currentTimeMillis());
    }

    /** Self test: puts a walkie-talkie in hand with the radio check on, waits
        for the HUD to show it and finally opens the tuner. */
    private static void selfTest(Minecraft mc, List<RadioView> radios) {
        long now = System.currentTimeMillis();
        // All step times below are ms since the first HUD frame of the test.
        if (selfTestStart == 0) selfTestStart = now;
        long t = now - selfTestStart;

        // The key test takes the place of the plain test rather than running alongside it.
        if (ClientVoice.SELF_TEST_PTT) { selfTestPtt(radios, t); return; }

        if (selfTestStep == 0 && t > 3000) {
            selfTestStep = 1;
            command("item replace entity @s weapon.mainhand with walkietalkies:walkie_talkie");
            command("walkie echo");
            ClientVoice.LOG.info("[Walkie-Talkies] self test: walkie-talkie in hand, radio check on");
        } else if (selfTestStep == 1 && !radios.isEmpty()) {
            selfTestStep = 2;
            ClientVoice.LOG.info("[Walkie-Talkies] HUD ready: {} walkie-talkie(s), {} MHz",
                radios.size(), radios.get(0).freq / 10.0);
        } else if (selfTestStep == 2 && t > 12000) {
            selfTestStep = 3;
            open(new TunerScreen(() -> Minecraft.getInstance().player == null ? null : target(Minecraft.getInstance().player)));
            ClientVoice.LOG.info("[Walkie-Talkies] tuner open");
        }
    }

    /** Self test of the radio key: carries a walkie-talkie out of hand with
        key-only mic, presses and releases the key, and logs the radio frames
        received before, with and after the key. */
    private static void selfTestPtt(List<RadioView> radios, long t) {
        if (selfTestStep == 0 && t > 3000) {
            selfTestStep = 1;
            ClientConfig.keyOnly = true;
            // Empties the main hand so the radio is carried out of hand, which is where key-only
            // mic matters.
            command("item replace entity @s weapon.mainhand with minecraft:air");
            if (Curios.present())
                command("curios replace walkie_talkie 0 @s with walkietalkies:walkie_talkie");
            else
                command("item replace entity @s container.9 with walkietalkies:walkie_talkie");
            command("walkie echo");
            ClientVoice.LOG.info("[Walkie-Talkies] self test ptt: curios={}, key only, radio check on",
                Curios.present());
        } else if (selfTestStep == 1 && !radios.isEmpty()) {
            selfTestStep = 2;
            command("walkie ear main left");
            RadioView r = radios.get(0);
            ClientVoice.LOG.info("[Walkie-Talkies] HUD ready: {} walkie-talkie(s), {} MHz, where={}",
                radios.size(), r.freq / 10.0, r.where);
        } else if (selfTestStep == 2 && t > 10000) {
            selfTestStep = 3;
            // getAndSet(0) resets the counter, so each phase reports only its own frames.
            ClientVoice.LOG.info("[Walkie-Talkies] self test: radio frames before the key: {}",
                ClientVoice.rxFrames.getAndSet(0));
            Keys.PTT.setDown(true);
            ClientVoice.LOG.info("[Walkie-Talkies] self test: radio key down");
        } else if (selfTestStep == 3 && t > 16000) {
            selfTestStep = 4;
            Keys.PTT.setDown(false);
            ClientVoice.LOG.info("[Walkie-Talkies] self test: radio key up");
        } else if (selfTestStep == 4 && t > 16800) {
            selfTestStep = 5;
            ClientVoice.LOG.info("[Walkie-Talkies] self test: radio frames with the key: {}",
                ClientVoice.rxFrames.getAndSet(0));
        } else if (selfTestStep == 5 && t > 24000) {
            selfTestStep = 6;
            ClientVoice.LOG.info("[Walkie-Talkies] self test: radio frames after the key: {}",
                ClientVoice.rxFrames.getAndSet(0));
            open(new TunerScreen(() -> Minecraft.getInstance().player == null ? null : target(Minecraft.getInstance().player)));
            ClientVoice.LOG.info("[Walkie-Talkies] tuner open");
        }
    }

    /** Every walkie-talkie the player carries, with where it sits:
        3 main hand, 2 offhand, 1 Curios slot, 0 elsewhere in the inventory. */
    static List<RadioView> radios(Player p) {
        // Main hand and offhand are matched by stack identity during the inventory scan.
        List<RadioView> out = new ArrayList<>();
        ItemStack main = p.getMainHandItem(), off = p.getOffhandItem();
        ItemStack curio = Curios.find(p, WalkieTalkies.WALKIE);
        if (curio != null) out.add(view(curio, Radios.CURIOS));
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (s.getItem() instanceof WalkieItem)
                out.add(view(s, s == main ? Radios.MAIN_HAND : s == off ? Radios.OFF_HAND : Radios.INVENTORY));
        }
        return out;
    }

    private static RadioView view(ItemStack s, int where) {
        return new RadioView(Data.freq(s), Data.freq2(s), Data.on(s), Data.ear(s, 0), Data.ear(s, 1), where);
    }

    /** Name of the speaker with the given channel hash, or null for players
        outside the tab list.  On a miss the tab list is re-scanned at most
        once a second. */
    static String name(long hash) {
        if (ClientVoice.DEMO && hash == ClientVoice.DEMO_SENDER) return "Alex";
        String n = NAMES.get(hash);
        long now = System.currentTimeMillis();
        // Misses re-scan at most once per 1000 ms. A hash still unknown returns null until then.
        if (n == null && now - namesAt > 1000) {
            namesAt = now;
            ClientPacketListener c = Minecraft.getInstance().getConnection();
            if (c != null)
                for (PlayerInfo info : c.getOnlinePlayers())
                    NAMES.put(ChannelIds.hash(info.getProfile().id()), info.getProfile().name());
            n = NAMES.get(hash);
        }
        return n;
    }

    private static void open(TunerScreen screen) {
        Minecraft.getInstance().setScreenAndShow(screen);
    }

    /**
     * Single send door for every command this mod issues — tuner, PTT,
     * mic mirror and self-test — so the spam budget sees all of them.
     */
    static void command(String command) {
        Minecraft mc = Minecraft.getInstance();
        // Without a player the command is dropped and costs nothing.
        if (mc.player == null) return;
        decay();
        // Charged even past SPAM_LIMIT, since only callers that check budget() hold back. A burst
        // of tuner commands therefore delays the optional PTT and mic sends.
        spam += SPAM_COST;
        mc.player.connection.sendCommand(command);
    }
}
