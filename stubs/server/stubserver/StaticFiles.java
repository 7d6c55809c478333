// Part of the stub server (stands in for the outside servers' web pages and media files; see StubServer).
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Files under stubs/files/HOST/PATH (folder from the system property stub.files), for GET and HEAD; a path naming a
 * folder serves its index.html. "Range: bytes=N-" and "bytes=N-M" answer 206 with Content-Range (never past the
 * file's end); a range starting at or past the end answers 416.
 */
public final class StaticFiles {
    static final Path ROOT = Paths.get(System.getProperty("stub.files", "stubs/files"));
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private StaticFiles() {}

    /** The file for host and path, or null. */
    public static Path find(String host, String path) {
        Path p = ROOT.resolve(host).resolve(path.replaceFirst("^/+", ""));
        if (Files.isDirectory(p)) p = p.resolve("index.html");
        return Files.isRegularFile(p) ? p : null;
    }

    static boolean serve(Request r) throws IOException {
        if (!r.method.equals("GET") && !r.method.equals("HEAD")) return false;
        Path p = find(r.host, r.path);
        if (p == null) return false;
        send(r, p);
        return true;
    }

    /** Sends the file, honouring a Range header. */
    public static void send(Request r, Path p) throws IOException {
        long size = Files.size(p), from = 0, to = size - 1;
        int status = 200;
        String range = r.header("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches()) {
            from = Long.parseLong(m.group(1));
            if (from >= size) {
                r.setHeader("Content-Range", "bytes */" + size);
                r.text(416, "text/plain", "");
                return;
            }
            if (!m.group(2).isEmpty()) to = Math.min(to, Long.parseLong(m.group(2)));
            status = 206;
            r.setHeader("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        long length = to - from + 1;
        r.status = status;
        r.ex.getResponseHeaders().set("Content-Type", type(p.getFileName().toString()));
        r.setHeader("Accept-Ranges", "bytes");
        if (r.method.equals("HEAD")) {
            r.ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            r.ex.sendResponseHeaders(status, -1);
            return;
        }
        r.ex.sendResponseHeaders(status, length == 0 ? -1 : length);
        try (InputStream in = Files.newInputStream(p); OutputStream out = r.ex.getResponseBody()) {
            in.skipNBytes(from);
            byte[] buf = new byte[16384];
            for (int n; length > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, length))) > 0; length -= n) {
                out.write(buf, 0, n);
            }
        }
    }

    static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "html": case "htm": case "php": return "text/html; charset=utf-8";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "mp3": return "audio/mpeg";
            case "json": return "application/json; charset=utf-8";
            default: return "application/octet-stream";
        }
    }
}
