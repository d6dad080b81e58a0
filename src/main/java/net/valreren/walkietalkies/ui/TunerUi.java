/*
 * Draws a two-receiver radio tuner panel and turns clicks, scroll, keys and typed digits into
 * frequency, ear and settings changes. `set` records a new frequency and a timestamp. `tick` waits
 * until nothing has changed for 450 ms and then calls `flush`, which passes the host only the
 * values that differ from what it last sent. `layout` must run before `render` and `click`,
 * because both use the same `x0`/`y0` origin and the same hard-coded rectangles, so they have to
 * stay in step. The HUD, beep and mic buttons write the static `ClientConfig` fields and save them
 * straight away.
 */
package net.valreren.walkietalkies.ui;

import net.valreren.walkietalkies.core.ClientConfig;
import net.valreren.walkietalkies.core.Freq;
import net.valreren.walkietalkies.voice.ClientVoice;

/**
 * The tuner face.
 * A raw-input widget: it owns its geometry, hit-testing and number-entry state,
 * and renders through the {@link Canvas} wrapper.
 */
public final class TunerUi {
    // Key codes the screen forwards to key().
    public static final int KEY_ENTER = 1;
    public static final int KEY_BACKSPACE = 2;
    public static final int KEY_ESCAPE = 3;
    public static final int KEY_UP = 4;
    public static final int KEY_DOWN = 5;
    public static final int KEY_LEFT = 6;
    public static final int KEY_RIGHT = 7;
    public static final int KEY_TAB = 8;

    /**
     * These values index `EARS` and are the values the ear button cycles through.
     */
    public static final int EAR_BOTH = 0;
    public static final int EAR_LEFT = 1;
    public static final int EAR_RIGHT = 2;

    /**
     * Callbacks into the owning screen: tune calls arrive debounced through `flush`, while ear,
     * power and close are called as soon as the click happens.
     */
    public interface Host {
        /** Retune receiver A. */
        void tune(int freq);
        /** Retune receiver B. {@code 0} takes it off the air. */
        void tune2(int freq);
        /**
         * `receiver` is 0 for A and 1 for B; `ear` is 0, 1 or 2 as cycled by the ear button.
         */
        void ear(int receiver, int ear);
        void power(boolean on);
        void close();
    }

    /**
     * Panel size; every drawn or hit-tested rectangle is offset from the centred origin set by
     * `layout`.
     */
    private static final int W = 272, H = 188;
    // Deltas are in 0.1 MHz units.
    private static final int[] STEPS = { -100, -10, -1, 1, 10, 100 };
    /**
     * Index-aligned with `STEPS`, so the i-th button's label and delta always match.
     */
    private static final String[] STEP_LABELS = { "-10", "-1", "-0.1", "+0.1", "+1", "+10" };
    private static final String[] EARS = { "both", "left", "right" };
    private static final long APPLY_DELAY_MS = 450;

    private final Host host;
    private int freq;
    /** {@code 0} = receiver B powered off. */
    private int freq2;
    /**
     * Ear setting per receiver, indexed by `sel`; `render` indexes `EARS` with it, so each value
     * must be 0 to 2.
     */
    private final int[] ear = new int[2];
    private boolean on;
    /**
     * Last values handed to the host; a difference from `freq`/`freq2` means a change is still
     * pending.
     */
    private int sentFreq;
    private int sentFreq2;
    /**
     * Keeps B's frequency after B is switched off, so the display and stepping resume from it.
     */
    private int lastFreq2;
    /** Which receiver the controls adjust: 0 = A, 1 = B. */
    private int sel;
    /**
     * Time of the last accepted change; `tick` measures the debounce delay from here.
     */
    private long changedAt;
    /**
     * Null outside number entry; otherwise the typed digits plus at most one '.'.
     */
    private String typing;
    /**
     * The display shows the error colour and range message until this time.
     */
    private long errorUntil;
    private int x0, y0;

    public TunerUi(Host host, int freq, boolean on) {
        // Starts with receiver B off and both ears set to 0 (both).
        this(host, freq, on, 0, 0, 0);
    }

    public TunerUi(Host host, int freq, boolean on, int freq2, int ear, int ear2) {
        this.host = host;
        // An invalid A falls back to `Freq.MIN` and an invalid B to 0 (off); the sent values are
        // set to match, so building the widget never calls the host.
        this.freq = Freq.valid(freq) ? freq : Freq.MIN;
        this.sentFreq = this.freq;
        this.freq2 = Freq.valid(freq2) ? freq2 : 0;
        this.sentFreq2 = this.freq2;
        this.lastFreq2 = this.freq2;
        this.ear[0] = ear;
        this.ear[1] = ear2;
        this.on = on;
    }

