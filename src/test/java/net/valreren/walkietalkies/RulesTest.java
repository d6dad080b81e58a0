/*
 * Unit tests for the rules that run without a game: frequency wrapping and parsing, signal level
 * by distance, the per-player radio registry, chat garbling, item data defaults, channel id
 * packing, the tuner's typed entry and debounce, and the HUD's row order. Tests that change static
 * config save it first and restore it in a finally block, because other tests read the same
 * fields.
 */
package net.valreren.walkietalkies;

import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.valreren.walkietalkies.core.*;
import net.valreren.walkietalkies.item.Data;
import net.valreren.walkietalkies.ui.*;
import net.valreren.walkietalkies.voice.ChannelIds;
import org.junit.jupiter.api.Test;

class RulesTest {
    @Test
    void freqWrapsParsesAndFormats() {
        // Frequencies are in tenths of MHz; stepping below 100.0 wraps to 999.9, and stepping past
        // 999.9 wraps to 100.0.
        assertEquals(9999, Freq.wrap(999));
        assertEquals(1000, Freq.wrap(10000));
        assertEquals(1455, Freq.wrap(1455));
        // Parsing accepts a comma or a point and a trailing unit, and rounds extra decimals, so
        // 145.46 becomes 1455.
        assertEquals(1455, Freq.parse("145,5 MHz"));
        assertEquals(1455, Freq.parse("145.46"));
        for (String s : new String[]{"99.9", "1000.0", "abc", null, "", "145.5000"}) assertEquals(-1, Freq.parse(s), s);
        assertEquals("145.5", Freq.format(1455));
    }

    @Test
    void signalFallsWithDistanceAndDimension() {
        int range = ServerConfig.range;
        boolean cross = ServerConfig.crossDimension;
        try {
            ServerConfig.range = 3000;
            int[] d = {750, 1500, 2000, 3000, 3001};
            // The five distances give levels 4, 3, 2, 1 and 0 in turn: 3000 is still level 1, and
            // one block further is out of range.
            for (int i = 0; i < 5; i++) assertEquals(4 - i, ServerConfig.signal(true, d[i]));
            assertEquals(0, ServerConfig.signal(false, 1));
            ServerConfig.crossDimension = true;
            // Another dimension gets no signal unless cross-dimension is on, and then it gets only
            // level 1.
            assertEquals(1, ServerConfig.signal(false, 1));
            ServerConfig.range = 0;
            // Range 0 removes the distance limit, so even 1e9 blocks is full strength.
            assertEquals(4, ServerConfig.signal(true, 1e9));
        } finally {
            ServerConfig.range = range;
            ServerConfig.crossDimension = cross;
        }
    }

    @Test
    void radiosRankPublishTransmitAndGoStale() throws Exception {
        Radios.clear();
        UUID p = UUID.randomUUID();
        // Each report belongs to one tick, and a tick's radios become visible only once a report
        // for a later tick arrives.
        Radios.report(p, 1, 1000, 0, true, 0);
        Radios.report(p, 1, 2000, 0, true, 1);
        assertSame(Radios.NONE, Radios.get(p)); // published by the next tick
        Radios.report(p, 2, 3000, 4000, true, 0);
        var s = Radios.get(p);
        // Of the two tick-1 radios, 2000, reported with the larger last argument, is active;
        // neither counts as in hand, and both frequencies are received in ascending order.
        assertEquals(2000, s.active);
        assertEquals(-1, s.hand);
        assertArrayEquals(new int[]{1000, 2000}, s.rx);
        Radios.setKeyOnly(p, true);
        Radios.setPtt(p, true);
        assertTrue(Radios.ptt(p));
        assertEquals(2000, Radios.transmitting(p));
        Radios.setPtt(p, false);
        assertFalse(Radios.ptt(p));
        // 20000 is outside the band, so only 5000 joins the received list.
        Radios.report(p, 2, 5000, 20000, true, 2); // bad freq2 not heard
        Radios.report(p, 2, 6000, 0, true, 3);
        Radios.report(p, 2, 7000, 0, true, 3); // equal rank: the first stays
        Radios.report(p, 2, 8000, 0, false, 3); // off
        Radios.report(p, 3, 9000, 0, false, 3);
        s = Radios.get(p);
        // The rank-3 radio reported first at tick 2, 6000, is both active and in hand; the off
        // 8000 radio appears nowhere.
        assertEquals(List.of(6000, 6000), List.of(s.active, s.hand));
        assertArrayEquals(new int[]{3000, 4000, 5000, 6000, 7000}, s.rx);
        assertEquals(-1, Radios.transmitting(p)); // key-only without the key
        Radios.setKeyOnly(p, false);
        assertEquals(6000, Radios.transmitting(p));
        Radios.report(p, 4, 1000, 0, true, 3);
        assertSame(Radios.NONE, Radios.get(p)); // tick 3 had only an off radio
        Radios.report(p, 5, 1000, 0, true, 3);
        assertEquals(1000, Radios.get(p).hand);
        // With no further reports, the published state goes stale within 1.6 s.
        Thread.sleep(1600);
        assertSame(Radios.NONE, Radios.get(p));
        // toggleEcho returns the new setting, so the first call turns echo on and the second turns
        // it off.
        assertTrue(Radios.toggleEcho(p) && Radios.echo(p));
        assertFalse(Radios.toggleEcho(p) || Radios.echo(p));
    }

