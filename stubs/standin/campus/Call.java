/*
 * Stand-in server support (not the app's code): one HTTP request to the campus stand-in servers,
 * with its parameters taken from the query, the form-encoded or JSON body (AES-decrypted first when
 * the body is the hex the app's encryption produces) and helpers to send the reply.
 */
package standin.campus;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Call {
    final HttpExchange exchange;
    final String method;
    /** The path below the family's prefix, always starting with "/". */
    final String path;
    final String rawBody;
    /** The body after decryption (equal to rawBody when it was sent in plain). */
    final String body;
    final boolean bodyEncrypted;
    final Map<String, String> params = new LinkedHashMap<>();
    /** The body as JSON when it is a JSON object, else null. */
    final JsonObject json;

    Call(HttpExchange exchange, String prefix, Aes aes) throws IOException {
        this.exchange = exchange;
        method = exchange.getRequestMethod();
        String p = exchange.getRequestURI().getRawPath().substring(prefix.length());
        while (p.startsWith("//")) {
            p = p.substring(1);
        }
        path = p.startsWith("/") ? p : "/" + p;
        rawBody = read(exchange.getRequestBody()).trim();
        String plain = rawBody;
        boolean enc = false;
        if (aes != null && Aes.looksEncrypted(rawBody)) {
            String d = aes.decrypt(rawBody);
            if (d != null) {
                plain = d;
                enc = true;
            }
        }
        body = plain;
        bodyEncrypted = enc;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, params);
        }
        JsonObject j = null;
        if (body.startsWith("{")) {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) {
                    j = e.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> en : j.entrySet()) {
                        JsonElement v = en.getValue();
                        params.put(en.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON: left to the form parser below
            }
        }
        if (j == null && body.contains("=")) {
            parseForm(body, params);
        }
        json = j;
    }

    static void parseForm(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    /** The first non-empty parameter among the names given, or "". */
    String param(String... names) {
        for (String n : names) {
            String v = params.get(n);
            if (v != null && !v.isEmpty()) {
                return v;
            }
        }
        return "";
    }

    String header(String name) {
        String v = exchange.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    void send(int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