    public void layout(int screenW, int screenH) {
        // Centres the panel; for example, `screenW` 400 gives `x0` = (400 - 272) / 2 = 64.
        x0 = (screenW - W) / 2;
        y0 = (screenH - H) / 2;
    }

    /** The frequency the big display and the +/- buttons act on. */
    private int current() {
        if (sel == 0) return freq;
        // With B off this shows `lastFreq2`, or A's frequency if B has never been tuned. Example:
        // `freq2` 0, `lastFreq2` 0, `freq` 985 returns 985; a +0.1 step then passes
        // `Freq.wrap(986)` to `set`, which puts B back on the air.
        return freq2 > 0 ? freq2 : (lastFreq2 > 0 ? lastFreq2 : freq);
    }

    public void render(Canvas c, int mx, int my, long now) {
        int x = x0, y = y0;
        c.fill(x - 1, y - 1, x + W + 1, y + H + 1, 0xFF0A0C0E);
        c.fill(x, y, x + W, y + H, 0xFF2B3036);
        c.fill(x + 2, y + 2, x + W - 2, y + 4, 0xFF3C434B);

        c.text(c.tr("walkietalkies.screen.title"), x + 10, y + 9, 0xFFD8DEE4, true);
        button(c, x + W - 50, y + 6, 40, 15, on ? c.tr("walkietalkies.screen.on") : c.tr("walkietalkies.screen.off"), mx, my,
                on ? 0xFF2E7A3A : 0xFF7A2E2E, 0xFFFFFFFF);
        // The power LED alternates between two greens every 600 ms while on.
        c.fill(x + W - 58, y + 11, x + W - 54, y + 15, on ? ((now / 600) % 2 == 0 ? 0xFF50FF50 : 0xFF30A030) : 0xFF402020);

        // LCD display — shows whichever receiver the controls are adjusting.
        boolean bOff = sel == 1 && freq2 == 0;
        boolean lit = on && !bOff;
        int lx0 = x + 10, ly0 = y + 26, lx1 = x + W - 10, ly1 = y + 70;
        c.fill(lx0 - 1, ly0 - 1, lx1 + 1, ly1 + 1, 0xFF0A0C0E);
        c.fill(lx0, ly0, lx1, ly1, lit ? 0xFF16301C : 0xFF141A16);
        int lcd = lit ? 0xFF8CF08C : 0xFF3A5A40;
        c.text(c.tr(sel == 0 ? "walkietalkies.screen.rx_a" : "walkietalkies.screen.rx_b"), lx0 + 4, ly0 + 3, lit ? 0xFF5E8A5E : 0xFF3A5A40, false);
        String big;
        // The entry cursor blinks every 400 ms.
        if (typing != null) big = typing + ((now / 400) % 2 == 0 ? "_" : " ");
        else if (bOff) big = "---.-";
        else big = Freq.format(current());
        boolean error = now < errorUntil;
        float scale = 3.0F;
        // The text width is measured at scale 1 and multiplied, to centre the 3× text.
        int bw = (int) (c.width(big) * scale);
        // Display centre, nudged left of the panel centre.
        int cx = (lx0 + lx1) / 2 - 12;
        c.textScaled(big, cx - bw / 2f, ly0 + 11, scale, error ? 0xFFFF5555 : lcd);
        c.text("MHz", cx + bw / 2 + 4, ly0 + 25, lcd, false);

        // Priority: error, then typing, then power off, then B off; "tuned" appears only when both
        // receivers match what was last sent.
        String sub;
        if (error) sub = c.tr("walkietalkies.screen.invalid", Freq.format(Freq.MIN), Freq.format(Freq.MAX));
        else if (typing != null) sub = c.tr("walkietalkies.screen.typing");
        else if (!on) sub = c.tr("walkietalkies.screen.is_off");
        else if (bOff) sub = c.tr("walkietalkies.screen.b_off");
        else if (freq == sentFreq && freq2 == sentFreq2) sub = c.tr("walkietalkies.screen.tuned");
        else sub = c.tr("walkietalkies.screen.tuning");
        c.text(sub, lx0 + 4, ly1 - 10, on ? 0xFF5E8A5E : 0xFF3A5A40, false);

        if (lit) {
            int f = current();
            int level = 0;
            // The meter shows the loudest speaker on the displayed frequency only.
            for (ClientVoice.Speaker s : ClientVoice.speakers()) {
                if (s.freq == f) level = Math.max(level, s.level);
            }
            c.bars(lx1 - 16, ly0 + 12, level, 0xFFFFC040, 0xFF24402A);
            // TX appears only on receiver A, and only when transmitting on A's frequency.
            if (sel == 0 && ClientVoice.transmitting()
                    && ClientVoice.transmitFreq() == freq) {
                c.text("TX", lx1 - 16, ly0 + 16, 0xFFFF5555, false);
            } else if (level > 0) {
                c.text("RX", lx1 - 16, ly0 + 16, 0xFFFFC040, false);
            }
        }

        // Receiver tabs (A / B) and the selected receiver's ear.
        int ry = y + 76;
        tab(c, x + 10, ry, "A " + Freq.format(freq), sel == 0, true, mx, my);
        tab(c, x + 94, ry, freq2 > 0 ? "B " + Freq.format(freq2) : c.tr("walkietalkies.screen.b_tab_off"), sel == 1, freq2 > 0, mx, my);
        String earLabel = c.tr("walkietalkies.screen.ear", c.tr("walkietalkies.ear." + EARS[ear[sel]]));
        // The ear button shrinks when B is on to make room for the "x" button; `click` uses the
        // same width test.
        button(c, x + 178, ry, (sel == 1 && freq2 > 0) ? 64 : 84, 16, earLabel, mx, my, 0xFF3A4048, 0xFFD0D6DC);
        if (sel == 1 && freq2 > 0) button(c, x + 246, ry, 16, 16, "x", mx, my, 0xFF6A3434, 0xFFFFFFFF);

        int by = y + 98;
        for (int i = 0; i < STEPS.length; i++) {
            button(c, x + 17 + i * 40, by, 38, 16, STEP_LABELS[i], mx, my, 0xFF454D57, 0xFFE8ECF0);
        }

        c.text(c.tr("walkietalkies.screen.memories"), x + 10, y + 120, 0xFF9AA4AE, false);
        // While B is off, -1 is the value the memory highlight compares against.
        int cur = bOff ? -1 : current();
        for (int i = 0; i < ClientConfig.MEMORIES; i++) {
            int memoryX = x + 10 + i * 64;
            boolean current = ClientConfig.memories[i] == cur;
            button(c, memoryX, y + 131, 60, 18, "M" + (i + 1) + " " + Freq.format(ClientConfig.memories[i]), mx, my,
                    current ? 0xFF2F5A3A : 0xFF3A4048, current ? 0xFF8CF08C : 0xFFD0D6DC);
        }

        String hud = c.tr("walkietalkies.screen.hud", c.tr("walkietalkies.hud_pos." + ClientConfig.HUD_POSITIONS[ClientConfig.hud]));
        button(c, x + 10, y + 156, 72, 16, hud, mx, my, 0xFF3A4048, 0xFFD0D6DC);
        String beeps = c.tr(ClientConfig.beeps ? "walkietalkies.screen.beeps_on" : "walkietalkies.screen.beeps_off");
        button(c, x + 86, y + 156, 62, 16, beeps, mx, my, 0xFF3A4048, 0xFFD0D6DC);
        // Label shows the current push-to-talk mode.
        String mic = c.tr(ClientConfig.keyOnly ? "walkietalkies.screen.mic_key" : "walkietalkies.screen.mic_hand");
        button(c, x + 152, y + 156, 66, 16, mic, mx, my,
                ClientConfig.keyOnly ? 0xFF5A4A2A : 0xFF3A4048, 0xFFD0D6DC);
        button(c, x + 222, y + 156, 40, 16, c.tr("walkietalkies.screen.done"), mx, my, 0xFF4A6A8A, 0xFFFFFFFF);

        String help = c.tr("walkietalkies.screen.help");
        if (in(mx, my, x + 152, y + 156, 66, 16)) {
            help = c.tr(ClientConfig.keyOnly ? "walkietalkies.screen.mic_key_help" : "walkietalkies.screen.mic_hand_help");
        } else if (in(mx, my, x + 10, ry, 164, 16)) {
            help = c.tr("walkietalkies.screen.rx_help");
        }
        while (c.width(help) > W - 8 && help.length() > 4) help = help.substring(0, help.length() - 2) + "\u2026";
        c.centered(help, x + W / 2, y + H - 12, 0xFF7E8A96, false);
    }

