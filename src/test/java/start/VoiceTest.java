/*
 * Checks the voice relay on a Forge game: "talk" makes a player speak, and each "voice: X hears
 * channel <uuid>" line carries a channel id. ChannelIds decodes that id into a signal level and a
 * sender hash. The tests flip ClientConfig and ServerConfig fields and walkie settings, and put
 * them back in finally blocks. Tests run in method-name order on the one shared game, so each one
 * relies on the previous one's cleanup.
 */
package start;

import static org.junit.jupiter.api.Assertions.*;
import static start.Play.*;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import net.valreren.walkietalkies.core.ClientConfig;
import net.valreren.walkietalkies.core.Radios;
import net.valreren.walkietalkies.core.ServerConfig;
import net.valreren.walkietalkies.voice.ChannelIds;

/**
 * Name order fixes the sequence: clientShows…, earPans…, radioKey…, relay….
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class VoiceTest {
    static Game game;

    @BeforeAll
    static void start() throws Exception {
        // Play keeps one game for the JVM, so the loader named here only counts if this is the
        // first call.
        game = game("forge");
        run("wait 5"); // the radios' first reports
    }

    /**
     * Takes the text after the first "channel " up to the next space, e.g. "voice: Steve hears
     * channel <uuid> …" gives the uuid.
     */
    static UUID id(String line) {
        return UUID.fromString(line.split("channel ")[1].split(" ")[0]);
    }

    /**
     * Fails the test when Steve heard nothing.
     */
    static String steveHears(List<String> out) {
        return line(out, "voice: Steve hears channel");
    }

    /**
     * Runs the lines and tells whether any output line reports Alex hearing a channel.
     */
    static boolean alexHears(String... lines) {
        return has(run(lines), "voice: Alex hears channel");
    }

    @Test
    void clientShowsSpeakerAndBeeps() {
        try {
            List<String> out = run("talk Alex", "hud", "wait 6");
            // Alex at 100 blocks, well inside range, arrives at level 4.
            assertEquals(4, ChannelIds.level(id(steveHears(out))));
            assertTrue(line(out, "\u00bb Alex").startsWith("hud:"));
            assertTrue(line(out, " RX").startsWith("hud:"));
            // squelch at the start, roger beep once the channel ends
            assertTrue(has(out, "plays 70 ms"));
            line(out, " ends");
            // The roger beep must be played in the walkietalkies volume category.
            assertTrue(line(out, "plays 100 ms").endsWith("in walkietalkies"));
            // With beeps off, a whole transmission plays no sound at all.
            ClientConfig.beeps = false;
            out = run("talk Alex", "wait 6");
            line(out, "ends");
            assertFalse(has(out, "plays"), out.toString());
        } finally {
            ClientConfig.beeps = true;
        }
    }

    @Test
    void earPansOpenAlSource() {
        try {
            // The ear setting moves the source sideways: left to x -1, right to 1, both to 0.
            for (String[] e : new String[][] {{"left", "-1.0"}, {"right", "1.0"}, {"both", "0.0"}})
                assertTrue(steveHears(run("/walkie ear main " + e[0], "wait 3", "talk Alex"))
                        .endsWith("OpenAL source at " + e[1] + " 0.0 0.0 relative"), e[0]);
        } finally {
            run("/walkie ear main both");
        }
    }

    @Test
    void radioKeyTransmitsFromRadioOutOfHand() {
        try {
            // The radio moves from the hand (slot 0) to slot 9, so only the key can transmit with
            // it.
            run("clear Steve 0", "give Steve 9");
            ClientConfig.keyOnly = true; // ClientBridge sends "walkie mic key"
            // Without the key, talking reaches nobody.
            assertFalse(alexHears("wait 3", "talk"));
            // This holds the mod's own push-to-talk mapping; the game's tick then lets the mod
            // press voice chat's key.
            List<String> out = run("key ptt down", "wait 3", "hud");
            // voice chat's own push-to-talk, held by the mod, sends frames every tick
            assertTrue(has(out, "voice: Alex hears channel"));
            assertTrue(line(out, " TX").startsWith("hud:"));
            assertTrue(line(out, "Transmitting").startsWith("hud:"));
            // The six ticks let the transmission end before the next check.
            run("key ptt up", "wait 6");
            assertFalse(alexHears("talk"));
            // key-only holds for the radio in hand too
            assertFalse(alexHears("give Steve 0", "clear Steve 9", "wait 3", "talk"));
            ClientConfig.keyOnly = false; // ClientBridge sends "walkie mic hand"
            // Back in hand mode, speech from the radio in hand reaches Alex again.
            assertTrue(alexHears("wait 3", "talk"));
        } finally {
            ClientConfig.keyOnly = false;
            run("key ptt up", "give Steve 0", "clear Steve 9", "wait 3");
        }
    }

    @Test
    void relayReachesListenersOnFrequencyInRange() {
        try {
            // Baseline: on the same frequency at 100 blocks Steve hears Alex.
            steveHears(run("talk Alex"));
            // On a different frequency nothing is relayed.
            assertFalse(has(run("/walkie tune 145.5", "wait 3", "talk Alex"), "hears channel"));
            run("/walkie tune 100", "move Alex 3 64 0", "wait 3");
            // Alex 3 blocks away is within direct range, so the radio adds no channel.
            assertFalse(has(run("talk Alex"), "hears channel"), "within direct_range");
            run("move Alex 100 64 0 the_nether", "wait 3");
            assertFalse(has(run("talk Alex"), "hears channel"), "other dimension");
            ServerConfig.crossDimension = true;
            // Across dimensions the signal comes through at the lowest level, 1.
            assertEquals(1, ChannelIds.level(id(steveHears(run("talk Alex")))));
            ServerConfig.crossDimension = false;
            run("move Alex 100 64 0 overworld", "/walkie echo", "wait 3");
            // With radio check on, Steve hears his own channel; its sender hash is his UUID's hash
            // and its level is the full 4.
            UUID own = id(steveHears(run("talk")));
            assertEquals(ChannelIds.hash(game.steve.getUUID()), ChannelIds.sender(own));
            assertEquals(4, ChannelIds.level(own));
        } finally {
            ServerConfig.crossDimension = false;
            // /walkie echo flips the flag, so it is only sent while the flag is still on.
            if (Radios.echo(game.steve.getUUID())) run("/walkie echo");
            run("move Alex 100 64 0 overworld", "/walkie tune 100", "wait 3");
        }
    }
}
