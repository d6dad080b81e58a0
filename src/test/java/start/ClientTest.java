/*
 * Integration tests that drive a running NeoForge client through Play's scripted commands, clicks,
 * keys and waits. They check chat, HUD and screen output together with the radio's item data and
 * the server's Radios state. All tests share one game and one player and run in method-name order,
 * so each test puts back the power, frequency, config and items it changed, mostly in finally
 * blocks. Click positions are GUI coordinates on the centred tuner.
 */
package start;

import static org.junit.jupiter.api.Assertions.*;
import static start.Play.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.minecraft.world.item.ItemStack;
import net.valreren.walkietalkies.WalkieTalkies;
import net.valreren.walkietalkies.compat.Curios;
import net.valreren.walkietalkies.core.ClientConfig;
import net.valreren.walkietalkies.core.Radios;
import net.valreren.walkietalkies.core.ServerConfig;
import net.valreren.walkietalkies.item.Data;

// Tuner coordinates: the 272x188 tuner is centred in the 427x240 GUI at x0 = 77, y0 = 26.
@TestMethodOrder(MethodOrderer.MethodName.class)
class ClientTest {
    /**
     * The properties files that ClientConfig and ServerConfig read and write, resolved against the
     * working directory.
     */
    static final Path CLIENT = Path.of("config/walkietalkies-client.properties");
    static final Path SERVER = Path.of("config/walkietalkies-server.properties");
    static Game game;
    static UUID steve;

    @BeforeAll
    static void start() throws Exception {
        // Started once for all tests; steve is the player the commands act on.
        game = Play.game("neoforge");
        steve = game.steve.getUUID();
    }

    static ItemStack hand() {
        return game.steve.getMainHandItem();
    }

    static long count(List<String> out, String text) {
        return out.stream().filter(l -> l.contains(text)).count();
    }

    /**
     * Restores the client settings and the four memory slots that other tests expect, and saves
     * them to the file.
     */
    static void defaults() {
        ClientConfig.hud = 0;
        ClientConfig.beeps = true;
        ClientConfig.keyOnly = false;
        System.arraycopy(new int[] {1000, 1455, 4460, 9999}, 0, ClientConfig.memories, 0, 4);
        ClientConfig.save();
    }

    @Test
    void budgetHoldsBackOptionalPttButNotTunerCommands() {
        run("/walkie on", "wait 20", "use"); // the start's mic sync has paid back
        // 4 power and 9 ear clicks: 260 points, all sent at once
        List<String> out = new ArrayList<>();
        // Clicks 0 to 3 hit the power button and clicks 4 to 12 the ear button; four toggles leave
        // the radio on, and nine ear steps, three full cycles, return to ear 0.
        for (int i = 0; i < 13; i++) out.addAll(run(i < 4 ? "click 300 40" : "click 270 110"));
        // All four power toggles reached the action bar, so tuner commands were not held back by
        // the budget.
        assertEquals(4, count(out, "action bar: Walkie-talkie"));
        assertTrue(Data.on(hand()));
        assertEquals(0, Data.ear(hand(), 0));
        // Closes the tuner, then presses the talk key while the budget is still spent.
        run("click 300 190", "key ptt down", "wait 3");
        try {
            assertFalse(Radios.ptt(steve), "ptt down must wait for budget");
            // one point back every 50 ms: down to 120 after 140 ticks
            run("wait 143");
            assertTrue(Radios.ptt(steve), "budget refills slower than a point every 50 ms");
        } finally {
            run("key ptt up", "wait 25");
        }
        assertFalse(Radios.ptt(steve));
    }

