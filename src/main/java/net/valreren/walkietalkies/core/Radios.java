package net.valreren.walkietalkies.core;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's view of who is holding walkie-talkies: filled by per-tick reports
 * for each player's radios and read when deciding who transmits and who listens.
 */
public final class Radios {

    private Radios() {}

    /**
     * Everything needed about one player's radios, snapshotted whole so a reader
     * never sees a mix of old and new state.
     */
    public static final class State {
        /**
         * Frequency of the best radio in a hand, or -1.
         */
        public final int hand;
        /**
         * Frequency of the best-ranked radio anywhere, or -1.
         */
        public final int active;
        /**
         * Every frequency heard this frame, without duplicates; never written after construction.
         */
        public final int[] rx;

        State(int hand, int active, int[] rx) {
            this.hand = hand;
            this.active = active;
            this.rx = rx;
        }

        public boolean listens(int freq) {
            for (int f : rx) if (f == freq) return true;
            return false;
        }
    }

    /** Players with no walkie-talkie: nothing to transmit, nothing to hear. */
    public static final State NONE = new State(-1, -1, new int[0]);

    /**
     * Milliseconds without any tick report and the player counts as away: their
     * radios stop receiving.
     */
    public static final long STALE_MS = 1500L;
    /**
     * A key-down older than five minutes stops counting, so a lost key-up cannot transmit forever.
     */
    private static final long PTT_MAX_MS = 300_000L;

    /** Ranks of where a radio is held: a player's own hands beat their slots. */
    public static final int MAIN_HAND = 3, OFF_HAND = 2, CURIOS = 1, INVENTORY = 0;

    private static final class Entry {
        // Reports arrive once per radio per tick: the tick is the frame, and the
        // published snapshot only moves once a new tick shows up.
        long tick = Long.MIN_VALUE;
        volatile long seenMs = System.currentTimeMillis();
        // The snapshot readers see: replaced whole, never mutated.
        volatile State published = NONE;
        // The frame being gathered, the best-ranked radio decides.
        int pendingHand = -1;
        int pendingHandRank = -1;
        int pendingActive = -1;
        int pendingActiveRank = -1;
        int[] pendingRx = new int[4];
        int pendingCount;
    }

    private static final Map<UUID, Entry> ENTRIES = new ConcurrentHashMap<>();

    /**
     * Notes one radio in the player's current frame. A higher rank wins; an equal
     * rank keeps the first.
     */
    public static void report(UUID player, long tick, int freq, int freq2, boolean on, int where) {
        Entry e = ENTRIES.computeIfAbsent(player, k -> new Entry());
        // The entry lock guards every pending field; readers touch only the volatile ones.
        synchronized (e) {
            // A new tick closes the previous frame. It is published only when the next tick's
            // first report arrives, so readers always see a finished tick.
            if (tick != e.tick) {
                if (e.tick != Long.MIN_VALUE) publish(e);
                e.tick = tick;
                e.pendingHand = -1;
                e.pendingHandRank = -1;
                e.pendingActive = -1;
                e.pendingActiveRank = -1;
                e.pendingCount = 0;
            }
            // An off radio still opens the frame. If every radio is off, publish gives NONE but
            // still refreshes seenMs.
            if (!on) return; // an off radio listens to nothing
            // the radio in hand must be in a hand, not just any worn radio
            if (where >= OFF_HAND && where > e.pendingHandRank) {
                e.pendingHandRank = where;
                e.pendingHand = freq;
            }
            // Strictly greater, so on an equal rank the first report stays.
            if (where > e.pendingActiveRank) {
                e.pendingActiveRank = where;
                e.pendingActive = freq;
            }
            listen(e, freq);
            // The second frequency counts only if it is inside the band; the first is added as
            // given.
            if (Freq.valid(freq2)) listen(e, freq2);
        }
    }

    private static void listen(Entry e, int freq) {
        for (int i = 0; i < e.pendingCount; i++) if (e.pendingRx[i] == freq) return;
        // Capacity starts at four and doubles as needed.
        if (e.pendingCount == e.pendingRx.length) e.pendingRx = Arrays.copyOf(e.pendingRx, e.pendingCount * 2);
        e.pendingRx[e.pendingCount++] = freq;
    }

    private static void publish(Entry e) {
        // Trimmed copy, so later pending writes never reach a published State.
        e.published = e.pendingCount == 0
                ? NONE
                : new State(e.pendingHand, e.pendingActive,
                Arrays.copyOf(e.pendingRx, e.pendingCount));
        // Time of the last publish, not of the last report.
        e.seenMs = System.currentTimeMillis();
    }

    /** The last tick's full radio picture; NONE if nothing was seen recently. */
    public static State get(UUID player) {
        Entry e = ENTRIES.get(player);
        if (e == null) return NONE;
        long now = System.currentTimeMillis();
        if (now - e.seenMs > STALE_MS) {
            // After a minute the entry is dropped; the two-argument remove keeps an entry created
            // meanwhile by a new report.
            if (now - e.seenMs > 60_000L) ENTRIES.remove(player, e);
            return NONE;
        }
        return e.published;
    }

    /**
     * The frequency this player transmits on: while the push-to-talk key is down,
     * the best-ranked radio; otherwise the one in hand, or -1 for key-only players.
     */
    public static int transmitting(UUID player) {
        State s = get(player);
        // The push-to-talk key wins over key-only mode.
        if (ptt(player) && s.active >= 0) return s.active;
        // Key-only players never transmit from the hand radio alone.
        if (KEY_ONLY.contains(player)) return -1;
        return s.hand;
    }

    /** Every player with a tracked entry. */
    public static Set<UUID> players() {
        // Live view of the map; it may include entries that get() would report as NONE.
        return ENTRIES.keySet();
    }

    // When each player pressed the push-to-talk key; removed when it is released.
    private static final Map<UUID, Long> PTT = new ConcurrentHashMap<>();

    /** Records the push-to-talk key going down or up for the player. */
    public static void setPtt(UUID player, boolean down) {
        if (down) PTT.put(player, System.currentTimeMillis()); else PTT.remove(player);
    }

    /** True while the key is down, for at most five minutes after it was pressed. */
    public static boolean ptt(UUID player) {
        Long since = PTT.get(player);
        return since != null && System.currentTimeMillis() - since < PTT_MAX_MS;
    }

    // Players who transmit over the radio only with the push-to-talk key instead of
    // with the radio in their hand.
    private static final Set<UUID> KEY_ONLY = ConcurrentHashMap.newKeySet();

    public static void setKeyOnly(UUID player, boolean keyOnly) {
        if (keyOnly) KEY_ONLY.add(player); else KEY_ONLY.remove(player);
    }

    /**
     * Players with echo on: toggleEcho flips the state and returns it. Held only in memory.
     */
    private static final Set<UUID> ECHO = ConcurrentHashMap.newKeySet();

    public static boolean toggleEcho(UUID player) {
        // remove() tells whether echo was on, so one call both tests and clears it.
        if (ECHO.remove(player)) return false;
        ECHO.add(player);
        return true;
    }

    public static boolean echo(UUID player) {
        return ECHO.contains(player);
    }

    /**
     * Drops all state, including echo, push-to-talk and key-only settings.
     */
    public static void clear() {
        ENTRIES.clear();
        ECHO.clear();
        PTT.clear();
        KEY_ONLY.clear();
    }
}
