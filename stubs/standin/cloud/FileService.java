/*
 * Stand-in server part (not the app's code): the cloud drive's personal file service and its
 * upload and download data addresses, on a real per-user file tree seeded from files-seed.txt.
 * A module of CloudServer (one line in CloudServer.modules()).
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the cloud drive's personal file service (not the real service): the newer JSON
 * file service (/file/*, /recyclebin/batchTrash, /task/get) and the upload and download data
 * addresses its replies hand out. It keeps a real file tree per user, seeded from files-seed.txt
 * beside it: a created folder appears in the next listing, an upload stores the bytes (in parts,
 * checked against the digest the client sent; a digest already stored answers as an instant
 * upload), a download serves the stored bytes with ranges, a moved file moves and a deleted one
 * goes to the recycle bin. The caller is the user whose token the Authorization header carries.
 */
public class FileService implements CloudServer.Module {
    static final String DATA_PREFIX = "/standin-data";

    /** One file or folder of a user's tree. */
    static class Node {
        String id;
        String parentId;
        String name;
        boolean folder;
        byte[] bytes = new byte[0];
        long created;
        long updated;
        boolean trashed;
        /** taken out of the "new content" view (ChangeService) */
        boolean hiddenFromNew;
    }

    /** An upload in progress: the parts received so far. */
    static class Upload {
        String uploadId;
        Node node;
        String contentHash;
        String algorithm;
        long size;
        int partCount;
        Map<Integer, byte[]> parts = new HashMap<>();
    }

    /** A legacy (ranged) upload: bytes received so far, completed when the size is reached. */
    static class LegacyUpload {
        String taskId;
        Node node;
        String digest;
        long size;
        ByteArrayOutputStream received = new ByteArrayOutputStream();
    }