    @Test
    void configFilesAreReadNormalisedAndWritten() throws Exception {
        try {
            int m1 = ClientConfig.memories[1], m2 = ClientConfig.memories[2];
            // Only four memories exist, so 500.0 is ignored; unparsable or out-of-band entries
            // keep the slot's previous value.
            Files.writeString(CLIENT, "hud=bottom_right\nbeeps=false\nmicrophone=key\nmemories=145.5, bad ,999.95,123.4,500.0");
            ClientConfig.load();
            // bottom_right loads as hud 3, and microphone=key turns on key-only transmit.
            assertEquals(3, ClientConfig.hud);
            assertFalse(ClientConfig.beeps);
            assertTrue(ClientConfig.keyOnly);
            // 999.95 rounds to 1000.0: out of band, kept like "bad"
            assertArrayEquals(new int[] {1455, m1, m2, 1234}, ClientConfig.memories);
            String f = Files.readString(CLIENT);
            // The rewritten file lists the options in comments and stores the memories back in MHz
            // with one decimal.
            for (String s : new String[] {"# hud: top_left", "hud=bottom_right", "beeps=false", "microphone=key",
                    "memories=145.5," + m1 / 10 + "." + m1 % 10 + "," + m2 / 10 + "." + m2 % 10 + ",123.4"})
                assertTrue(f.contains(s), s + " in " + f);
            // a malformed escape anywhere keeps every current value
            Files.writeString(CLIENT, "beeps=true\nhud=\\u12");
            ClientConfig.load();
            assertEquals(3, ClientConfig.hud);
            assertFalse(ClientConfig.beeps);
            assertEquals("beeps=true\nhud=\\u12", Files.readString(CLIENT)); // left as it is

            // A negative range is clamped to 0, yes is not read as true, an unparsable number
            // falls back to 6, and the missing text_messages key gets true.
            Files.writeString(SERVER, "range=-5\ncross_dimension=yes\ndirect_range=abc");
            ServerConfig.load();
            assertEquals(0, ServerConfig.range);
            assertFalse(ServerConfig.crossDimension);
            assertEquals(6, ServerConfig.directRange);
            assertTrue(ServerConfig.textMessages);
            f = Files.readString(SERVER);
            for (String s : new String[] {"# range:", "range=0", "cross_dimension=false", "direct_range=6", "text_messages=true"})
                assertTrue(f.contains(s), s + " in " + f);
        } finally {
            defaults();
            ServerConfig.range = 3000;
            ServerConfig.directRange = 6;
            // Deleting the server file and loading again writes it afresh from the restored
            // values.
            Files.delete(SERVER);
            ServerConfig.load();
        }
    }

    @Test
    void curiosRadioIsUsedByCommandsHudAndRadios() {
        // Moves the radio from hotbar slot 0 into a curios slot, so it is worn rather than held.
        run("clear Steve 0", "give Steve curios", "wait 3");
        try {
            line(run("/walkie"), "chat: Walkie-talkie: 100.0 MHz, On");
            Radios.State s = Radios.get(steve);
            assertEquals(1000, s.active);
            assertEquals(-1, s.hand); // a worn radio is not in hand
            line(run("hud"), "hud:  26, 21 #5E8A5E Hold B to talk");
            line(run("/walkie tune 145.5", "wait 3"), "Tuned to 145.5 MHz");
            // The tune command changes the worn radio's data and the server's active frequency.
            assertEquals(1455, Data.freq(Curios.find(game.steve, WalkieTalkies.WALKIE)));
            assertEquals(1455, Radios.get(steve).active);
        } finally {
            run("clear Steve curios", "give Steve 0", "wait 3");
        }
    }

    @Test
    void hudShowsRowsPositionsAndHints() {
        // A second radio in slot 9 on the same 100.0 MHz checks that duplicate frequencies are
        // merged into one row.
        run("/walkie tune 100", "/walkie dual off", "/walkie on", "give Steve 9", "wait 3");
        List<String> out = run("hud");
        // the radio in slot 9 shares 100.0 MHz: no row of its own
        assertEquals(1, count(out, " MHz"));
        // Top-left HUD: the frequency row is at x 26, y 9, and the hint row is 12 px below it.
        line(out, "hud:  26,  9 #8CF08C 100.0 MHz");
        line(out, "hud:  26, 21 #5E8A5E Talk, or hold B");
        out = run("clear Steve 9", "/walkie dual 145.5", "wait 3", "hud");
        // A second channel adds its B row at y 41 and its own hint row at y 53.
        line(out, "hud:  26, 41 #7FD8E8 B 145.5 MHz");
        line(out, "hud:  26, 53 #5E8A5E Second receiver");
        run("/walkie dual off", "wait 3");
        ClientConfig.hud = 1;
        // hud 1 moves the rows to the right edge at x 297, and hud 3 moves them to the bottom at y
        // 211.
        line(run("hud"), "hud: 297,  9 #8CF08C 100.0 MHz");
        ClientConfig.hud = 3;
        line(run("hud"), "hud: 297,211 #8CF08C 100.0 MHz");
        ClientConfig.hud = 4;
        line(run("hud"), "hud: nothing shown");
        ClientConfig.hud = 0;
        ClientConfig.keyOnly = true;
        // Key-only mode changes the hint; a muted microphone or disconnected voice chat replaces
        // it with a warning.
        line(run("hud"), "Hold B to talk");
        ClientConfig.keyOnly = false;
        line(run("voice mute", "hud"), "Microphone muted");
        line(run("voice unmute", "voice disconnect", "hud"), "Voice chat offline");
        out = run("voice connect", "/walkie off", "wait 3", "hud");
        line(out, "#FF5555 OFF");
        line(out, "Sneak + use: turn on");
        run("/walkie on", "wait 3");
    }

