// Stands in for the recommended-apps web page of the common server api.app-common.example: GET /recommend/?app_code=..
// &market=.. (the page the settings menu opens in the browser), made from target/stub-data/recommend.json.
package stubserver;

import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/** An HTML list of the other apps of recommend.json with their store links (one link per app: market is not used); 400 without app_code. */
final class RecommendPage implements Handler {
    @Override
    public boolean handle(Request r) throws IOException {
        if (!r.path.equals("/recommend/") || !r.method.equals("GET")) return false;
        String code = r.query("app_code");
        if (code == null || code.isEmpty()) {
            r.text(400, "text/plain; charset=utf-8", "app_code missing\n");
            return true;
        }
        List<Map<String, String>> apps = Data.read("recommend.json", new TypeToken<List<Map<String, String>>>() {}.getType());
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html lang=\"ko\"><head><meta charset=\"utf-8\"><title>추천 앱</title></head><body><ul>\n");
        for (Map<String, String> a : apps) {
            if (code.equals(a.get("app_code"))) continue;
            html.append("<li><a href=\"").append(a.get("link")).append("\">").append(a.get("name")).append("</a> - ")
                .append(a.get("description")).append("</li>\n");
        }
        r.text(200, "text/html; charset=utf-8", html.append("</ul></body></html>\n").toString());
        return true;
    }
}