    private static void tab(Canvas c, int x, int y, String label, boolean selected, boolean lit, int mx, int my) {
        int color = selected ? 0xFF2F5A3A : 0xFF30363D;
        int text = selected ? 0xFF8CF08C : (lit ? 0xFFD0D6DC : 0xFF7E8A96);
        button(c, x, y, 80, 16, label, mx, my, color, text);
        if (selected) c.fill(x + 2, y + 14, x + 78, y + 15, 0xFF8CF08C);
    }

    private static void button(Canvas c, int x, int y, int w, int h, String label, int mx, int my, int color, int textColor) {
        // Half-open bounds, the same test as `in`, so hover and click agree at edges.
        boolean hover = mx >= x && mx < x + w && my >= y && my < y + h;
        c.fill(x, y, x + w, y + h, 0xFF101214);
        c.fill(x + 1, y + 1, x + w - 1, y + h - 1, hover ? brighter(color) : color);
        c.fill(x + 1, y + 1, x + w - 1, y + 2, brighter(brighter(color)));
        String s = label;
        while (c.width(s) > w - 4 && s.length() > 1) s = s.substring(0, s.length() - 1);
        c.centered(s, x + w / 2, y + (h - 8) / 2, textColor, false);
    }

    private static int brighter(int argb) {
        // Adds 22 to each channel, capped at 255, and keeps alpha; for example, 0x3A becomes 0x50.
        int r = Math.min(255, ((argb >> 16) & 0xFF) + 22);
        int g = Math.min(255, ((argb >> 8) & 0xFF) + 22);
        int b = Math.min(255, (argb & 0xFF) + 22);
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    private static boolean in(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** @return false when the click landed on nothing, so the screen can ignore it. */
    public boolean click(double mx, double my, boolean shift, long now) {
        int x = x0, y = y0;
        // Power takes effect at once; it does not go through the debounce.
        if (in(mx, my, x + W - 50, y + 6, 40, 15)) {
            on = !on;
            host.power(on);
            ClientVoice.powerSound(on);
            return true;
        }
        // Receiver tabs.
        int ry = y + 76;
        // Checks follow the layout, and the first rectangle hit handles the click.
        if (in(mx, my, x + 10, ry, 80, 16)) { select(0); return true; }
        if (in(mx, my, x + 94, ry, 80, 16)) { select(1); return true; }
        if (sel == 1 && freq2 > 0 && in(mx, my, x + 246, ry, 16, 16)) {
            // Take receiver B off the air, remembering its frequency for the display.
            flush();
            lastFreq2 = freq2;
            freq2 = 0;
            sentFreq2 = 0;
            host.tune2(0);
            ClientVoice.tickSound();
            return true;
        }
        if (in(mx, my, x + 178, ry, (sel == 1 && freq2 > 0) ? 64 : 84, 16)) {
            // Cycles 0 → 1 → 2 → 0.
            ear[sel] = (ear[sel] + 1) % EARS.length;
            host.ear(sel, ear[sel]);
            ClientVoice.tickSound();
            return true;
        }
        for (int i = 0; i < STEPS.length; i++) {
            if (in(mx, my, x + 17 + i * 40, y + 98, 38, 16)) {
                step(STEPS[i], now);
                return true;
            }
        }
        for (int i = 0; i < ClientConfig.MEMORIES; i++) {
            if (in(mx, my, x + 10 + i * 64, y + 131, 60, 18)) {
                // Shift-click stores the displayed frequency in the slot; a plain click recalls it
                // through `set`, so it is debounced like any step.
                if (shift) {
                    if (sel == 1 && freq2 == 0) return true;   // nothing to store
                    ClientConfig.memories[i] = current();
                    ClientConfig.save();
                    ClientVoice.tickSound();
                } else {
                    set(ClientConfig.memories[i], now);
                }
                return true;
            }
        }
        // HUD position cycle.
        if (in(mx, my, x + 10, y + 156, 72, 16)) {
            // Wraps round the position list.
            ClientConfig.hud = (ClientConfig.hud + 1) % ClientConfig.HUD_POSITIONS.length;
            ClientConfig.save();
            return true;
        }
        // Frequency beeps.
        if (in(mx, my, x + 86, y + 156, 62, 16)) {
            ClientConfig.beeps = !ClientConfig.beeps;
            ClientConfig.save();
            return true;
        }
        // PTT mode: hand-held or key.
        if (in(mx, my, x + 152, y + 156, 66, 16)) {
            ClientConfig.keyOnly = !ClientConfig.keyOnly;
            ClientConfig.save();
            ClientVoice.tickSound();
            return true;
        }
        if (in(mx, my, x + 222, y + 156, 40, 16)) {
            host.close();
            return true;
        }
        // No control hit.
        return false;
    }

    private void select(int receiver) {
        // Re-selecting the active receiver does nothing; switching drops any partly typed entry.
        if (sel == receiver) return;
        typing = null;
        sel = receiver;
        ClientVoice.tickSound();
    }

    /** Shift steps in 1.0 MHz increments instead of 0.1. */
    public void scroll(double amount, boolean shift, long now) {
        if (amount == 0) return;
        // Only the sign of `amount` counts: one step per call, ten with Shift.
        step((amount > 0 ? 1 : -1) * (shift ? 10 : 1), now);
    }

    /** @return true when the key was consumed, so the screen can cancel its default. */
    public boolean key(int key, boolean shift, long now) {
        switch (key) {
            case KEY_UP, KEY_RIGHT -> { step(shift ? 10 : 1, now); return true; }
            case KEY_DOWN, KEY_LEFT -> { step(shift ? -10 : -1, now); return true; }
            case KEY_TAB -> { select(1 - sel); return true; }
            // Removing the last character leaves entry mode; when not typing the key is not
            // consumed.
            case KEY_BACKSPACE -> {
                if (typing != null) {
                    typing = typing.length() <= 1 ? null : typing.substring(0, typing.length() - 1);
                    return true;
                }
                return false;
            }
            case KEY_ENTER -> {
                // Enter commits an entry if one is open, and otherwise closes the screen.
                if (typing != null) commitTyping(now);
                else host.close();
                return true;
            }
            case KEY_ESCAPE -> {
                if (typing != null) { typing = null; return true; }
                return false;
            }
            default -> { return false; }
        }
    }

    /** A digit, or {@code .} to enter the fractional part directly ("98.5"). */
    public boolean typed(char ch, long now) {
        if (ch >= '0' && ch <= '9') {
            String t = typing == null ? "" : typing;
            // At most four digits, not counting the dot; further digits are swallowed (consumed
            // but ignored).
            if (t.replace(".", "").length() >= 4) return true;
            typing = t + ch;
            // A fourth digit with no dot commits at once; for example, typing 0985 commits 985
            // tenths.
            if (!typing.contains(".") && typing.length() == 4) commitTyping(now);
            return true;
        }
        // A comma is stored as '.'; it is accepted only once and only after at least one digit.
        if ((ch == '.' || ch == ',') && typing != null && !typing.contains(".")) {
            typing = typing + ".";
            return true;
        }
        return false;
    }

    private void commitTyping(long now) {
        // Entry mode is cleared before parsing, so both valid and invalid entries leave it.
        String t = typing;
        typing = null;
        int f;
        // "98.5" is MHz. A bare 4-digit run is tenths.
        if (t.contains(".")) f = Freq.parse(t);
        else if (t.length() == 4) f = Integer.parseInt(t);
        else f = Freq.parse(t);
        // An out-of-range value changes nothing and shows the error for 1.5 s.
        if (!Freq.valid(f)) {
            errorUntil = now + 1500;
            return;
        }
        set(f, now);
    }

    /** Nudges by a signed amount in 0.1 MHz units. */
    private void step(int tenths, long now) {
        set(Freq.wrap(current() + tenths), now);
    }

    private void set(int f, long now) {
        if (sel == 0) {
            // An unchanged value skips the sound and leaves the debounce timer alone.
            if (f == freq) return;
            freq = f;
        } else {
            if (f == freq2) return;
            freq2 = f;
            // Keeps B's remembered frequency up to date for a later switch-off.
            lastFreq2 = f;
        }
        // Each change restarts the delay, so a run of quick steps sends only the final value.
        changedAt = now;
        ClientVoice.tickSound();
    }

    /** Sends pending frequency changes once they have been still for {@link #APPLY_DELAY_MS}. */
    public void tick(long now) {
        // For example, steps at 1000 ms and 1300 ms are sent on the first tick at or after 1750
        // ms.
        if ((freq != sentFreq || freq2 != sentFreq2) && now - changedAt >= APPLY_DELAY_MS) flush();
    }

    /**
     * Sends only the receivers whose value differs from the last sent value; with nothing pending
     * it does nothing.
     */
    public void flush() {
        if (freq != sentFreq) {
            sentFreq = freq;
            host.tune(freq);
        }
        if (freq2 != sentFreq2) {
            sentFreq2 = freq2;
            host.tune2(freq2);
        }
    }

    /**
     * May be a value not yet sent to the host.
     */
    public int freq() {
        return freq;
    }

    /**
     * 0 while receiver B is off.
     */
    public int freq2() {
        return freq2;
    }
}
