// Stands in for the push registry of the common app server api.app-common.example: POST /push/regist (device, token
// and push settings) and POST /push/agree (push settings only), form fields as the app's ApiService sends them.
package stubserver;

import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps one record per device (uuid) in target/stub-data/push_devices.json; the last call for a device wins. Replies
 * {"result":"1"} stored, "2" when regist repeats the device's token, "4" (with 400) when uuid, app_code or token is missing.
 */
public final class PushRegistry {
    private static final String FILE = "push_devices.json";
    private static final String[] FLAGS = {"push", "push_ad", "night_push_ad"};

    static Handler regist() { return r -> r.method.equals("POST") && r.path.equals("/push/regist") && store(r, true); }

    static Handler agree() { return r -> r.method.equals("POST") && r.path.equals("/push/agree") && store(r, false); }

    /** The stored record of a device, or null. */
    public static synchronized Map<String, String> device(String uuid) throws IOException {
        return devices().get(uuid);
    }

    private static Map<String, Map<String, String>> devices() throws IOException {
        Map<String, Map<String, String>> all = Data.read(FILE, new TypeToken<LinkedHashMap<String, Map<String, String>>>() {}.getType());
        return all == null ? new LinkedHashMap<>() : all;
    }

    private static synchronized boolean store(Request r, boolean withToken) throws IOException {
        String uuid = r.form("uuid"), app = r.form("app_code"), token = r.form("token");
        if (empty(uuid) || empty(app) || (withToken && empty(token))) {
            r.text(400, "application/json; charset=utf-8", "{\"result\":\"4\"}");
            return true;
        }
        Map<String, Map<String, String>> all = devices();
        Map<String, String> d = all.computeIfAbsent(uuid, k -> new LinkedHashMap<>());
        boolean repeated = withToken && token.equals(d.get("token"));
        d.put("app_code", app);
        if (withToken) {
            d.put("token", token);
            d.put("model", r.form("model"));
            d.put("os", r.form("os"));
        }
        for (String f : FLAGS) d.put(f, String.valueOf(Boolean.parseBoolean(r.form(f))));
        Data.write(FILE, all);
        Data.record("push", r.path + " " + uuid + " " + d);
        r.json("{\"result\":\"" + (repeated ? 2 : 1) + "\"}");
        return true;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
