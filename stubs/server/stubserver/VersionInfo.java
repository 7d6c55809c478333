// Stands in for the app version service of www.vendor.example: GET /?m=app&a=app_update_info&app_code=..&os=..
package stubserver;

import java.io.IOException;

/** Answers target/stub-data/version.json as it is (JSON or not), so a run can change the reply with its data. */
final class VersionInfo implements Handler {
    @Override
    public boolean handle(Request r) throws IOException {
        if (!"app".equals(r.query("m")) || !"app_update_info".equals(r.query("a"))) return false;
        String reply = Data.read("version.json");
        if (reply == null) return false;
        r.text(200, "application/json; charset=utf-8", reply);
        return true;
    }
}
