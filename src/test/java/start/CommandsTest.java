/*
 * Drives the walkie-talkie commands through one Fabric game shared by every test here. It types
 * lines as Steve, or as Alex through "as", and checks the printed chat, action-bar, tooltip and
 * screen lines. It also reads the item data and the Radios state behind those lines. Config
 * switches that a test flips are put back in finally blocks, so a failed assertion cannot leak a
 * changed setting into the next test.
 */
package start;

import static org.junit.jupiter.api.Assertions.*;
import static start.Play.*;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.valreren.walkietalkies.core.Radios;
import net.valreren.walkietalkies.core.ServerConfig;
import net.valreren.walkietalkies.item.Data;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Each test leaves Steve and Alex as they start: both at 100.0 MHz, on, 100 blocks apart.
class CommandsTest {
    /**
     * The single game for this class; Play.game hands back the same instance on any later call in
     * this JVM.
     */
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        // A wait is a sleep of 50 ms a tick on the test thread while the game keeps ticking, so
        // "wait 3" gives the radios about 150 ms before the first test.
        game = game("fabric");
        run("wait 3");
    }

    /**
     * Slot 0 holds the walkie-talkie each player gets on joining, so this is the stack whose Data
     * the tests read directly.
     */
    static ItemStack held() {
        return game.steve.getMainHandItem();
    }

    @Test
    void walkieShowsTheRadio() {
        line(run("/walkie"), "[Steve] chat: Walkie-talkie: 100.0 MHz, On, 1 listening, range 3000");
        // With the range at 0 the status line reads ∞ instead of a number.
        ServerConfig.range = 0;
        try {
            line(run("/walkie"), "1 listening, range ∞");
        } finally {
            // Restored in finally so the status line's "range 3000" still holds for later tests
            // even when the assertion above fails.
            ServerConfig.range = 3000;
        }
    }

    @Test
    void tuneStoresAndCountsListeners() {
        // Alex is still on 100.0, so 145.5 has nobody else listening; the count leaves out Steve
        // himself, as the "1 listening" at 100.0 shows.
        line(run("/walkie tune 145.5"), "action bar: Tuned to 145.5 MHz (0 listening)");
        line(run("/walkie"), "Walkie-talkie: 145.5 MHz, On, 0 listening");
        // Alex's report on the new frequency only lands after a few ticks, hence the wait before
        // Steve asks again.
        line(run("as Alex /walkie tune 145.5", "wait 3", "/walkie"), "145.5 MHz, On, 1 listening");
        // The argument's upper bound is 999.9, so 1000 is refused by the command parser and the
        // tuning stays at 145.5, as the next check shows.
        line(run("/walkie tune 1000"), "[Steve] chat: Double must not be more than 999.9");
        line(run("/walkie"), "Walkie-talkie: 145.5 MHz");
        // Both return to 100.0, and the wait lets the listener counts settle before the next test.
        run("/walkie tune 100", "as Alex /walkie tune 100", "wait 3");
    }

    @Test
    void dualListensOnASecondChannel() {
        // Alex moves first so that switching on the second channel already counts him as 1
        // listening.
        run("as Alex /walkie tune 145.5", "wait 3");
        line(run("/walkie dual 145.5"), "action bar: Second channel: 145.5 MHz (1 listening)");
        // Steve's main channel is still 100.0, so this line can only arrive through the second
        // channel; the prefix names 145.5.
        line(run("wait 3", "as Alex /radio breaker"), "[Steve] chat: [145.5 MHz] Alex: breaker");
        line(run("/walkie dual off"), "action bar: Second channel off");
        // Once the second channel is off, Steve gets no chat line at all for Alex's message.
        assertFalse(has(run("wait 3", "as Alex /radio gone"), "[Steve] chat"));
        run("as Alex /walkie tune 100", "wait 3");
    }

    @Test
    void earIsStoredPerReceiver() {
        // Receiver 0 is the main channel and receiver 1 the second channel in Data.ear.
        run("/walkie ear main left", "/walkie ear dual right");
        assertEquals(Data.EAR_LEFT, Data.ear(held(), 0));
        assertEquals(Data.EAR_RIGHT, Data.ear(held(), 1));
        // Both ears go back to both; only the main receiver is checked afterwards.
        run("/walkie ear main both", "/walkie ear dual both");
        assertEquals(Data.EAR_BOTH, Data.ear(held(), 0));
    }

    @Test
    void powerByCommandAndSneakUseAndUseOpensTheTuner() {
        line(run("/walkie off"), "action bar: Walkie-talkie off");
        assertFalse(Data.on(held()));
        line(run("/walkie on"), "action bar: Walkie-talkie on (100.0 MHz)");
        // Sneak-use toggles the power and also makes Steve's client play a 60 ms sound.
        List<String> out = run("sneak use");
        line(out, "action bar: Walkie-talkie off");
        line(out, "Steve's client plays 60 ms");
        assertFalse(Data.on(held()));
        line(run("sneak use"), "action bar: Walkie-talkie on (100.0 MHz)");
        // A plain use opens the tuner screen and leaves the power as it was.
        line(run("use"), "screen open: Walkie-Talkie");
        assertTrue(Data.on(held()));
        // The two-tick wait keeps the capture open, so a close noticed by the game loop is still
        // in the returned lines.
        line(run("press escape", "wait 2"), "screen closed");
    }

    @Test
    void echoToggles() {
        // Radios keeps its state per player UUID.
        UUID id = game.steve.getUUID();
        // Each /walkie echo flips the radio-check flag, so two calls leave it as it started.
        line(run("/walkie echo"), "chat: Radio check on");
        assertTrue(Radios.echo(id));
        line(run("/walkie echo"), "chat: Radio check off");
        assertFalse(Radios.echo(id));
    }

    @Test
    void pttAndMicPickTheTransmitFrequency() {
        UUID id = game.steve.getUUID();
        // While Steve transmits from the radio in hand on 100.0 MHz, transmitting reports 1000; it
        // reports -1 when nothing is sent.
        assertEquals(1000, Radios.transmitting(id));
        // In key mode the microphone only transmits while push-to-talk is held.
        run("/walkie mic key");
        assertEquals(-1, Radios.transmitting(id));
        run("/walkie ptt down");
        assertTrue(Radios.ptt(id));
        assertEquals(1000, Radios.transmitting(id));
        run("/walkie ptt up");
        assertFalse(Radios.ptt(id));
        assertEquals(-1, Radios.transmitting(id));
        // Hand mode transmits again without push-to-talk.
        run("/walkie mic hand");
        assertEquals(1000, Radios.transmitting(id));
    }

    @Test
    void radioSendsTextGarbledByDistance() {
        // The sender gets a copy of his own message as well.
        List<String> out = run("/radio hello");
        line(out, "[Alex] chat: [100.0 MHz] Steve: hello");
        line(out, "[Steve] chat: [100.0 MHz] Steve: hello");
        // Signal level 1 at 2900 blocks: about a quarter of the letters turn into ~ or -.
        String msg = "the quick brown fox jumps over the lazy dog ".repeat(3).trim(), a = "[Alex] chat: [100.0 MHz] Steve: ";
        // Alex is moved near the 3000-block range, hears the message, and is moved back to 100
        // blocks within the same run.
        out = run("move Alex 2900 64 0", "/radio " + msg, "move Alex 100 64 0");
        String heard = line(out, a).substring(a.length());
        assertNotEquals(msg, heard);
        // Every non-space character is masked to x, so the two strings match only if garbling
        // swapped characters one for one and kept every space and the length.
        assertEquals(msg.replaceAll("\\S", "x"), heard.replaceAll("\\S", "x"));
        // Steve's own copy is not garbled.
        line(out, "[Steve] chat: [100.0 MHz] Steve: " + msg);
        // With text messages switched off the command is refused.
        ServerConfig.textMessages = false;
        try {
            line(run("/radio hi"), "[Steve] chat: Radio text messages are disabled");
        } finally {
            ServerConfig.textMessages = true;
        }
        // With no radio switched on the command is refused; the next line powers the radio back
        // on.
        line(run("/walkie off", "/radio hi"), "[Steve] chat: None of your walkie-talkies is switched on");
        run("/walkie on");
    }

    @Test
    void commandsNeedAWalkieTalkie() {
        // Slot 0 is emptied, so both commands answer that Steve has no walkie-talkie; the count of
        // 2 proves that both did.
        List<String> out = run("clear Steve 0", "/walkie", "/walkie tune 145.5");
        assertEquals(2, out.stream().filter(l -> l.equals("[Steve] chat: You have no walkie-talkie")).count());
        // The radio goes back into slot 0, and the wait lets its reports resume.
        run("give Steve 0", "wait 3");
    }

    @Test
    void tooltipShowsTheRadio() {
        // The tooltip is read while the second channel is set and the radio is off.
        List<String> out = run("/walkie dual 145.5", "/walkie off", "tooltip");
        for (String s : List.of("Frequency: 100.0 MHz", "Second channel: 145.5 MHz", "Off", "Use: open the tuner",
                "Sneak + use: power on/off", "Hold it in hand and speak to transmit", "Hold B to transmit from anywhere"))
            line(out, "tooltip: " + s);
        // Once the second channel is off its line disappears, and power on shows "On".
        out = run("/walkie dual off", "/walkie on", "tooltip");
        assertFalse(has(out, "tooltip: Second channel"));
        line(out, "tooltip: On");
    }
}
