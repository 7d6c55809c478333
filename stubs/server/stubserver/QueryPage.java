// Stands in for web pages chosen by a query parameter, e.g. m.univ-prep.example/?c=join (join, event, my room).
package stubserver;

import java.io.IOException;
import java.nio.file.Path;

/** GET PATH?NAME=VALUE serves stubs/files/HOST/PATH/NAME=VALUE.html when that file exists. */
final class QueryPage implements Handler {
    private final String name;

    QueryPage(String name) { this.name = name; }

    @Override
    public boolean handle(Request r) throws IOException {
        String v = r.query(name);
        if (v == null || !(r.method.equals("GET") || r.method.equals("HEAD"))) return false;
        Path p = StaticFiles.find(r.host, r.path.replaceFirst("[^/]*$", "") + name + "=" + v + ".html");
        if (p == null) return false;
        StaticFiles.send(r, p);
        return true;
    }
}