    @Test
    void garbleLosesMoreOnWeakerSignal() {
        String t = "abc d".repeat(400);
        assertEquals(t, Garble.apply(t, 3));
        // 2000 characters, 400 of them spaces; level 3 leaves the text unchanged, and level 1 must
        // lose more characters than level 2.
        int n1 = lost(t, Garble.apply(t, 1)), n2 = lost(t, Garble.apply(t, 2));
        assertTrue(n1 > 0 && n2 < n1, n1 + " vs " + n2);
    }

    /**
     * Counts the changed characters, asserting that the length is kept and that each change turns
     * a non-space into '~' or '-'.
     */
    static int lost(String t, String g) {
        assertEquals(t.length(), g.length());
        int n = 0;
        for (int i = 0; i < t.length(); i++) {
            char c = g.charAt(i);
            if (c != t.charAt(i) && ++n > 0) assertTrue((c == '~' || c == '-') && t.charAt(i) != ' ');
        }
        return n;
    }

    @Test
    void dataReadsDefaultsForMissingAndBadValues() {
        ItemStack st = new ItemStack(new Item(new Item.Properties()));
        // A fresh stack reads 100.0 MHz, no second channel, both ears 0, and on.
        assertEquals(List.of(1000, 0, 0, 0, true), data(st));
        set(st, 50, 20000, 7, -1, false);
        // Out-of-range frequencies and ears read back as their defaults, while the off flag is
        // kept.
        assertEquals(List.of(1000, 0, 0, 0, false), data(st));
        set(st, 1455, 9999, 1, 2, true);
        assertEquals(List.of(1455, 9999, 1, 2, true), data(st));
    }

    static void set(ItemStack s, int f, int f2, int e, int e2, boolean on) {
        Data.setFreq(s, f);
        Data.setFreq2(s, f2);
        Data.setEar(s, 0, e);
        Data.setEar(s, 1, e2);
        Data.setOn(s, on);
    }

    static List<Object> data(ItemStack s) {
        return List.of(Data.freq(s), Data.freq2(s), Data.ear(s, 0), Data.ear(s, 1), Data.on(s));
    }

    @Test
    void channelIdsCarrySenderFreqAndLevel() {
        UUID p = UUID.randomUUID();
        assertEquals(0, ChannelIds.hash(p) >>> 40);
        // Both band edges and a middle value, with every level from 0 to 4, must decode to the
        // same sender hash, frequency and level.
        for (int f : new int[]{1000, 1455, 9999})
            for (int l = 0; l <= 4; l++) {
                UUID id = ChannelIds.make(p, f, l);
                assertTrue(ChannelIds.isWalkie(id));
                assertEquals(List.of(ChannelIds.hash(p), f, l),
                        List.of(ChannelIds.sender(id), ChannelIds.freq(id), ChannelIds.level(id)));
            }
        assertFalse(ChannelIds.isWalkie(p));
    }

