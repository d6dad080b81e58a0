/*
 * Draws the corner HUD. It picks a main radio, builds rows from radios' first and second
 * frequencies with a cap and no duplicate frequencies, and draws each row as a box. Each box holds
 * a frequency label, an ear marker and a TX, RX or idle status. Status comes from ClientVoice,
 * speaker names come from the names function, and all drawing goes through Canvas.
 * ClientConfig.hud picks the corner, and a value of 4 or more hides the HUD.
 */
package net.valreren.walkietalkies.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongFunction;

import net.valreren.walkietalkies.core.ClientConfig;
import net.valreren.walkietalkies.core.Freq;
import net.valreren.walkietalkies.voice.ClientVoice;

/**
 * Small corner HUD: stacked rows, one per visible channel, each with its own
 * freq and TX/RX, and L/R for the ear setting. Position from config: 0 TL, 1 TR, 2 BL, 3 BR, 4 off.
 */
public final class HudUi {
    private HudUi() {}

    public static final int GREEN = 0xFF8CF08C;
    public static final int DIM = 0xFF5E8A5E;
    public static final int RED = 0xFFFF5555;
    public static final int AMBER = 0xFFFFC040;
    public static final int AQUA = 0xFF7FD8E8;
    static final int BG = 0xB0101410;
    static final int BORDER = 0xFF2E3A2E;

    private static final int W = 148;
    private static final int ROW = 30;
    private static final int MAX_ROWS = 4;

    /** Key name shown in the talk hints. */
    public static volatile String pttKey = "B";

    private static final class Row {
        final RadioView radio;
        final boolean second;
        Row(RadioView radio, boolean second) { this.radio = radio; this.second = second; }
        int freq() { return second ? radio.freq2 : radio.freq; }
        int ear() { return second ? radio.ear2 : radio.ear; }
    }

    public static void render(Canvas c, int screenW, int screenH, List<RadioView> radios, LongFunction<String> names, long now) {
        int pos = ClientConfig.hud;
        if (radios.isEmpty() || pos >= 4) return;

        // gather rows: the active radio and its freq2 first, then other on walkies
        List<Row> rows = new ArrayList<>();
        RadioView main = null;
        for (RadioView r : radios) {
            // If several radios are flagged active, the last one in the list wins.
            if (r.active) main = r;
        }
        if (main == null) {
            // no clicked active (e.g. only a curios walkie), pick from hand
            for (RadioView r : radios) {
                // With no active radio, the held radio with the highest where becomes main, so the
                // main hand (3) beats the offhand (2).
                if (r.inHand() && (main == null || r.where > main.where)) main = r;
            }
        }
        if (main != null) {
            // Main is added even when it is off so that its off state shows; its second row
            // appears only when it is on. Both rows skip add, so the cap and the duplicate check
            // don't apply to them.
            rows.add(new Row(main, false));
            if (main.on && main.freq2 > 0) rows.add(new Row(main, true));
        }
        for (RadioView r : radios) {
            // Radios that are off are left out, apart from main.
            if (!r.on || r == main) continue;
            add(rows, new Row(r, false));
            if (r.freq2 > 0) add(rows, new Row(r, true));
        }
        if (rows.isEmpty()) return;

        var speakers = ClientVoice.speakers();
        boolean tx = ClientVoice.transmitting();
        // The height is the rows plus 2-pixel gaps; for example, 3 rows give 3*30+2*2 = 94.
        int h = rows.size() * ROW + (rows.size() - 1) * 2;
        // Positions 1 and 3 are right-aligned with a 4-pixel margin, at screenW-152.
        int x = (pos == 1 || pos == 3) ? screenW - W - 4 : 4;
        // Bottom positions sit 4 pixels up, and bottom-left sits 48 pixels up; top positions use
        // y=4.
        int y = (pos >= 2) ? screenH - h - (pos == 2 ? 48 : 4) : 4;
        for (Row r : rows) {
            // TX is shown only on main's first row, and only when its frequency is the one being
            // transmitted on.
            boolean txRow = tx && !r.second && r.radio.active && ClientVoice.transmitFreq() == r.radio.freq;
            drawRow(c, x, y, r, txRow, speakers, names, now);
            y += ROW + 2;
        }
    }

