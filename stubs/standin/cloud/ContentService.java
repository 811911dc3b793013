/*
 * Stand-in server part (not the app's code): the content portal of the "discovery" screens
 * (/ccopapi/*), seeded from content-seed.json. A module of CloudServer (one line in CloudServer.modules()).
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * Stand-in for the content portal: the columns of a province (those without provinces are for
 * everyone), the hot search words, and the pages the redirect address opens for a valid redirect
 * token (Base64 of "mobile:account:token"): a column's contents (fromType 1, state = column id),
 * the user's own page (fromType 2) or the contents whose title holds a keyword (fromType 3,
 * state = keyword). Requests without a valid token are refused.
 */
public class ContentService implements CloudServer.Module {
    private final JsonObject seed;

    public ContentService() {
        try {
            seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("cloud.content.seed", "stubs/standin/cloud/content-seed.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("content-seed.json not found", e);
        }
    }

    @Override
    public void register(CloudServer server) {
        server.route("/ccopapi/column/listPrimary", r -> {
            if (r.user() == null) return CloudServer.Reply.json(answer(401, null));
            String prov = r.query.getOrDefault("provCode", "");
            JsonArray data = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("columns")) {
                JsonObject c = e.getAsJsonObject();
                JsonArray provs = c.getAsJsonArray("provCodes");
                if (provs.size() > 0 && !provs.contains(new JsonPrimitive(prov))) continue;
                JsonObject column = new JsonObject();
                column.add("id", c.get("id"));
                column.add("title", c.get("title"));
                column.addProperty("linkUrl", "http://" + r.header("Host")
                        + "/ccopapi/auth/redirect?redirectToken=&amp;fromType=&amp;state=");
                data.add(column);
            }
            return CloudServer.Reply.json(answer(200, data));
        });
        server.route("/ccopapi/content/listHotSearchKeyWord", r -> {
            if (r.user() == null) return CloudServer.Reply.json(answer(401, null));
            JsonArray data = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("hotWords")) {
                JsonObject word = new JsonObject();
                word.add("hotKeyWork", e);
                data.add(word);
            }
            return CloudServer.Reply.json(answer(200, data));
        });
        server.route("/ccopapi/auth/redirect", r -> {
            CloudServer.User u = user(r.server, r.query.getOrDefault("redirectToken", ""));
            if (u == null) return CloudServer.Reply.status(401, "invalid redirect token");
            String state = r.query.getOrDefault("state", "");
            StringBuilder page = new StringBuilder("<html><body>");
            String fromType = r.query.getOrDefault("fromType", "");
            if ("2".equals(fromType)) {
                page.append("<h1>").append(u.name).append("</h1>");
            }
            for (JsonElement e : seed.getAsJsonArray("columns")) {
                JsonObject c = e.getAsJsonObject();
                for (JsonElement item : c.getAsJsonArray("items")) {
                    String title = item.getAsString();
                    if ("1".equals(fromType) ? c.get("id").getAsString().equals(state) : "3".equals(fromType) && title.contains(state)) {
                        page.append("<p>").append(title).append("</p>");
                    }
                }
            }
            return CloudServer.Reply.bytes("text/html;charset=UTF-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
    }

    private static JsonObject answer(int code, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", code == 200 ? "success" : "unauthorized");
        if (data != null) o.add("data", data);
        return o;
    }

    /** the user of a redirect token, Base64("mobile:account:token"), when the token is the one issued */
    private static CloudServer.User user(CloudServer server, String redirectToken) {
        String[] p;
        try {
            p = new String(Base64.getDecoder().decode(redirectToken.replace(" ", "+")), StandardCharsets.UTF_8).split(":", 3);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (p.length < 3) return null;
        CloudServer.User u = server.tokens.get(p[2]);
        return u != null && u.phone.equals(p[1]) ? u : null;
    }
}
