package standin.contacts;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the contacts-sync server (the real one can't be had): JSON-RPC 2.0 over HTTP POST on
 * /mcloud/jsonrpc_api.php (contact/sync, contact/list, device/reg) and /pim/jsonrpc_api.php (queryContactCount,
 * contact/git/* time machine), token login on GET /c/jsonrpc_api.php answering XML. It keeps each
 * user's contacts, the snapshots (versions) taken when they change, the reminder switch and the
 * registered devices, seeded from seed.json beside this file. A token login takes the seeded token or one the
 * cloud stand-in (-Dcloud.server) issued to the account. The app reaches it through the system
 * property contacts.sync.url (e.g. http://127.0.0.1:18090/).
 */
public class ContactsServer {

    private final Gson gson = new Gson();
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Set<String> refused = new HashSet<>();
    private HttpServer server;
    private int versionSeq = 0;

    public static ContactsServer start(int port) throws IOException {
        ContactsServer s = new ContactsServer();
        s.load(System.getProperty("contacts.seed", "stubs/standin/contacts/seed.json"));
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ContactsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18090);
        System.out.println("contacts stand-in on http://127.0.0.1:" + s.port() + "/");
    }

    private void load(String seed) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : root.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            user.add("snapshots", new JsonArray());
            users.add(user);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String reply;
        String type = "application/json;charset=utf-8";
        if (path.endsWith("/c/jsonrpc_api.php")) {
            reply = login(ex.getRequestURI().getRawQuery());
            type = "text/xml;charset=utf-8";
        } else {
            InputStream in = ex.getRequestBody();
            if ("gzip".equals(ex.getRequestHeaders().getFirst("Compress"))) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            JsonObject request = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
            JsonObject answer = new JsonObject();
            answer.addProperty("jsonrpc", "2.0");
            answer.add("id", request.get("id"));
            try {
                answer.add("result", call(request.get("method").getAsString(), request.getAsJsonObject("params")));
            } catch (RpcError e) {
                JsonObject error = new JsonObject();
                error.addProperty("code", e.code);
                error.addProperty("message", e.getMessage());
                answer.add("error", error);
            }
            reply = answer.toString();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class RpcError extends Exception {
        final int code;

        RpcError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private String login(String rawQuery) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        for (JsonObject user : users) {
            if (str(user, "account").equals(q.get("username"))
                    && (str(user, "token").equals(q.get("password")) || cloudToken(q.get("username"), q.get("password")))) {
                return "<rsp><user_id_139>" + str(user, "user_id") + "</user_id_139><phonenumber>" + str(user, "account")
                        + "</phonenumber><session_key>" + str(user, "session") + "-key</session_key><session>"
                        + str(user, "session") + "</session></rsp>";
            }
        }
        return "<rsp><error_response>invalid token</error_response></rsp>";
    }

    /** whether the cloud's account service (its stand-in at -Dcloud.server) holds this token for the account: it hands out a ticket for it */
    private boolean cloudToken(String account, String token) {
        String cloud = System.getProperty("cloud.server");
        // a token refused once is never issued later (each is new), so it is refused without asking again
        if (cloud == null || token == null || refused.contains(account + ":" + token)) return false;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(cloud + "/tellin/usr/puc/ispace/sso/gettmpticket.do").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(("mobile:" + account + ":" + token).getBytes(StandardCharsets.UTF_8)));
            c.getOutputStream().write(("<root><account>" + account + "</account><token>" + token + "</token></root>").getBytes(StandardCharsets.UTF_8));
            if (new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<resultCode>0</resultCode>")) return true;
        } catch (IOException e) {
            return false;
        }
        refused.add(account + ":" + token);
        return false;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private JsonObject userBy(String field, String value) throws RpcError {
        for (JsonObject user : users) {
            if (!value.isEmpty() && str(user, field).equals(value)) {
                return user;
            }
        }
        throw new RpcError(401, "session invalid");
    }

    private JsonElement call(String method, JsonObject p) throws RpcError {
        switch (method) {
            case "device/reg":
                if (str(p, "device_id").isEmpty()) {
                    throw new RpcError(-1, "device_id missing");
                }
                devices.put(str(p, "device_id"), str(p, "aoi_token"));
                return code(1);
            case "contact/sync":
                return sync(userBy("session", str(p, "session")), p);
            case "contact/list": {
                JsonObject result = new JsonObject();
                result.add("contacts", userBy("session", str(p, "session")).getAsJsonArray("contacts"));
                return result;
            }
            case "queryContactCount":
                return count(userBy("session", str(p, "session")).getAsJsonArray("contacts").size());
            case "contact/git/remind/set":
                userBy("account", str(p, "account")).addProperty("remind", str(p, "flag"));
                return new com.google.gson.JsonPrimitive("1");
            default:
                break;
        }
        JsonObject user = userBy("session", str(p, "key"));
        JsonArray snapshots = user.getAsJsonArray("snapshots");
        String versionId = str(p, "version_id").isEmpty() ? str(p, "version") : str(p, "version_id");
        JsonObject result = new JsonObject();
        switch (method) {
            case "contact/git/remind/get":
                result.addProperty("flag", str(user, "remind"));
                return result;
            case "contact/git/list":
            case "contact/git/listn": {
                JsonArray list = new JsonArray();
                for (int i = snapshots.size() - 1; i >= 0; i--) {
                    JsonObject item = snapshots.get(i).getAsJsonObject().deepCopy();
                    item.remove("contacts");
                    item.remove("changes");
                    list.add(item);
                }
                result.add("list", list);
                return result;
            }
            case "contact/git/detail":
            case "contact/git/detailn":
                result.add("list", snapshot(snapshots, versionId).get("changes"));
                return result;
            case "contact/git/list/history": {
                JsonArray list = new JsonArray();
                for (JsonElement s : snapshots) {
                    for (JsonElement c : s.getAsJsonObject().getAsJsonArray("changes")) {
                        if ("delete".equals(str(c.getAsJsonObject(), "op_type"))) {
                            list.add(c);
                        }
                    }
                }
                result.add("list", list);
                return result;
            }
            case "contact/git/pull":
            case "contact/git/pulln":
                change(user, snapshot(snapshots, versionId).getAsJsonArray("contacts").deepCopy(), "restore", str(p, "imsi"));
                result.addProperty("count", user.getAsJsonArray("contacts").size());
                return result;
            case "contact/git/delete": {
                JsonArray ids = p.getAsJsonArray("ids");
                if (ids == null || ids.size() == 0) {
                    throw new RpcError(400, "no version selected");
                }
                int removed = 0;
                for (Iterator<JsonElement> it = snapshots.iterator(); it.hasNext(); ) {
                    if (ids.contains(it.next().getAsJsonObject().get("version_id"))) {
                        it.remove();
                        removed++;
                    }
                }
                result.addProperty("count", removed);
                return result;
            }
            case "contact/git/clean":
                result.addProperty("successCount", String.valueOf(snapshots.size()));
                user.add("snapshots", new JsonArray());
                return result;
            default:
                throw new RpcError(-32601, "method not found: " + method);
        }
    }

    private static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", "ok");
        return o;
    }

    private static JsonObject count(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return o;
    }

    private static JsonObject snapshot(JsonArray snapshots, String versionId) throws RpcError {
        for (JsonElement s : snapshots) {
            if (versionId.equals(str(s.getAsJsonObject(), "version_id"))) {
                return s.getAsJsonObject();
            }
        }
        throw new RpcError(404, "version not found: " + versionId);
    }

    /** A contact is the same contact when its name and its numbers (digits only, sorted) match. */
    private static String name(JsonObject c) {
        return str(c.getAsJsonObject("structuredName"), "value");
    }

    private static String key(JsonObject c) {
        List<String> numbers = new ArrayList<>();
        JsonArray phones = c.getAsJsonArray("phones");
        for (int i = 0; phones != null && i < phones.size(); i++) {
            numbers.add(str(phones.get(i).getAsJsonObject(), "value").replaceAll("[^0-9+]", ""));
        }
        Collections.sort(numbers);
        return name(c) + numbers;
    }

    private JsonObject sync(JsonObject user, JsonObject p) throws RpcError {
        int action = p.get("action").getAsInt();
        JsonArray given = p.has("contacts") ? p.getAsJsonArray("contacts") : new JsonArray();
        JsonArray current = user.getAsJsonArray("contacts");
        JsonArray next = null;
        if (action == 4 || action == 26) {
            next = new JsonArray();
            for (JsonElement c : given) {
                next.add(clean(c.getAsJsonObject()));
            }
        } else if (action == 23 || action == 3) {
            next = current.deepCopy();
            List<String> keys = new ArrayList<>();
            for (JsonElement c : current) {
                keys.add(key(c.getAsJsonObject()));
            }
            for (JsonElement c : given) {
                if (!keys.contains(key(c.getAsJsonObject()))) {
                    next.add(clean(c.getAsJsonObject()));
                    keys.add(key(c.getAsJsonObject()));
                }
            }
        } else if (action != 5 && action != 27 && action != 24) {
            throw new RpcError(400, "unknown action " + action);
        }
        if (next != null) {
            change(user, next, String.valueOf(action), str(p, "device"));
        }
        JsonObject result = new JsonObject();
        result.add("contacts", user.getAsJsonArray("contacts"));
        return result;
    }

    private static JsonObject clean(JsonObject c) {
        JsonObject copy = c.deepCopy();
        copy.remove("contactId");
        return copy;
    }

    /** Replaces the user's contacts and, when they changed, records a snapshot with what changed. */
    private void change(JsonObject user, JsonArray next, String mode, String device) {
        Map<String, JsonObject> before = new LinkedHashMap<>();
        Map<String, JsonObject> after = new LinkedHashMap<>();
        for (JsonElement c : user.getAsJsonArray("contacts")) {
            before.put(name(c.getAsJsonObject()), c.getAsJsonObject());
        }
        for (JsonElement c : next) {
            after.put(name(c.getAsJsonObject()), c.getAsJsonObject());
        }
        JsonArray changes = new JsonArray();
        int add = 0, update = 0, delete = 0;
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (Map.Entry<String, JsonObject> e : after.entrySet()) {
            JsonObject old = before.get(e.getKey());
            if (old == null) {
                changes.add(changeOf(e.getValue(), "add", now));
                add++;
            } else if (!key(old).equals(key(e.getValue()))) {
                changes.add(changeOf(e.getValue(), "update", now));
                update++;
            }
        }
        for (Map.Entry<String, JsonObject> e : before.entrySet()) {
            if (!after.containsKey(e.getKey())) {
                changes.add(changeOf(e.getValue(), "delete", now));
                delete++;
            }
        }
        user.add("contacts", next);
        if (changes.size() == 0) {
            return;
        }
        JsonObject snapshot = new JsonObject();
        snapshot.addProperty("version_id", "v" + (++versionSeq));
        snapshot.addProperty("date", now);
        snapshot.addProperty("create_time", now);
        snapshot.addProperty("model", device);
        snapshot.addProperty("mode", mode);
        snapshot.addProperty("user_id", str(user, "user_id"));
        snapshot.addProperty("after_count", String.valueOf(next.size()));
        snapshot.addProperty("add_count", String.valueOf(add));
        snapshot.addProperty("update_count", String.valueOf(update));
        snapshot.addProperty("delete_count", String.valueOf(delete));
        snapshot.addProperty("restoreable", "1");
        snapshot.addProperty("canDeleted", "0");
        snapshot.add("contacts", next.deepCopy());
        snapshot.add("changes", changes);
        user.getAsJsonArray("snapshots").add(snapshot);
    }

    private static JsonObject changeOf(JsonObject contact, String op, String now) {
        JsonObject c = new JsonObject();
        c.addProperty("contact_id", key(contact));
        c.addProperty("op_type", op);
        c.addProperty("create_time", now);
        c.addProperty("last_modified_time", now);
        c.add("contact", contact);
        return c;
    }
}
