// Part of the stub server (stands in for the outside servers the app calls; see StubServer).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * The server's live data: target/stub-data/, a fresh copy of stubs/data/ (or of the folder named by the system
 * property stub.data) made at start, so runs change the copy and never the tracked files. Event logs go to
 * target/stub-data/records/NAME.log, one line per event.
 */
public final class Data {
    public static final Path DIR = Paths.get("target", "stub-data");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    private Data() {}

    static void init() throws IOException {
        if (Files.exists(DIR)) {
            try (Stream<Path> s = Files.walk(DIR)) {
                for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
            }
        }
        Path src = Paths.get(System.getProperty("stub.data", "stubs/data"));
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path to = DIR.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
            }
        }
        Files.createDirectories(DIR.resolve("records"));
    }

    public static Path file(String name) { return DIR.resolve(name); }

    /** The file's text, or null when it does not exist. */
    public static synchronized String read(String name) throws IOException {
        Path p = file(name);
        return Files.exists(p) ? Files.readString(p, StandardCharsets.UTF_8) : null;
    }

    /** The file's JSON as the given type (a class or a TypeToken's type), or null when it does not exist. */
    public static <T> T read(String name, Type type) throws IOException {
        String s = read(name);
        return s == null ? null : GSON.fromJson(s, type);
    }

    public static synchronized void write(String name, Object value) throws IOException {
        Files.writeString(file(name), GSON.toJson(value) + "\n", StandardCharsets.UTF_8);
    }

    /** Appends one line to records/NAME.log: a String as it is, anything else as one line of JSON. */
    public static synchronized void record(String name, Object event) throws IOException {
        String line = event instanceof String ? (String) event : new Gson().toJson(event);
        Files.writeString(file("records/" + name + ".log"), line + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** The lines of records/NAME.log so far (none when nothing was recorded). */
    public static synchronized List<String> records(String name) throws IOException {
        Path p = file("records/" + name + ".log");
        return Files.exists(p) ? Files.readAllLines(p, StandardCharsets.UTF_8) : new ArrayList<>();
    }
}
