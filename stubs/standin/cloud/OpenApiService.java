package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in (not the real service): common part of the family (/andAlbum/openApi/*) and share
 * group (/isbo/openApi/*) JSON services. Reads the JSON body of a POST, decrypting it when the
 * SDK sent it encrypted (the calls CloudSdkEncryptRequest lists: AES/CBC as the SDK's AesUtil
 * does it) and answers encrypted in that case; the caller is the account in the Basic
 * Authorization header. Subclasses compute each answer from the request and their seeded data.
 */
abstract class OpenApiService {
    /** key and iv of the encrypted bodies, the same as the SDK's AesUtil */
    private static final String IV_KEY = "AES_IV_KEY_PLACEHOLDER";
    private static final String IV = "AES_IV_PLACEHOLDER";

    protected static final Gson GSON = new Gson();
    private final String prefix;
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 100000 * 100);

    OpenApiService(String prefix) {
        this.prefix = prefix;
    }

    /** Handles the request when its path is one of this service's; returns false otherwise. */
    public boolean handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int at = path.indexOf(prefix);
        if (at < 0) return false;
        String op = path.substring(at + prefix.length());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        boolean encrypted = !body.isEmpty() && !body.startsWith("{");
        JsonObject req = body.isEmpty() ? new JsonObject()
                : JsonParser.parseString(encrypted ? crypt(Cipher.DECRYPT_MODE, body) : body).getAsJsonObject();
        JsonObject rsp;
        synchronized (this) {
            rsp = answer(op, account(ex), req, "http://" + ex.getRequestHeaders().getFirst("Host"));
        }
        if (rsp == null) return false;
        String out = rsp.toString();
        byte[] bytes = (encrypted ? crypt(Cipher.ENCRYPT_MODE, out) : out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        return true;
    }

    /** The answer to one call, or null when the call is not one of this service's. */
    abstract JsonObject answer(String op, String account, JsonObject req, String host);

    static String account(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null) return "";
        String value = auth.startsWith("Basic ") ? auth.substring(6).trim() : auth.trim();
        try {
            String[] parts = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8).split(":");
            if (parts.length >= 2) return parts[1];
        } catch (IllegalArgumentException ignored) {
        }
        return value;
    }

    private static String crypt(int mode, String text) {
        try {
            byte[] k = IV_KEY.getBytes(StandardCharsets.UTF_8);
            int len = k.length > 24 ? 32 : k.length > 16 ? 24 : 16;
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(Arrays.copyOf(k, len), "AES"),
                    new IvParameterSpec(Arrays.copyOf(IV.getBytes(StandardCharsets.UTF_8), 16)));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("bad encrypted body", e);
        }
    }

    /** The seed file beside this class (on the class path or in stubs/standin/cloud). */
    static JsonObject seed(String name) {
        return JsonParser.parseString(seedText(name)).getAsJsonObject();
    }

    static String seedText(String name) {
        try (InputStream in = OpenApiService.class.getResourceAsStream(name)) {
            return in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Path.of("stubs/standin/cloud/" + name));
        } catch (IOException e) {
            throw new IllegalStateException(name + " not found", e);
        }
    }

    String newId(String kind) {
        return kind + ids.incrementAndGet();
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    static JsonObject ok() {
        return result("0", "success");
    }

    static JsonObject fail(String code, String desc) {
        return result(code, desc);
    }

    private static JsonObject result(String code, String desc) {
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", code);
        r.addProperty("resultDesc", desc);
        JsonObject o = new JsonObject();
        o.add("result", r);
        return o;
    }

    static boolean isOk(JsonObject rsp) {
        return "0".equals(rsp.getAsJsonObject("result").get("resultCode").getAsString());
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key, int dflt) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return dflt;
        try {
            return e.getAsInt();
        } catch (NumberFormatException ex) {
            return dflt;
        }
    }

    static JsonArray arr(JsonObject o, String key) {
        if (o == null || !o.has(key) || !o.get(key).isJsonArray()) return new JsonArray();
        return o.getAsJsonArray(key);
    }

    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    /** Items pageNum (1-based) of pageSize, a missing page size taking all. */
    static JsonArray page(JsonArray all, int pageNum, int pageSize) {
        JsonArray out = new JsonArray();
        if (pageSize <= 0) pageSize = all.size();
        int from = Math.max(0, (Math.max(pageNum, 1) - 1) * pageSize);
        for (int i = from; i < all.size() && i < from + pageSize; i++) out.add(all.get(i));
        return out;
    }

    /** Items start..end (1-based, inclusive). */
    static JsonArray range(JsonArray all, int start, int end) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(start, 1) - 1; i < all.size() && i < end; i++) out.add(all.get(i));
        return out;
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean remove(JsonArray list, String key, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (value.equals(str(list.get(i).getAsJsonObject(), key))) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    static String suffix(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** contentType of a file name: 1 picture, 2 music, 3 video, 0 other. */
    static int contentType(String name) {
        String s = suffix(name).toLowerCase();
        if (Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "heic").contains(s)) return 1;
        if (Arrays.asList("mp3", "wav", "aac", "flac").contains(s)) return 2;
        if (Arrays.asList("mp4", "mov", "avi", "3gp", "mkv").contains(s)) return 3;
        return 0;
    }
}
