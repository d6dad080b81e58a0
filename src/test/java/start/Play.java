package start;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/** The tests' way in: one game a test JVM (each test class gets its own), driven by input lines. */
public final class Play {
    private static Game game;

    private Play() {}

    /** Starts the game on the loader, from default config files, on the first call. */
    public static synchronized Game game(String loader) throws Exception {
        if (game != null) return game;
        Path config = Path.of("config");
        if (Files.exists(config))
            try (Stream<Path> files = Files.walk(config)) {
                for (Path f : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(f);
            }
        return game = Game.start(loader);
    }

    /** Runs the lines in order and gives back all they printed. */
    public static List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String l : lines) out.addAll(game.run(l));
        return out;
    }

    /** The first printed line holding the text; fails the test when there is none. */
    public static String line(List<String> out, String text) {
        return out.stream().filter(l -> l.contains(text)).findFirst()
                .orElseThrow(() -> new AssertionError("no line with \"" + text + "\" in " + out));
    }

    public static boolean has(List<String> out, String text) {
        return out.stream().anyMatch(l -> l.contains(text));
    }
}
