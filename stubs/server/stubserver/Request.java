// Part of the stub server (stands in for the outside servers the app calls; see StubServer).
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request: host (port stripped), path, query and form parameters, and ways to answer. */
public final class Request {
    public final HttpExchange ex;
    public final String method, host, path;
    private final Map<String, String> query;
    private String body;
    private Map<String, String> form;
    int status;

    Request(HttpExchange ex) {
        this.ex = ex;
        method = ex.getRequestMethod();
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
        path = ex.getRequestURI().getPath();
        query = parse(ex.getRequestURI().getRawQuery());
    }

    static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String p : s.split("&")) {
            int i = p.indexOf('=');
            String k = i < 0 ? p : p.substring(0, i), v = i < 0 ? "" : p.substring(i + 1);
            m.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    public String query(String name) { return query.get(name); }

    public String header(String name) { return ex.getRequestHeaders().getFirst(name); }

    /** The request body as UTF-8 text (read once). */
    public String body() throws IOException {
        if (body == null) {
            try (InputStream in = ex.getRequestBody()) { body = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        }
        return body;
    }

    /** A field of an application/x-www-form-urlencoded body. */
    public String form(String name) throws IOException {
        if (form == null) form = parse(body());
        return form.get(name);
    }

    /** Form field, else query parameter. */
    public String param(String name) throws IOException {
        String v = form(name);
        return v != null ? v : query(name);
    }

    public void setHeader(String name, String value) { ex.getResponseHeaders().add(name, value); }

    public void reply(int status, String type, byte[] data) throws IOException {
        this.status = status;
        ex.getResponseHeaders().set("Content-Type", type);
        if (method.equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    public void text(int status, String type, String s) throws IOException {
        reply(status, type, s.getBytes(StandardCharsets.UTF_8));
    }

    /** 200 with JSON: a String is sent as it is, anything else through Gson (one line). */
    public void json(Object o) throws IOException {
        text(200, "application/json; charset=utf-8", o instanceof String ? (String) o : new Gson().toJson(o));
    }
}
