// Stands in for the recommend list of the common app server api.app-common.example: GET /recommend/list?app_code=..
package stubserver;

import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The apps of target/stub-data/recommend.json, in file order, without the asking app itself; 400 without app_code. */
final class Recommend implements Handler {
    @Override
    public boolean handle(Request r) throws IOException {
        if (!r.path.equals("/recommend/list") || !r.method.equals("GET")) return false;
        String code = r.query("app_code");
        if (code == null || code.isEmpty()) {
            r.text(400, "application/json; charset=utf-8", "{\"error\":\"app_code\"}");
            return true;
        }
        List<Map<String, String>> apps = Data.read("recommend.json", new TypeToken<List<Map<String, String>>>() {}.getType());
        List<Map<String, String>> others = new ArrayList<>();
        for (Map<String, String> a : apps) if (!code.equals(a.get("app_code"))) others.add(a);
        r.json(others);
        return true;
    }
}
