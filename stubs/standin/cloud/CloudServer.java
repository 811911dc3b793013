/*
 * Stand-in for the cloud-drive servers (accounts, user platforms, disk, benefits, membership, adverts) that the
 * embedded cloud SDK talks to. The real servers can't be had; this one runs on this machine (JDK HttpServer) and
 * computes every answer from the request and the data seeded from seed.json beside this file.
 * The SDK reaches it through -Dcloud.server=http://127.0.0.1:PORT (CloudSdkBaseUrlConfig); after a login the
 * router list in the login reply points every base URL here.
 * Other parts of the stand-in are handler classes in this package implementing Module, each added by one line to
 * MODULES below.
 */
package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpPrincipal;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CloudServer {
    /** the handler classes of this stand-in; each area adds its own with one line */
    static Module[] modules() {
        return new Module[]{
                new Accounts(),
                new Info(),
                new FileService(),
                new MessageService(),
                new ContentService(),
                new MiniProgramCodeService(),
                new ChangeService(),
                new LegacyFileService(),
        };
    }

    /** services of the other parts that answer a whole exchange themselves; each added by one line */
    static Service[] services(CloudServer s) {
        GroupService group = new GroupService();
        group.files = (FileService) s.attachments.get(FileService.class);
        FamilyService family = new FamilyService();
        family.files = group.files;
        s.attachments.put(FamilyService.class, family);
        return new Service[]{
                family::handle,
                group::handle,
                new MovieTemplateService()::handle,
        };
    }

    public interface Module {
        void register(CloudServer server);
    }

    /** answers the exchange and returns true, or returns false when the path is not its own */
    public interface Service {
        boolean handle(HttpExchange exchange) throws IOException;
    }

    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** a user of the seed data; token is issued at login */
    public static class User {
        public String phone;
        public String userId;
        public String name;
        public int platform;
        public String ssoToken;
        public String provCode = "";
        public String areaCode = "";
        public long userDomainId;
        public JsonObject data = new JsonObject();
        public volatile String token;
    }

    public static final Gson GSON = new Gson();
    final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> prefixes = new ConcurrentHashMap<>();
    private Service[] services;
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, User> tokens = new ConcurrentHashMap<>();
    public JsonObject seed;
    /** state a module keeps for others (e.g. Accounts.of(server)) */
    public final Map<Class<?>, Object> attachments = new ConcurrentHashMap<>();

    public static CloudServer start(int port) throws IOException {
        CloudServer s = new CloudServer();
        s.load(System.getProperty("cloud.seed", "stubs/standin/cloud/seed.json"));
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::dispatch);
        s.server.setExecutor(Executors.newCachedThreadPool());
        for (Module m : modules()) {
            m.register(s);
        }
        s.services = services(s);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** base address of this server, the value of cloud.server */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        CloudServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("cloud stand-in on " + s.url() + "  (-Dcloud.server=" + s.url() + ")");
    }

    private void load(String file) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.phone = o.get("phone").getAsString();
            u.userId = o.get("userId").getAsString();
            u.name = o.get("name").getAsString();
            u.platform = o.get("platform").getAsInt();
            u.ssoToken = o.get("ssoToken").getAsString();
            u.provCode = o.get("provCode").getAsString();
            u.areaCode = o.get("areaCode").getAsString();
            u.userDomainId = o.get("userDomainId").getAsLong();
            u.data = o;
            users.put(u.phone, u);
        }
    }

    /** exact path, after repeated slashes are collapsed */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** the handler of an exact path, or null */
    public Handler handler(String path) {
        return routes.get(path);
    }

    /** every path that starts with prefix */
    public void routePrefix(String prefix, Handler h) {
        prefixes.put(prefix, h);
    }

    public String newToken(User u) {
        if (u.token != null) {
            tokens.remove(u.token);
        }
        byte[] b = new byte[18];
        random.nextBytes(b);
        u.token = "st" + Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        tokens.put(u.token, u);
        return u.token;
    }

    private void dispatch(HttpExchange raw) throws IOException {
        Reply reply;
        Req req = null;
        HttpExchange ex = new Normalized(raw);
        try {
            String path = ex.getRequestURI().getPath();
            if (!routes.containsKey(path)) {
                for (Service service : services) {
                    if (service.handle(ex)) {
                        ex.close();
                        return;
                    }
                }
            }
            req = new Req(this, ex);
            Handler h = routes.get(req.path);
            if (h == null) {
                String best = null;
                for (String p : prefixes.keySet()) {
                    if (req.path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
                }
                h = best == null ? null : prefixes.get(best);
            }
            reply = h == null ? Reply.status(404, "no such path " + req.path) : h.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        byte[] body = reply.body;
        if (req != null && req.encrypted && reply.json) {
            body = aesCbc(true, new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> e : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(e.getKey(), e.getValue());
        }
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * The exchange with its path as the SDK meant it: a base URL ending in "/" joined to a path starting with "/"
     * sends "//path", which would otherwise read as a host name.
     */
    static class Normalized extends HttpExchange {
        private final HttpExchange ex;
        private final URI uri;

        Normalized(HttpExchange ex) {
            this.ex = ex;
            String u = ex.getRequestURI().toString();
            int q = u.indexOf('?');
            String path = (q < 0 ? u : u.substring(0, q)).replaceAll("/{2,}", "/");
            this.uri = URI.create(path + (q < 0 ? "" : u.substring(q)));
        }

        @Override public Headers getRequestHeaders() { return ex.getRequestHeaders(); }
        @Override public Headers getResponseHeaders() { return ex.getResponseHeaders(); }
        @Override public URI getRequestURI() { return uri; }
        @Override public String getRequestMethod() { return ex.getRequestMethod(); }
        @Override public HttpContext getHttpContext() { return ex.getHttpContext(); }
        @Override public void close() { ex.close(); }
        @Override public InputStream getRequestBody() { return ex.getRequestBody(); }
        @Override public OutputStream getResponseBody() { return ex.getResponseBody(); }
        @Override public void sendResponseHeaders(int code, long length) throws IOException { ex.sendResponseHeaders(code, length); }
        @Override public InetSocketAddress getRemoteAddress() { return ex.getRemoteAddress(); }
        @Override public int getResponseCode() { return ex.getResponseCode(); }
        @Override public InetSocketAddress getLocalAddress() { return ex.getLocalAddress(); }
        @Override public String getProtocol() { return ex.getProtocol(); }
        @Override public Object getAttribute(String name) { return ex.getAttribute(name); }
        @Override public void setAttribute(String name, Object value) { ex.setAttribute(name, value); }
        @Override public void setStreams(InputStream i, OutputStream o) { ex.setStreams(i, o); }
        @Override public HttpPrincipal getPrincipal() { return ex.getPrincipal(); }
    }

    /** a request: path, query, headers, body (decrypted when the SDK encrypted it) and the caller */
    public static class Req {
        public final CloudServer server;
        public final HttpExchange exchange;
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final byte[] bytes;
        public final boolean encrypted;
        private String text;

        Req(CloudServer server, HttpExchange ex) throws IOException {
            this.server = server;
            this.exchange = ex;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String kv : q.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) query.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
                bytes = bos.toByteArray();
            }
            encrypted = "1".equals(header("hcy-cool-flag"));
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String text() {
            if (text == null) {
                text = new String(bytes, StandardCharsets.UTF_8);
                if (encrypted) text = server.aesCbc(false, text);
            }
            return text;
        }

        public JsonObject json() {
            String t = text();
            return t.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(t).getAsJsonObject();
        }

        /** value of the first element with this name in an XML body, or null */
        public String xml(String element) {
            return Xml.value(text(), element);
        }

        /** the user named by "Authorization: Basic base64(mobile:account:token)" when the token is the one issued */
        public User user() {
            String auth = header("Authorization");
            if (auth == null || !auth.startsWith("Basic ")) return null;
            String plain;
            try {
                plain = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return null;
            }
            String[] p = plain.split(":", 3);
            if (p.length < 3) return null;
            User u = server.tokens.get(p[2]);
            return u != null && u.phone.equals(p[1]) ? u : null;
        }
    }

    public static class Reply {
        public int status = 200;
        public String contentType;
        public byte[] body;
        public boolean json;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public static Reply xml(String xml) {
            Reply r = new Reply();
            r.contentType = "text/xml;charset=UTF-8";
            r.body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        public static Reply json(Object o) {
            Reply r = new Reply();
            r.contentType = "application/json;charset=UTF-8";
            r.body = (o instanceof String ? (String) o : o instanceof JsonElement ? o.toString() : GSON.toJson(o)).getBytes(StandardCharsets.UTF_8);
            r.json = true;
            return r;
        }

        public static Reply bytes(String contentType, byte[] data) {
            Reply r = new Reply();
            r.contentType = contentType;
            r.body = data;
            return r;
        }

        public static Reply status(int status, String text) {
            Reply r = new Reply();
            r.status = status;
            r.contentType = "text/plain;charset=UTF-8";
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }
    }

    /** JSON envelope {"result":{"resultCode":..,"resultDesc":..}, ...fields} */
    public static JsonObject result(String code, String desc) {
        JsonObject o = new JsonObject();
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", code);
        r.addProperty("resultDesc", desc);
        o.add("result", r);
        return o;
    }

    /** PDS envelope {"success":..,"code":"0000","message":..,"data":..} */
    public static JsonObject pds(String code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", "0000".equals(code));
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    public static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e);
        return a;
    }

    // key of the SDK's encrypted family/share-group bodies (AesUtil.encryptIV): AES/CBC/PKCS5Padding
    static final String IV_KEY = "AES_IV_KEY_PLACEHOLDER";
    static final String IV = "AES_IV_PLACEHOLDER";
    // key of the login reply's data (AesUtil.decrypt): AES/ECB/PKCS5Padding
    static final String LOGIN_KEY = "AES_KEY_PLACEHOLDER";

    /** the SDK takes the key's UTF-8 bytes padded with zeros to 16, 24 or 32 bytes */
    static SecretKeySpec key(String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int len = k.length > 24 ? 32 : k.length > 16 ? 24 : 16;
        return new SecretKeySpec(Arrays.copyOf(k, len), "AES");
    }

    String aesCbc(boolean encrypt, String text) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key(IV_KEY),
                    new IvParameterSpec(Arrays.copyOf(IV.getBytes(StandardCharsets.UTF_8), 16)));
            return encrypt ? Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                    : new String(c.doFinal(Base64.getMimeDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad encrypted body", e);
        }
    }

    static String aesEcbEncrypt(String key, String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, key(key));
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** small XML helpers for the SDK's flat request and reply bodies */
    public static class Xml {
        public static String value(String xml, String element) {
            if (xml == null) return null;
            int i = xml.indexOf("<" + element + ">");
            if (i < 0) return null;
            int j = xml.indexOf("</" + element + ">", i);
            if (j < 0) return null;
            String v = xml.substring(i + element.length() + 2, j).trim();
            if (v.startsWith("<![CDATA[")) v = v.substring(9, v.length() - 3);
            return unescape(v);
        }

        public static List<String> values(String xml, String element) {
            List<String> out = new ArrayList<>();
            int from = 0;
            while (xml != null) {
                int i = xml.indexOf("<" + element + ">", from);
                if (i < 0) break;
                int j = xml.indexOf("</" + element + ">", i);
                if (j < 0) break;
                out.add(unescape(xml.substring(i + element.length() + 2, j).trim()));
                from = j;
            }
            return out;
        }

        /** the name of the first element of the body */
        public static String root(String xml) {
            int i = 0;
            while ((i = xml.indexOf('<', i)) >= 0 && i + 1 < xml.length() && (xml.charAt(i + 1) == '?' || xml.charAt(i + 1) == '!')) i++;
            if (i < 0) return "";
            int j = i + 1;
            while (j < xml.length() && " >/\t\r\n".indexOf(xml.charAt(j)) < 0) j++;
            return xml.substring(i + 1, j);
        }

        public static String el(String name, Object value) {
            return "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
        }

        public static String escape(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

        static String unescape(String s) {
            return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
        }
    }
}
