// Stands in for the member login of m.univ-prep.example: POST /?c=login&action=login with form fields userid and
// userpw, each Base64 (with a trailing newline). Checks them against target/stub-data/users.json.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/** One-line JSON {"success":"true","log_key":KEY} and a session cookie, or {"success":"false","log_key":""}. */
final class Login implements Handler {
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public boolean handle(Request r) throws IOException {
        if (!r.method.equals("POST") || !"login".equals(r.query("c")) || !"login".equals(r.query("action"))) return false;
        String id = decode(r.form("userid")), pw = decode(r.form("userpw"));
        User u = id == null ? null : User.find(id);
        boolean ok = u != null && u.pw.equals(pw);
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("success", String.valueOf(ok));
        reply.put("log_key", ok ? token() : "");
        if (ok) r.setHeader("Set-Cookie", "PHPSESSID=" + token() + "; Domain=" + r.host + "; Path=/");
        Data.record("login", id + " " + (ok ? "ok " + reply.get("log_key") : "fail"));
        r.json(reply);
        return true;
    }

    private static String decode(String s) {
        try {
            return s == null ? null : new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