    private final Map<String, LegacyUpload> legacyUploads = new HashMap<>();
    private final Map<String, Map<String, Node>> trees = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Map<String, JsonObject> tasks = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 1000000 * 1000);

    public FileService() {
        try {
            seed(new String(Files.readAllBytes(Path.of(System.getProperty("cloud.files.seed", "stubs/standin/cloud/files-seed.txt"))), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("files-seed.txt not found", e);
        }
    }

    private synchronized void seed(String seed) {
        for (String line : seed.split("\n")) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            Map<String, Node> tree = tree(f[0]);
            String[] path = f[2].substring(1).split("/");
            String parent = "/";
            for (int i = 0; i < path.length; i++) {
                Node found = child(tree, parent, path[i]);
                if (found == null) {
                    boolean last = i == path.length - 1;
                    found = add(tree, parent, path[i], !last || "folder".equals(f[1]));
                    if (last && !found.folder) found.bytes = (f.length > 3 ? f[3] : "").getBytes(StandardCharsets.UTF_8);
                }
                parent = found.id;
            }
        }
    }

    Map<String, Node> tree(String account) {
        return trees.computeIfAbsent(account, a -> {
            Map<String, Node> t = new LinkedHashMap<>();
            Node root = new Node();
            root.id = "/";
            root.name = "";
            root.folder = true;
            t.put(root.id, root);
            return t;
        });
    }

    Node add(Map<String, Node> tree, String parentId, String name, boolean folder) {
        Node n = new Node();
        n.id = "F" + ids.incrementAndGet();
        n.parentId = parentId;
        n.name = name;
        n.folder = folder;
        n.created = n.updated = System.currentTimeMillis();
        tree.put(n.id, n);
        return n;
    }

    static Node child(Map<String, Node> tree, String parentId, String name) {
        for (Node n : tree.values()) {
            if (!n.trashed && parentId.equals(n.parentId) && name.equals(n.name)) return n;
        }
        return null;
    }

    private static final String[] OPS = {"/file/list", "/file/search", "/file/create", "/file/getUploadUrl", "/file/complete",
            "/file/getDownloadUrl", "/file/update", "/file/batchMove", "/file/get", "/recyclebin/batchTrash", "/task/get",
            "/videoPreview/getPreviewInfo"};

    @Override
    public void register(CloudServer server) {
        server.attachments.put(FileService.class, this);
        for (String op : OPS) {
            server.route("/hcy" + op, r -> {
                CloudServer.User u = r.user();
                if (u == null) return CloudServer.Reply.json(fail("1809111401", "token invalid"));
                JsonObject req = r.json();
                synchronized (this) {
                    return CloudServer.Reply.json(json(op, u.phone, req, host(r)));
                }
            });
        }
        server.route("/richlifeApp/devapp/IUploadAndDownload", r -> {
            CloudServer.User u = r.user();
            if (u == null) return CloudServer.Reply.xml(xmlResult(1809010032, ""));
            synchronized (this) {
                return CloudServer.Reply.xml(uploadAndDownload(u.phone, r.text(), host(r)));
            }
        });
        server.routePrefix(DATA_PREFIX + "/upload/", r -> {
            String[] p = r.path.substring((DATA_PREFIX + "/upload/").length()).split("/");
            return putPart(r, p[0], Integer.parseInt(p[1]));
        });
        server.routePrefix(DATA_PREFIX + "/legacy/", r -> legacyPost(r, r.path.substring((DATA_PREFIX + "/legacy/").length())));
        server.routePrefix(DATA_PREFIX + "/download/", r -> download(r, r.path.substring((DATA_PREFIX + "/download/").length())));
    }

    /** the folder a parentPath of folder ids ("/", "/F1", "/F1/F2/") names: its last id */
    private static String lastId(String path) {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.isEmpty() ? "/" : p.substring(p.lastIndexOf('/') + 1);
    }

    private static String host(CloudServer.Req r) {
        return "http://" + r.header("Host");
    }

    private JsonObject json(String op, String account, JsonObject req, String host) {
        Map<String, Node> tree = tree(account);
        switch (op) {
            case "/file/list": {
                Node parent = tree.get(str(req, "parentFileId", "/"));
                if (parent == null || !parent.folder) return fail("13000002", "parent not found");
                List<Node> items = new ArrayList<>();
                for (Node n : tree.values()) {
                    if (!n.trashed && parent.id.equals(n.parentId)) items.add(n);
                }
                return page(items, req, account, host);
            }
            case "/file/search": {
                List<String> categories = new ArrayList<>();
                if (req.has("categoryList")) {
                    for (JsonElement e : req.getAsJsonArray("categoryList")) categories.add(e.getAsString());
                }
                List<Node> items = new ArrayList<>();
                for (Node n : tree.values()) {
                    if (!n.trashed && !"/".equals(n.id) && (categories.isEmpty() || categories.contains(category(n)))) items.add(n);
                }
                return page(items, req, account, host);
            }
            case "/file/create": {
                Node parent = tree.get(str(req, "parentFileId", lastId(str(req, "parentPath", "/"))));
                String name = str(req, "name", "");
                if (parent == null || !parent.folder) return fail("13000002", "parent not found");
                if (name.isEmpty()) return fail("13000003", "name is empty");
                Node same = child(tree, parent.id, name);
                boolean folder = "folder".equals(str(req, "type", "file"));
                if (same != null) {
                    if ("refuse".equals(str(req, "fileRenameMode", ""))) return fail("13000004", "name already exists");
                    name = rename(tree, parent.id, name);
                }
                JsonObject data = new JsonObject();
                data.addProperty("parentFileId", parent.id);
                data.addProperty("type", folder ? "folder" : "file");
                if (folder) {
                    Node n = add(tree, parent.id, name, true);
                    data.addProperty("fileId", n.id);
                    data.addProperty("fileName", n.name);
                    return ok(data);
                }
                String hash = str(req, "contentHash", "");
                String algorithm = str(req, "contentHashAlgorithm", "sha1");
                Node stored = hash.isEmpty() ? null : byHash(algorithm, hash);
                Node n = add(tree, parent.id, name, false);
                n.trashed = true; // hidden until complete
                data.addProperty("fileId", n.id);
                data.addProperty("fileName", n.name);
                if (stored != null) {
                    n.bytes = stored.bytes;
                    n.trashed = false;
                    data.addProperty("rapidUpload", true);
                    data.addProperty("exist", false);
                    return ok(data);
                }
                Upload up = new Upload();
                up.uploadId = "U" + ids.incrementAndGet();
                up.node = n;
                up.contentHash = hash;
                up.algorithm = algorithm;
                up.size = req.has("size") ? req.get("size").getAsLong() : 0;
                JsonArray parts = req.has("partInfos") && req.get("partInfos").isJsonArray() ? req.getAsJsonArray("partInfos") : new JsonArray();
                up.partCount = Math.max(1, parts.size());
                uploads.put(up.uploadId, up);
                data.addProperty("uploadId", up.uploadId);
                data.addProperty("rapidUpload", false);
                data.addProperty("exist", false);
                data.add("partInfos", partUrls(host, up, parts.size() == 0 ? null : parts));
                return ok(data);
            }
            case "/file/getUploadUrl": {
                Upload up = uploads.get(str(req, "uploadId", ""));
                if (up == null) return fail("13000010", "upload not found");
                JsonObject data = new JsonObject();
                data.addProperty("uploadId", up.uploadId);
                data.addProperty("fileId", up.node.id);
                data.add("partInfos", partUrls(host, up, req.has("partInfos") ? req.getAsJsonArray("partInfos") : null));
                return ok(data);
            }
            case "/file/complete": {
                Upload up = uploads.get(str(req, "uploadId", ""));
                if (up == null || !up.node.id.equals(str(req, "fileId", ""))) return fail("13000010", "upload not found");
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (int i = 1; i <= up.partCount; i++) {
                    byte[] part = up.parts.get(i);
                    if (part == null) return fail("13000011", "part " + i + " missing");
                    all.write(part, 0, part.length);
                }
                byte[] bytes = all.toByteArray();
                String expected = str(req, "contentHash", up.contentHash);
                if (!expected.isEmpty() && !expected.equalsIgnoreCase(digest(up.algorithm, bytes))) {
                    return fail("13000012", "content hash mismatch");
                }
                up.node.bytes = bytes;
                up.node.trashed = false;
                up.node.updated = System.currentTimeMillis();
                uploads.remove(up.uploadId);
                JsonObject data = info(up.node);
                return ok(data);
            }
            case "/file/getDownloadUrl": {
                Node n = tree.get(str(req, "fileId", ""));
                if (n == null || n.folder || n.trashed) return fail("13000002", "file not found");
                JsonObject data = new JsonObject();
                data.addProperty("fileId", n.id);
                data.addProperty("size", String.valueOf(n.bytes.length));
                data.addProperty("url", host + DATA_PREFIX + "/download/" + account.hashCode() + "_" + n.id);
                return ok(data);
            }
            case "/videoPreview/getPreviewInfo": {
                Node n = tree.get(str(req, "fileId", ""));
                if (n == null || n.folder || n.trashed) return fail("13000002", "file not found");
                JsonObject preview = new JsonObject();
                preview.addProperty("status", "Finished");
                preview.addProperty("url", host + DATA_PREFIX + "/download/" + account.hashCode() + "_" + n.id);
                JsonObject data = new JsonObject();
                data.addProperty("fileId", n.id);
                data.add("previewInfo", preview);
                return ok(data);
            }
            case "/file/get": {
                Node n = tree.get(str(req, "fileId", ""));
                if (n == null || n.trashed) return fail("13000002", "file not found");
                JsonObject data = info(n);
                data.addProperty("contentHash", digest("sha1", n.bytes));
                data.addProperty("contentHashAlgorithm", "sha1");
                return ok(data);
            }
            case "/file/update": {
                Node n = tree.get(str(req, "fileId", ""));
                String name = str(req, "name", "");
                if (n == null || n.trashed) return fail("13000002", "file not found");
                if (name.isEmpty()) return fail("13000003", "name is empty");
                Node same = child(tree, n.parentId, name);
                if (same != null && same != n) return fail("13000004", "name already exists");
                n.name = name;
                n.updated = System.currentTimeMillis();
                return ok(info(n));
            }
            case "/file/batchMove": {
                Node target = tree.get(str(req, "toParentFileId", ""));
                if (target == null || !target.folder) return fail("13000002", "target not found");
                JsonArray results = new JsonArray();
                for (JsonElement e : req.getAsJsonArray("fileIds")) {
                    Node n = tree.get(e.getAsString());
                    if (n == null || n.trashed) continue;
                    for (Node p = target; p != null; p = tree.get(p.parentId)) {
                        if (p == n) return fail("13000005", "cannot move into itself");
                    }
                    n.parentId = target.id;
                    n.updated = System.currentTimeMillis();
                    results.add(result(n));
                }
                return task(results);
            }
            case "/recyclebin/batchTrash": {
                JsonArray results = new JsonArray();
                for (JsonElement e : req.getAsJsonArray("fileIds")) {
                    Node n = tree.get(e.getAsString());
                    if (n == null || n.trashed || "/".equals(n.id)) continue;
                    n.trashed = true;
                    n.updated = System.currentTimeMillis();
                    results.add(result(n));
                }
                return task(results);
            }
            case "/task/get": {
                JsonObject data = tasks.get(str(req, "taskId", ""));
                if (data == null) return fail("13000013", "task not found");
                return ok(data);
            }
            default:
                return fail("13000001", "unknown");
        }
    }

    /** The legacy album-backup catalog ("手机图片") is a folder of that name under the root, made on first use. */
    private synchronized Node photoBackupFolder(Map<String, Node> tree) {
        Node n = child(tree, "/", "手机图片");
        return n != null ? n : add(tree, "/", "手机图片", true);
    }

    /** The legacy catalog ids of the system folders all stand for the root of the tree, the root's also with the user id in front. */
    private static Node catalog(Map<String, Node> tree, String id) {
        Node n = id == null ? null : tree.get(id);
        if (n == null && id != null && (id.matches("0001970010100000\\d{4}") || id.endsWith("00019700101000000001"))) n = tree.get("/");
        return n;
    }

    static String tag(String xml, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", java.util.regex.Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&") : null;
    }

    private static String xmlResult(long code, String inner) {
        return "<result resultCode=\"" + code + "\" desc=\"\">" + inner + "</result>";
    }

    private String uploadAndDownload(String account, String body, String host) {
        Map<String, Node> tree = tree(account);
        if (body.contains("<pcUploadFileRequest>")) {
            String catalogId = tag(body, "parentCatalogID");
            Node parent = "00019700101000000043".equals(catalogId) ? photoBackupFolder(tree) : catalog(tree, catalogId);
            if (parent == null || !parent.folder) return xmlResult(9149, "");
            String name = tag(body, "contentName");
            String digest = tag(body, "digest");
            long size = Long.parseLong(tag(body, "contentSize"));
            if (name == null || name.isEmpty()) return xmlResult(9000, "");
            if (child(tree, parent.id, name) != null) name = rename(tree, parent.id, name);
            Node n = add(tree, parent.id, name, false);
            Node stored = digest == null ? null : byHash("md5", digest);
            String taskId = "L" + ids.incrementAndGet();
            String inner;
            if (stored != null || size == 0) {
                n.bytes = stored != null ? stored.bytes : new byte[0];
                inner = "<uploadResult><uploadTaskID>" + taskId + "</uploadTaskID><newContentIDList length=\"1\"><newContent><contentID>"
                        + n.id + "</contentID><contentName>" + n.name + "</contentName><isNeedUpload>0</isNeedUpload></newContent></newContentIDList></uploadResult>";
            } else {
                n.trashed = true; // hidden until all bytes arrived
                LegacyUpload up = new LegacyUpload();
                up.taskId = taskId;
                up.node = n;
                up.digest = digest;
                up.size = size;
                legacyUploads.put(taskId, up);
                inner = "<uploadResult><uploadTaskID>" + taskId + "</uploadTaskID><redirectionUrl>" + host + DATA_PREFIX + "/legacy/" + taskId
                        + "</redirectionUrl><newContentIDList length=\"1\"><newContent><contentID>" + n.id + "</contentID><contentName>"
                        + n.name + "</contentName><isNeedUpload>1</isNeedUpload></newContent></newContentIDList></uploadResult>";
            }
            return xmlResult(0, inner);
        }
        if (body.contains("<syncUploadTaskInfo>")) {
            String taskId = tag(body, "taskID");
            String contentId = tag(body, "contentID");
            LegacyUpload up = legacyUploads.get(taskId);
            Node n = tree.get(contentId);
            if (up == null && n == null) return xmlResult(9470, "");
            String url = up == null ? "" : "<uploadURL>" + host + DATA_PREFIX + "/legacy/" + taskId + "</uploadURL>";
            long pgs = up == null ? n.bytes.length : up.received.size();
            return xmlResult(0, "<fileUploadInfoList length=\"1\"><uploadTaskInfo><taskID>" + taskId + "</taskID>" + url
                    + "<fileUploadInfos length=\"1\"><fileUploadInfo><contentID>" + contentId + "</contentID><pgs>" + pgs
                    + "</pgs></fileUploadInfo></fileUploadInfos></uploadTaskInfo></fileUploadInfoList>");
        }
        if (body.contains("<downloadRequest>")) {
            Node n = tree.get(tag(body, "contentID"));
            if (n == null || n.folder || n.trashed) return xmlResult(9000, "");
            return xmlResult(0, "<String>" + host + DATA_PREFIX + "/download/" + account.hashCode() + "_" + n.id + "</String>");
        }
        return xmlResult(9000, "");
    }

    /** Legacy upload data: the body goes at the Range start; complete when the size is reached and the MD5 matches. */
    private CloudServer.Reply legacyPost(CloudServer.Req r, String taskId) {
        byte[] body = r.bytes;
        String range = r.header("Range");
        String spec = range == null ? "" : range.startsWith("bytes=") ? range.substring(6) : range; // "bytes=N-M" or "N-M"
        long from = spec.matches("\\d+-.*") ? Long.parseLong(spec.split("-")[0]) : 0;
        long code;
        synchronized (this) {
            LegacyUpload up = legacyUploads.get(taskId);
            if (up == null) {
                code = 9470;
            } else if (from != up.received.size()) {
                code = 9471;
            } else {
                up.received.write(body, 0, body.length);
                code = 0;
                if (up.received.size() >= up.size) {
                    byte[] bytes = up.received.toByteArray();
                    legacyUploads.remove(taskId);
                    if (up.digest != null && !up.digest.equalsIgnoreCase(digest("md5", bytes))) {
                        code = 9472;
                    } else {
                        up.node.bytes = bytes;
                        up.node.trashed = false;
                        up.node.updated = System.currentTimeMillis();
                    }
                }
            }
        }
        CloudServer.Reply reply = CloudServer.Reply.xml(xmlResult(code, ""));
        if (code == 9470) reply.status = 404;
        return reply;
    }

    private JsonArray partUrls(String host, Upload up, JsonArray asked) {
        JsonArray out = new JsonArray();
        int count = asked == null ? up.partCount : asked.size();
        for (int i = 0; i < count; i++) {
            int number = asked == null ? i + 1 : asked.get(i).getAsJsonObject().get("partNumber").getAsInt();
            JsonObject part = new JsonObject();
            part.addProperty("partNumber", number);
            part.addProperty("uploadUrl", host + DATA_PREFIX + "/upload/" + up.uploadId + "/" + number);
            out.add(part);
        }
        return out;
    }

    private JsonObject task(JsonArray results) {
        String taskId = "T" + ids.incrementAndGet();
        JsonObject data = new JsonObject();
        JsonObject info = new JsonObject();
        info.addProperty("taskId", taskId);
        info.addProperty("progress", 100);
        info.addProperty("status", "Succeed");
        data.add("taskInfo", info);
        data.add("batchFileResults", results);
        tasks.put(taskId, data);
        JsonObject rsp = new JsonObject();
        rsp.addProperty("taskId", taskId);
        return ok(rsp);
    }

    private static JsonObject result(Node n) {
        JsonObject r = new JsonObject();
        JsonObject src = new JsonObject();
        src.addProperty("fileId", n.id);
        src.addProperty("name", n.name);
        src.addProperty("parentFileId", n.parentId);
        r.add("srcFile", src);
        return r;
    }

    private Node byHash(String algorithm, String hash) {
        for (Map<String, Node> t : trees.values()) {
            for (Node n : t.values()) {
                if (!n.folder && !n.trashed && n.bytes.length > 0 && hash.equalsIgnoreCase(digest(algorithm, n.bytes))) return n;
            }
        }
        return null;
    }

    private static String rename(Map<String, Node> tree, String parentId, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; ; i++) {
            String candidate = base + "(" + i + ")" + ext;
            if (child(tree, parentId, candidate) == null) return candidate;
        }
    }

    private JsonObject page(List<Node> items, JsonObject req, String account, String host) {
        String orderBy = str(req, "orderBy", "name");
        Comparator<Node> cmp = "updated_at".equals(orderBy) ? Comparator.comparingLong(n -> n.updated) : Comparator.comparing(n -> n.name);
        if ("DESC".equalsIgnoreCase(str(req, "orderDirection", "ASC"))) cmp = cmp.reversed();
        items.sort(Comparator.<Node, Boolean>comparing(n -> !n.folder).thenComparing(cmp));
        int size = 100;
        int start = 0;
        if (req.has("pageInfo") && req.get("pageInfo").isJsonObject()) {
            JsonObject pi = req.getAsJsonObject("pageInfo");
            if (pi.has("pageSize") && pi.get("pageSize").getAsInt() > 0) size = pi.get("pageSize").getAsInt();
            if (pi.has("pageCursor") && !pi.get("pageCursor").isJsonNull() && !pi.get("pageCursor").getAsString().isEmpty()) {
                start = Integer.parseInt(pi.get("pageCursor").getAsString());
            }
        }
        JsonArray arr = new JsonArray();
        for (int i = start; i < Math.min(items.size(), start + size); i++) arr.add(thumbnails(info(items.get(i)), items.get(i), account, host));
        JsonObject data = new JsonObject();
        data.add("items", arr);
        data.addProperty("nextPageCursor", start + size < items.size() ? String.valueOf(start + size) : "");
        return ok(data);
    }

    static String category(Node n) {
        if (n.folder) return "folder";
        String name = n.name.toLowerCase(Locale.ROOT);
        if (name.matches(".*\\.(jpg|jpeg|png|gif|bmp|webp|heic)$")) return "image";
        if (name.matches(".*\\.(mp4|3gp|mov|avi|mkv)$")) return "video";
        if (name.matches(".*\\.(mp3|wav|aac|flac|m4a|amr)$")) return "audio";
        if (name.matches(".*\\.(doc|docx|xls|xlsx|ppt|pptx|pdf|txt|wps)$")) return "doc";
        return "other";
    }

    private static String time(long t) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(t));
    }

    private static JsonObject info(Node n) {
        JsonObject o = new JsonObject();
        o.addProperty("fileId", n.id);
        o.addProperty("parentFileId", n.parentId);
        o.addProperty("name", n.name);
        o.addProperty("type", n.folder ? "folder" : "file");
        o.addProperty("category", category(n));
        o.addProperty("size", String.valueOf(n.bytes.length));
        int dot = n.name.lastIndexOf('.');
        o.addProperty("fileExtension", !n.folder && dot > 0 ? n.name.substring(dot + 1) : "");
        o.addProperty("createdAt", time(n.created));
        o.addProperty("updatedAt", time(n.updated));
        return o;
    }

    /** the data address of a file's bytes, as getDownloadUrl hands it out */
    static String dataUrl(String host, String account, Node n) {
        return host + DATA_PREFIX + "/download/" + account.hashCode() + "_" + n.id;
    }

    /** a picture's thumbnail and big thumbnail (styles the SDK asks for): its data address */
    private static JsonObject thumbnails(JsonObject o, Node n, String account, String host) {
        if (!"image".equals(category(n))) return o;
        JsonArray urls = new JsonArray();
        for (String style : new String[]{"Small", "Big"}) {
            JsonObject t = new JsonObject();
            t.addProperty("style", style);
            t.addProperty("url", dataUrl(host, account, n));
            urls.add(t);
        }
        o.add("thumbnailUrls", urls);
        return o;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("code", "0000");
        o.addProperty("message", "success");
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
    }

    static String digest(String algorithm, byte[] bytes) {
        try {
            String name = "sha256".equalsIgnoreCase(algorithm) ? "SHA-256" : "md5".equalsIgnoreCase(algorithm) ? "MD5" : "SHA-1";
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(name).digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private CloudServer.Reply putPart(CloudServer.Req r, String uploadId, int partNumber) {
        synchronized (this) {
            Upload up = uploads.get(uploadId);
            if (up == null || partNumber < 1 || partNumber > up.partCount) {
                return CloudServer.Reply.status(404, "NoSuchUpload");
            }
            up.parts.put(partNumber, r.bytes);
        }
        CloudServer.Reply reply = CloudServer.Reply.bytes("text/plain", new byte[0]);
        reply.headers.put("ETag", "\"" + digest("md5", r.bytes) + "\"");
        return reply;
    }

    private CloudServer.Reply download(CloudServer.Req r, String key) {
        byte[] bytes = null;
        synchronized (this) {
            for (Map.Entry<String, Map<String, Node>> e : trees.entrySet()) {
                String prefix = e.getKey().hashCode() + "_";
                if (key.startsWith(prefix)) {
                    Node n = e.getValue().get(key.substring(prefix.length()));
                    if (n != null && !n.trashed) bytes = n.bytes;
                }
            }
        }
        if (bytes == null) {
            return CloudServer.Reply.status(404, "no such file");
        }
        String range = r.header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] p = range.substring(6).split("-", -1);
            int from = Integer.parseInt(p[0]);
            int to = p.length > 1 && !p[1].isEmpty() ? Math.min(Integer.parseInt(p[1]), bytes.length - 1) : bytes.length - 1;
            if (from >= bytes.length) {
                return CloudServer.Reply.status(416, "range not satisfiable");
            }
            CloudServer.Reply reply = CloudServer.Reply.bytes("application/octet-stream", java.util.Arrays.copyOfRange(bytes, from, to + 1));
            reply.status = 206;
            reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            return reply;
        }
        return CloudServer.Reply.bytes("application/octet-stream", bytes);
    }
}
