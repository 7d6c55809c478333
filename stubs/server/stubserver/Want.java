// Stands in for the feedback service of the common server (api.app-common.example): POST /want/regist with form
// fields app_code, content, app_ver, model, os. Stores each message in target/stub-data/records/want.log.
package stubserver;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

/** 200 {"result":"ok"} once stored; 400 {"result":"fail","message":...} without an app code or a message. */
final class Want implements Handler {
    @Override
    public boolean handle(Request r) throws IOException {
        if (!r.method.equals("POST") || !r.path.equals("/want/regist")) return false;
        Map<String, String> reply = new LinkedHashMap<>();
        String app = r.form("app_code"), content = r.form("content");
        String missing = app == null || app.isEmpty() ? "app_code" : content == null || content.trim().isEmpty() ? "content" : null;
        if (missing != null) {
            reply.put("result", "fail");
            reply.put("message", missing + " is empty");
            r.text(400, "application/json; charset=utf-8", new com.google.gson.Gson().toJson(reply));
            return true;
        }
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("time", LocalDateTime.now().withNano(0).toString());
        for (String k : new String[] {"app_code", "app_ver", "model", "os", "content"}) rec.put(k, r.form(k));
        Data.record("want", rec);
        reply.put("result", "ok");
        r.json(reply);
        return true;
    }
}