    private static void add(List<Row> rows, Row row) {
        if (rows.size() >= MAX_ROWS) return;
        for (Row o : rows) {
            // A row is dropped if an already-listed row of a radio that is on has the same
            // frequency.
            if (o.radio.on && o.freq() == row.freq()) return;
        }
        rows.add(row);
    }

    private static void drawRow(Canvas c, int x, int y, Row row, boolean tx,
                                List<ClientVoice.Speaker> speakers, LongFunction<String> names, long now) {
        RadioView r = row.radio;
        boolean main = !row.second && r.active;
        c.fill(x, y, x + W, y + ROW, BG);
        // The border is red while transmitting, green for main, and the plain border otherwise.
        c.frame(x, y, x + W, y + ROW, tx ? 0xFF7A2A2A : (main ? 0xFF3E5A3E : BORDER));
        c.walkie(x + 3, y + 7);

        int textX = x + 22;
        String label = (row.second ? "B " : "") + Freq.format(row.freq()) + " MHz";
        // An off radio shows only a dim label, OFF, and a turn-on hint, and skips all voice
        // status.
        if (!r.on) {
            c.text(label, textX, y + 5, DIM, false);
            c.text(c.tr("walkietalkies.hud.off"), x + W - 4 - c.width(c.tr("walkietalkies.hud.off")), y + 5, RED, false);
            c.text(c.tr("walkietalkies.hud.turn_on"), textX, y + 17, DIM, false);
            return;
        }
        c.text(label, textX, y + 5, row.second ? AQUA : GREEN, true);
        int ear = row.ear();
        // 0 = both ears, 1 = left, 2 = right
        if (ear != TunerUi.EAR_BOTH)
            c.text(ear == TunerUi.EAR_LEFT ? "L" : "R", textX + c.width(label) + 4, y + 5, DIM, false);

        StringBuilder who = new StringBuilder();
        int level = 0;
        for (ClientVoice.Speaker s : speakers) {
            // Only speakers on this row's frequency count, and the bars show the loudest level
            // among them.
            if (s.freq != row.freq()) continue;
            String n = names.apply(s.sender);
            if (who.length() > 0) who.append(", ");
            who.append(n == null ? "?" : n);
            if (s.level > level) level = s.level;
        }
        int right = x + W - 4;
        if (tx) {
            // TX badge blinks every 350 ms
            boolean blink = (now / 350) % 2 == 0;
            c.fill(right - 18, y + 4, right, y + 14, blink ? 0xFFB02020 : 0xFF701818);
            c.centered("TX", right - 9, y + 5, 0xFFFFFFFF, false);
            c.text(c.tr("walkietalkies.hud.transmitting"), textX, y + 17, RED, false);
        } else if (who.length() > 0) {
            c.fill(right - 18, y + 4, right, y + 14, 0xFF6A5010);
            c.centered("RX", right - 9, y + 5, 0xFFFFE8A0, false);
            c.bars(right - 33, y + 14, level, AMBER, 0xFF3A3A2A);
            String line = "\u00bb " + who;
            int max = W - 26;
            while (c.width(line) > max && line.length() > 4) line = line.substring(0, line.length() - 2) + "\u2026";
            c.text(line, textX, y + 17, AMBER, false);
        } else {
            c.text("--", right - c.width("--"), y + 5, DIM, false);
            String hint;
            int color = DIM;
            // The hints are tried in priority order: voice unavailable, muted, second channel,
            // then talk hints for main, and listening otherwise.
            if (!ClientVoice.voiceReady()) {
                hint = c.tr("walkietalkies.hud.no_voice");
                color = AMBER;
            } else if (main && ClientVoice.muted()) {
                hint = c.tr("walkietalkies.hud.muted");
                color = AMBER;
            } else if (row.second) {
                hint = c.tr("walkietalkies.hud.dual");
            } else if (main && r.inHand() && !ClientConfig.keyOnly) {
                hint = c.tr("walkietalkies.hud.talk_hint", pttKey);
            } else if (main) {
                // Curios walkie, no use-click, or key-only mode: talk needs the key.
                hint = c.tr("walkietalkies.hud.ptt_hint", pttKey);
            } else {
                hint = c.tr("walkietalkies.hud.listening");
            }
            int max = W - 26;
            while (c.width(hint) > max && hint.length() > 4) hint = hint.substring(0, hint.length() - 2) + "\u2026";
            c.text(hint, textX, y + 17, color, false);
        }
    }
}