    @Test
    void tunerEntryStepsAndDebounce() {
        var calls = new ArrayList<String>();
        // The host records each call by name, so the test can check what was sent and in what
        // order.
        TunerUi t = new TunerUi(new TunerUi.Host() {
            public void tune(int f) { calls.add("tune " + f); }
            public void tune2(int f) { calls.add("tune2 " + f); }
            public void ear(int r, int e) { calls.add("ear"); }
            public void power(boolean o) { calls.add("power"); }
            public void close() { calls.add("close"); }
        }, 1000, true);
        // The digits 1, 4, 5, a backspace and 5 leave three digits typed, so nothing is committed
        // yet.
        type(t, "145\b5"); // backspace removed the 5
        assertEquals(1000, t.freq());
        type(t, "5"); // 4th digit commits
        assertEquals(1455, t.freq());
        // Nothing is sent at tick 100; the tick at 450 reaches the debounce and sends tune 1455.
        t.tick(100);
        assertEquals(List.of(), calls);
        t.tick(450);
        // 98.5 is rejected on Enter; typing 1 and deleting it leaves no entry open, so the next
        // backspace returns false and Enter closes the tuner.
        type(t, "98.5\n1\b"); // out of band; the last \b ends typing
        assertEquals(1455, t.freq());
        assertFalse(t.key(TunerUi.KEY_BACKSPACE, false, 0));
        type(t, "\n");
        assertEquals(List.of("tune 1455", "close"), calls);
        type(t, "999.99\n"); // the 5th digit is ignored
        assertEquals(9999, t.freq());
        // Up from the top of the band wraps to 100.0.
        t.key(TunerUi.KEY_UP, false, 0);
        assertEquals(1000, t.freq());
        type(t, "145,5\n");
        assertEquals(1455, t.freq());
        t.scroll(1, true, 0);
        type(t, "145.5\n");
        assertEquals(1455, t.freq());
        // The downward scroll leaves 145.4, and that last value is the only one sent.
        t.scroll(-1, false, 0);
        t.tick(450); // one send for 4 changes
        // Tab moves to the second receiver, and flush sends its pending change without waiting for
        // the debounce.
        t.key(TunerUi.KEY_TAB, false, 0);
        t.key(TunerUi.KEY_UP, false, 0);
        t.flush();
        assertEquals(List.of("tune 1455", "close", "tune 1454", "tune2 1455"), calls);
    }

    static void type(TunerUi t, String s) {
        for (char c : s.toCharArray())
            if (c == '\b') assertTrue(t.key(TunerUi.KEY_BACKSPACE, false, 0));
            else if (c == '\n') t.key(TunerUi.KEY_ENTER, false, 0);
            else t.typed(c, 0);
    }

    @Test
    void hudRowsActiveFirstNoRepeatsAtMostFour() {
        RadioView a = new RadioView(1455, 1460, true, 0, 0, 0);
        a.active = true;
        // The active radio and its B row come first, then 100.0 and 300.0; the off 200.0 radio and
        // the repeated 145.5 are left out, and the four-row limit leaves no room for 300.0's B
        // row.
        assertEquals(List.of("145.5 MHz", "B 146.0 MHz", "100.0 MHz", "300.0 MHz"), rows(
                new RadioView(2000, 0, false, 0, 0, 1), new RadioView(1000, 0, true, 0, 0, 3), a,
                new RadioView(1455, 0, true, 0, 0, 2), new RadioView(3000, 3100, true, 0, 0, 0)));
        // no active radio: the main-hand one leads, even off
        assertEquals(List.of("100.0 MHz", "145.5 MHz"),
                rows(new RadioView(1455, 0, true, 0, 0, 2), new RadioView(1000, 0, false, 0, 0, 3)));
        ClientConfig.hud = 4;
        try {
            assertEquals(List.of(), rows(a));
        } finally {
            ClientConfig.hud = 0;
        }
    }

    /**
     * Renders the HUD on a 427x240 screen through a stub canvas that records every drawn string
     * and measures 6 px per character, then returns only the frequency rows.
     */
    static List<String> rows(RadioView... r) {
        var out = new ArrayList<String>();
        HudUi.render(new Canvas() {
            public void fill(int a, int b, int c, int d, int e) {}
            public void frame(int a, int b, int c, int d, int e) {}
            public void walkie(int x, int y) {}
            public void text(String s, int x, int y, int c, boolean h) { out.add(s); }
            public void centered(String s, int x, int y, int c, boolean h) { out.add(s); }
            public void textScaled(String s, float x, float y, float k, int c) {}
            public int width(String s) { return 6 * s.length(); }
            public String tr(String k, Object... a) { return k; }
            public void bars(int x, int y, int l, int on, int off) {}
        }, 427, 240, List.of(r), n -> null, 0);
        return out.stream().filter(s -> s.endsWith(" MHz")).toList();
    }
}
