package net.valreren.walkietalkies.voice;

import java.util.UUID;

/**
 * Relay channel ids that carry everything the listener needs. Most significant half: a 24-bit mark
 * ("WAL") over the sender's 40-bit hash. Least significant half: the frequency in tenths (14 bits)
 * over the signal level (3 bits), every higher bit zero.
 */
public final class ChannelIds {
    private ChannelIds() {}

    private static final long MARK = 0x57414CL; // "WAL"
    private static final long HASH_MASK = 0xFF_FFFF_FFFFL; // 40 bits

    public static UUID make(UUID sender, int freq, int level) {
        return new UUID(MARK << 40 | hash(sender), (long) (freq & 0x3FFF) << 3 | (level & 7));
    }

    /** 40-bit hash of a player id, so clients can map a channel to a name from the tab list. */
    public static long hash(UUID player) {
        long h = player.getMostSignificantBits() * 0x9E3779B97F4A7C15L ^ player.getLeastSignificantBits();
        h ^= h >>> 31;
        h *= 0xBF58476D1CE4E5B9L;
        h ^= h >>> 29;
        return h & HASH_MASK;
    }

    /** The mark and the zero upper bits together leave a random UUID a 2^-71 chance. */
    public static boolean isWalkie(UUID id) {
        return id.getMostSignificantBits() >>> 40 == MARK && id.getLeastSignificantBits() >>> 17 == 0;
    }

    public static long sender(UUID id) {
        return id.getMostSignificantBits() & HASH_MASK;
    }

    public static int freq(UUID id) {
        return (int) (id.getLeastSignificantBits() >>> 3) & 0x3FFF;
    }

    public static int level(UUID id) {
        return (int) id.getLeastSignificantBits() & 7;
    }
}
