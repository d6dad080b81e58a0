/*
 * Starts six separate JVMs, each running Game.main with a script fed on standard input, and checks
 * the output file each one leaves. The three loader runs must register the item, the creative tab,
 * the command, the keys and the voice category. Two Fabric self-test modes and a demo run check
 * the tuner, push-to-talk and the HUD. All processes start together in startAll; each test then
 * waits only for the run it reads through out.
 */
package start;

import static org.junit.jupiter.api.Assertions.*;
import static start.Play.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest {
    /**
     * Maps each run's name to its process, so out can wait on it and stop can kill any that are
     * left.
     */
    static final Map<String, Process> RUNS = new HashMap<>();

    // All six games start at once, each in its own process and folder; the tests collect them.
    @BeforeAll
    static void startAll() throws Exception {
        // Each loader run turns the demo off, lists the creative tabs and asks /walkie for the
        // radio's status.
        for (String l : List.of("fabric", "forge", "neoforge"))
            start(l, l, "walkietalkies.demo=false", "wait 3", "tab", "/walkie");
        // A wait is 50 ms a tick, so 280 ticks keep the self test alive about 14 s and the 530
        // below about 26.5 s, both inside the 90 s limit in out.
        start("self", "fabric", "walkietalkies.selftest=true", "wait 280");
        start("ptt", "fabric", "walkietalkies.selftest=ptt", "wait 530");
        start("demo", "fabric", "walkietalkies.demo=true", "wait 3", "hud");
    }

    /**
     * Each run works in its own start-<name> folder, so the config folders don't collide, and
     * stdout and stderr are merged into that folder's "out" file. The child uses the same java
     * binary and class path as this JVM.
     */
    static void start(String name, String loader, String prop, String... lines) throws Exception {
        Path dir = Files.createDirectories(Path.of("start-" + name));
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-D" + prop, "-Dsun.stdout.encoding=UTF-8", "-Dstdout.encoding=UTF-8",
                "-cp", System.getProperty("java.class.path"), "start.Game", loader)
                .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out").toFile()).start();
        RUNS.put(name, p);
        // The script plus a final quit is written at once, and closing the writer ends the child's
        // input, so main stops reading even if quit is never reached.
        try (var w = p.outputWriter()) {
            for (String l : lines) w.write(l + "\n");
            w.write("quit\n");
        }
    }

    static List<String> out(String name) throws Exception {
        // Fails if the process hasn't ended after 90 s, then reads everything it printed.
        assertTrue(RUNS.get(name).waitFor(90, TimeUnit.SECONDS), name + " did not quit");
        return Files.readAllLines(Path.of("start-" + name, "out"));
    }

    @AfterAll
    static void stop() {
        // Kills every process still running, including those whose test never collected it.
        RUNS.values().forEach(Process::destroyForcibly);
    }

    @Test
    void eachLoaderRegistersItemTabCommandKeysAndVoice() throws Exception {
        for (String l : List.of("fabric", "forge", "neoforge")) {
            List<String> out = out(l);
            for (String s : List.of("creative tab tools_and_utilities: Walkie-Talkie",
                    "[Steve] chat: Walkie-talkie: 100.0 MHz, On, 1 listening, range 3000",
                    "key: Walkie-Talkie: Push to Talk = B (Walkie-Talkies)",
                    "key: Walkie-Talkie: Open Tuner = Y (Walkie-Talkies)",
                    "voice: volume category walkietalkies registered")) line(out, s);
            // The ingredients tab is listed too, but the walkie-talkie must not appear in it.
            assertFalse(line(out, "creative tab ingredients").contains("Walkie"), l);
        }
    }

    @Test
    void selfTestHoldsTheRadioAndOpensTheTuner() throws Exception {
        List<String> out = out("self");
        for (String s : List.of("self test: walkie-talkie in hand, radio check on",
                "HUD ready: 1 walkie-talkie(s), 100.0 MHz", "tuner open", "screen open: Walkie-Talkie")) line(out, s);
    }

    @Test
    void selfTestPttTransmitsOnlyWithTheKey() throws Exception {
        List<String> out = out("ptt");
        for (String s : List.of("curios=true, key only", "HUD ready: 1 walkie-talkie(s), 100.0 MHz, where=1",
                "radio frames before the key: 0", "radio audio on 100.0 MHz, level 4",
                "radio frames after the key: 0", "tuner open")) line(out, s);
        // The count after the last ": " on the "with the key" line must be positive, e.g. "radio
        // frames with the key: 12" gives 12.
        assertTrue(Integer.parseInt(line(out, "radio frames with the key: ").replaceAll(".*: ", "")) > 0);
    }

    @Test
    void demoShowsAlexTalking() throws Exception {
        // Nobody talks: the demo speaker alone puts Alex on Steve's HUD.
        List<String> hud = out("demo").stream().filter(l -> l.startsWith("hud: ")).toList();
        // Both Alex's name and the receive marker must be drawn on Steve's HUD.
        line(hud, "» Alex");
        line(hud, " RX");
    }
}