    @Test
    void micChangeKeepsAPendingPttRelease() {
        run("/walkie on", "wait 60", "key ptt down", "wait 3"); // wait: budget for down and mic
        try {
            assertTrue(Radios.ptt(steve));
            run("key ptt up");
            ClientConfig.keyOnly = true; // synced while the release still waits for its tail
            run("wait 25");
            assertFalse(Radios.ptt(steve), "the pending release must still be sent");
        } finally {
            ClientConfig.keyOnly = false;
            run("/walkie ptt up", "wait 3");
        }
    }

    @Test
    void tunerSendsFrequencies() throws Exception {
        run("/walkie tune 100", "wait 3");
        line(run("use"), "screen open: Walkie-Talkie");
        // The +1 MHz button at 270,130 changes 100.0 to 101.0, but nothing is sent within 4 ticks.
        assertFalse(has(run("click 270 130", "wait 4"), "Tuned"), "sent before the 450 ms debounce");
        line(run("wait 10"), "Tuned to 101.0 MHz");
        run("click 292 165 shift"); // M4 stores 101.0
        assertEquals(1010, ClientConfig.memories[3]);
        // Storing a memory saves the file at once, with slot 4 now holding 101.0.
        assertTrue(Files.readString(CLIENT).contains("memories=100.0,145.5,446.0,101.0"));
        line(run("type 1455", "wait 12"), "Tuned to 145.5 MHz");
        // 50. is below the band, so Enter shows the error and nothing is tuned.
        List<String> out = run("type 50.", "press enter", "screen", "wait 12");
        line(out, "Out of band: 100.0 to 999.9 MHz");
        assertFalse(has(out, "Tuned"));
        // Clicking M4 without shift recalls the stored 101.0.
        line(run("click 292 165", "wait 12"), "Tuned to 101.0 MHz");
        // a change still pending is sent when the screen closes
        out = run("click 310 130", "click 300 190");
        line(out, "Tuned to 111.0 MHz");
        line(out, "screen closed");
        assertEquals(1110, Data.freq(hand()));
        defaults();
    }

    @Test
    void tunerSwitchesReceiverPowerEarAndSettings() throws Exception {
        run("/walkie tune 100", "/walkie dual off", "wait 3");
        line(run("key open", "wait 2"), "screen open: Walkie-Talkie");
        // Selecting the second receiver and stepping up sets its channel to 101.0.
        line(run("click 180 110", "click 270 130", "wait 12"), "Second channel: 101.0 MHz");
        assertEquals(1010, Data.freq2(hand()));
        // The off button at 330,110 clears the second channel, which is stored as 0.
        line(run("click 330 110"), "Second channel off");
        assertEquals(0, Data.freq2(hand()));
        line(run("click 300 40"), "Walkie-talkie off");
        assertFalse(Data.on(hand()));
        line(run("click 300 40"), "Walkie-talkie on (100.0 MHz)");
        // After selecting the main receiver, one ear click gives ear 1, and two more clicks return
        // it to 0.
        run("click 100 110", "click 270 110");
        assertEquals(1, Data.ear(hand(), 0));
        run("click 270 110", "click 270 110");
        assertEquals(0, Data.ear(hand(), 0));
        // The three settings buttons on the bottom row switch the HUD to top right, turn beeps off
        // and set the microphone to key-only, and each change is saved to the file.
        run("click 110 190", "click 180 190", "click 250 190");
        assertEquals(1, ClientConfig.hud);
        assertFalse(ClientConfig.beeps);
        assertTrue(ClientConfig.keyOnly);
        String f = Files.readString(CLIENT);
        assertTrue(f.contains("hud=top_right") && f.contains("beeps=false") && f.contains("microphone=key"), f);
        line(run("click 300 190"), "screen closed");
        defaults();
    }
}
