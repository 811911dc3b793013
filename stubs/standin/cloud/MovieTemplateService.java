package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the movie template service (not the real service): the template list
 * (.../album/sdk/template/queryList) and each template's material zip
 * (/standin-data/movie/{id}.zip), served from movie/templates.json beside it. Each template's
 * script (the file named by its "script" entry) is sent AES-encrypted in "content", the way the
 * SDK's FFmpegCmd reads it; the zip holds the template's "material" files.
 */
public class MovieTemplateService {
    static final String DATA = "/standin-data/movie/";
    /** key of the template scripts, the same as the SDK's FFmpegCmd uses */
    private static final String SCRIPT_KEY = "AES_KEY_PLACEHOLDER";

    private final JsonArray templates;

    public MovieTemplateService() {
        templates = OpenApiService.arr(OpenApiService.seed("movie/templates.json"), "templates");
    }

    public boolean handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = "http://" + ex.getRequestHeaders().getFirst("Host");
        if (path.endsWith("/album/sdk/template/queryList")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : templates) {
                JsonObject t = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                for (String key : Arrays.asList("id", "name", "version", "maxImagesNum", "coverUrl", "previewUrl")) {
                    o.addProperty(key, OpenApiService.str(t, key));
                }
                o.addProperty("content", encrypt(OpenApiService.seedText("movie/" + OpenApiService.str(t, "script"))));
                o.addProperty("materialUrl", host + DATA + OpenApiService.str(t, "id") + ".zip");
                list.add(o);
            }
            JsonObject rsp = new JsonObject();
            rsp.addProperty("statusCode", 200);
            rsp.addProperty("message", "success");
            rsp.add("templateVOs", list);
            send(ex, 200, rsp.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.startsWith(DATA) && path.endsWith(".zip")) {
            String id = path.substring(DATA.length(), path.length() - 4);
            JsonObject t = OpenApiService.find(templates, "id", id);
            if (t == null) {
                send(ex, 404, new byte[0]);
                return true;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (Map.Entry<String, JsonElement> f : OpenApiService.obj(t, "material").entrySet()) {
                    zip.putNextEntry(new ZipEntry(f.getKey()));
                    zip.write(f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
            }
            send(ex, 200, bytes.toByteArray());
            return true;
        }
        return false;
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String encrypt(String text) {
        try {
            byte[] k = SCRIPT_KEY.getBytes(StandardCharsets.UTF_8);
            int len = k.length > 24 ? 32 : k.length > 16 ? 24 : 16;
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(k, len), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
