/*
 * Stand-in server part (not the app's code): the legacy platform's personal file calls on the per-user file trees of
 * FileService: the folder listing and folder creation (ICatalog getDisk, createCatalogExt), the share links
 * (IOutLink getOutLink, and the newer platform's same call under /yun-share), the batch move task (IBatchOprTask
 * createBatchOprTaskV2 / queryBatchOprTaskDetailV2) and the search by content type (/search/ownCloud/v1.0/stdFile).
 * A module of CloudServer (one line in CloudServer.modules(), after ChangeService: other ICatalog requests go on to
 * the handler registered before it).
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Legacy catalog ids are the tree's folder ids; the root is any id ending in the root's fixed id (the SDK puts the
 * user id in front), and the other fixed system ids name folders of the root by the names the SDK shows for them
 * (an absent one lists empty and is made when something is put into it). Content types: 1 picture, 2 music,
 * 3 video, 5 document, 0 other. A share link lists the shared names to whoever gives its extraction code.
 */
public class LegacyFileService implements CloudServer.Module {
    private static final String ROOT = "00019700101000000001";
    private static final Map<String, String> SYSTEM = new HashMap<>();

    static {
        SYSTEM.put("00019700101000000043", "手机图片");
        SYSTEM.put("00019700101000000044", "手机视频");
        SYSTEM.put("00019700101000000228", "手机音乐");
        SYSTEM.put("00019700101000000071", "我的应用收藏");
        SYSTEM.put("00019700101000000101", "同步盘");
        SYSTEM.put("00019700101000000288", "我的卡包");
    }

    /** a share link: its owner, extraction code and the shared ids */
    static class Link {
        String account;
        String passwd;
        List<String> ids = new ArrayList<>();
    }

    private FileService files;
    /** linkID -> link, what the stand-in has shared */
    final Map<String, Link> links = new HashMap<>();
    /** taskID -> batchOprTask reply part */
    private final Map<String, String> tasks = new HashMap<>();
    private long next = 1;

    @Override
    public void register(CloudServer server) {
        files = (FileService) server.attachments.get(FileService.class);
        server.attachments.put(LegacyFileService.class, this);
        CloudServer.Handler catalog = server.handler("/richlifeApp/devapp/ICatalog");
        server.route("/richlifeApp/devapp/ICatalog", r -> {
            String body = r.text();
            if (!body.contains("<getDisk>") && !body.contains("<createCatalogExt>")) {
                return catalog == null ? CloudServer.Reply.status(404, "no such request") : catalog.handle(r);
            }
            CloudServer.User u = r.user();
            if (u == null) return CloudServer.Reply.xml(result(1809010032, ""));
            synchronized (files) {
                return CloudServer.Reply.xml(body.contains("<getDisk>") ? getDisk(u, body, "http://" + r.header("Host")) : createCatalog(u, body));
            }
        });
        CloudServer.Handler outLink = r -> {
            CloudServer.User u = r.user();
            if (u == null) return CloudServer.Reply.xml(result(1809010032, ""));
            synchronized (files) {
                return CloudServer.Reply.xml(outLink(u, r.text(), "http://" + r.header("Host")));
            }
        };
        server.route("/richlifeApp/devapp/IOutLink", outLink);
        server.route("/yun-share/richlifeApp/devapp/IOutLink", outLink);
        server.routePrefix("/standin-share/", r -> {
            Link link;
            StringBuilder names = new StringBuilder();
            synchronized (files) {
                link = links.get(r.path.substring("/standin-share/".length()));
                if (link != null && link.passwd.equals(r.query.get("pwd"))) {
                    for (String id : link.ids) names.append(files.tree(link.account).get(id).name).append('\n');
                }
            }
            if (names.length() == 0) return CloudServer.Reply.status(link == null ? 404 : 403, "no such link or wrong code");
            return CloudServer.Reply.bytes("text/plain;charset=UTF-8", names.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.route("/richlifeApp/devapp/IBatchOprTask", r -> {
            CloudServer.User u = r.user();
            if (u == null) return CloudServer.Reply.xml(result(1809010032, ""));
            synchronized (files) {
                return CloudServer.Reply.xml(batch(u, r.text()));
            }
        });
        server.route("/search/ownCloud/v1.0/stdFile", r -> {
            CloudServer.User u = r.user();
            if (u == null) return CloudServer.Reply.json(CloudServer.pds("1809010032", "token invalid", null));
            synchronized (files) {
                return CloudServer.Reply.json(search(u, r.json(), "http://" + r.header("Host")));
            }
        });
    }

    private static String result(long code, String inner) {
        return "<result resultCode=\"" + code + "\" desc=\"\">" + inner + "</result>";
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(t));
    }

    static int type(FileService.Node n) {
        switch (FileService.category(n)) {
            case "image": return 1;
            case "audio": return 2;
            case "video": return 3;
            case "doc": return 5;
            default: return 0;
        }
    }

    /** the folder a catalog id names, or null; a fixed system folder that is absent is made when make is set */
    private FileService.Node folder(CloudServer.User u, String id, boolean make) {
        Map<String, FileService.Node> tree = files.tree(u.phone);
        if (id == null) return null;
        FileService.Node n = tree.get(id);
        if (n != null) return n.folder && !n.trashed ? n : null;
        if (id.endsWith(ROOT)) return tree.get("/");
        String suffix = id.length() > 20 ? id.substring(id.length() - 20) : id;
        String name = SYSTEM.get(suffix);
        if (name == null) return null;
        FileService.Node found = FileService.child(tree, "/", name);
        if (found == null && make) found = files.add(tree, "/", name, true);
        return found;
    }

    private String getDisk(CloudServer.User u, String body, String host) {
        String id = FileService.tag(body, "catalogID");
        FileService.Node parent = folder(u, id, false);
        boolean system = id != null && SYSTEM.containsKey(id.length() > 20 ? id.substring(id.length() - 20) : id);
        if (parent == null && !system) return result(9149, "");
        List<FileService.Node> items = new ArrayList<>();
        if (parent != null) {
            for (FileService.Node n : files.tree(u.phone).values()) {
                if (!n.trashed && parent.id.equals(n.parentId)) items.add(n);
            }
        }
        // contentSortType 1 sorts by name, else by time; sortDirection 1 runs backwards
        Comparator<FileService.Node> order = "1".equals(FileService.tag(body, "contentSortType"))
                ? Comparator.comparing(n -> n.name) : Comparator.comparingLong(n -> n.updated);
        if ("1".equals(FileService.tag(body, "sortDirection"))) order = order.reversed();
        items.sort(Comparator.<FileService.Node, Boolean>comparing(n -> !n.folder).thenComparing(order));
        int start = Math.max(1, (int) num(FileService.tag(body, "startNumber"), 1));
        int end = (int) num(FileService.tag(body, "endNumber"), items.size());
        StringBuilder catalogs = new StringBuilder();
        StringBuilder contents = new StringBuilder();
        int catalogCount = 0;
        int contentCount = 0;
        for (int i = start - 1; i < Math.min(end, items.size()); i++) {
            FileService.Node n = items.get(i);
            if (n.folder) {
                catalogs.append(catalogInfo(n));
                catalogCount++;
            } else {
                contents.append(contentInfo(n, id, u.phone, host));
                contentCount++;
            }
        }
        return result(0, "<getDiskResult><catalogList length=\"" + catalogCount + "\">" + catalogs + "</catalogList><contentList length=\""
                + contentCount + "\">" + contents + "</contentList></getDiskResult>");
    }

    private static String catalogInfo(FileService.Node n) {
        return "<catalogInfo>" + CloudServer.Xml.el("catalogID", n.id) + CloudServer.Xml.el("catalogName", n.name)
                + CloudServer.Xml.el("updateTime", time(n.updated)) + "</catalogInfo>";
    }

    private static String contentInfo(FileService.Node n, String parentId, String account, String host) {
        int dot = n.name.lastIndexOf('.');
        // a picture's thumbnails are its data address
        String url = FileService.dataUrl(host, account, n);
        return "<contentInfo>" + CloudServer.Xml.el("contentID", n.id) + CloudServer.Xml.el("contentName", n.name)
                + (type(n) == 1 ? CloudServer.Xml.el("thumbnailURL", url) + CloudServer.Xml.el("bigthumbnailURL", url) : "")
                + CloudServer.Xml.el("contentSuffix", dot > 0 ? n.name.substring(dot + 1) : "") + CloudServer.Xml.el("contentSize", n.bytes.length)
                + CloudServer.Xml.el("contentType", type(n)) + CloudServer.Xml.el("updateTime", time(n.updated))
                + CloudServer.Xml.el("uploadTime", time(n.created)) + CloudServer.Xml.el("parentCatalogId", parentId)
                + CloudServer.Xml.el("digest", FileService.digest("md5", n.bytes)) + "</contentInfo>";
    }

    /** a new folder; an empty name or one its folder already holds is refused */
    private String createCatalog(CloudServer.User u, String body) {
        FileService.Node parent = folder(u, FileService.tag(body, "parentcatalogID"), true);
        String name = FileService.tag(body, "newcatalogName");
        if (parent == null) return result(9149, "");
        Map<String, FileService.Node> tree = files.tree(u.phone);
        if (name == null || name.trim().isEmpty() || FileService.child(tree, parent.id, name) != null) return result(9000, "");
        return result(0, catalogInfo(files.add(tree, parent.id, name, true)));
    }

    private static List<String> items(String body, String list) {
        List<String> out = new ArrayList<>();
        String inner = FileService.tag(body, list);
        if (inner == null) return out;
        Matcher m = Pattern.compile("<(?:item|ID)>(.*?)</(?:item|ID)>").matcher(inner);
        while (m.find()) out.add(m.group(1).trim());
        return out;
    }

    /** one link for what is shared (at most 50 items of the caller's tree) */
    private String outLink(CloudServer.User u, String body, String host) {
        List<String> ids = items(body, "caIDLst");
        ids.addAll(items(body, "coIDLst"));
        if (ids.size() > 50) return result(200000400, "");
        Map<String, FileService.Node> tree = files.tree(u.phone);
        if (ids.isEmpty()) return result(9000, "");
        for (String id : ids) {
            FileService.Node n = tree.get(id);
            if (n == null || n.trashed || "/".equals(n.id)) return result(9000, "");
        }
        Link link = new Link();
        link.account = u.phone;
        link.ids = ids;
        link.passwd = String.format(Locale.ROOT, "%04d", (next * 7919) % 10000);
        String linkID = "L" + next++;
        links.put(linkID, link);
        String url = host + "/standin-share/" + linkID;
        return result(0, "<getOutLinkRes><getOutLinkResSet length=\"1\"><getOutLinkResOne>" + CloudServer.Xml.el("objID", ids.get(0))
                + CloudServer.Xml.el("linkID", linkID) + CloudServer.Xml.el("linkUrl", url) + CloudServer.Xml.el("linkUrlMin", url)
                + CloudServer.Xml.el("passwd", link.passwd) + "</getOutLinkResOne></getOutLinkResSet></getOutLinkRes>");
    }

    /** taskType 3 moves the listed folders and files into newCatalogID at once; the task reports how it went */
    private String batch(CloudServer.User u, String body) {
        if (body.contains("<queryBatchOprTaskDetailV2>")) {
            String task = tasks.get(FileService.tag(body, "taskID"));
            if (task == null) return result(9000, "");
            return result(0, "<queryBatchOprTaskDetailRes>" + task + "</queryBatchOprTaskDetailRes>");
        }
        if (!body.contains("<createBatchOprTaskV2>") || !"3".equals(FileService.tag(body, "taskType"))) return result(9000, "");
        Map<String, FileService.Node> tree = files.tree(u.phone);
        FileService.Node target = folder(u, FileService.tag(body, "newCatalogID"), true);
        if (target == null) return result(9149, "");
        List<String> ids = items(body, "catalogInfoList");
        ids.addAll(items(body, "contentInfoList"));
        int moved = 0;
        for (String id : ids) {
            FileService.Node n = tree.get(id);
            boolean inside = false;
            for (FileService.Node p = target; p != null && p.parentId != null; p = tree.get(p.parentId)) inside |= p == n;
            if (n == null || n.trashed || n == target || inside || FileService.child(tree, target.id, n.name) != null) continue;
            n.parentId = target.id;
            n.updated = System.currentTimeMillis();
            moved++;
        }
        String taskID = "B" + next++;
        int code = moved == ids.size() && moved > 0 ? 1 : moved > 0 ? 2 : 3;
        tasks.put(taskID, "<batchOprTask>" + CloudServer.Xml.el("taskID", taskID) + CloudServer.Xml.el("taskType", 3)
                + CloudServer.Xml.el("taskStatus", 2) + CloudServer.Xml.el("progress", 100) + CloudServer.Xml.el("taskResultCode", code) + "</batchOprTask>");
        return result(0, "<createBatchOprTaskRes>" + CloudServer.Xml.el("taskID", taskID) + "</createBatchOprTaskRes>");
    }

    /**
     * The caller's files of the asked content types, 20 a page, by name (sorts contName.keyword) or by update time
     * then name (sorts updTm); sortValues of the last item go back as the cursor of the next page.
     */
    private JsonObject search(CloudServer.User u, JsonObject req, String host) {
        List<Integer> types = new ArrayList<>();
        if (req.has("types")) for (JsonElement e : req.getAsJsonArray("types")) types.add(e.getAsInt());
        boolean byTime = req.has("sorts") && req.getAsJsonArray("sorts").size() > 0
                && "updTm".equals(req.getAsJsonArray("sorts").get(0).getAsJsonObject().get("sortFiled").getAsString());
        Comparator<FileService.Node> order = byTime
                ? Comparator.<FileService.Node>comparingLong(n -> n.updated).reversed().thenComparing(n -> n.name)
                : Comparator.comparing(n -> n.name);
        List<FileService.Node> all = new ArrayList<>();
        for (FileService.Node n : files.tree(u.phone).values()) {
            if (!n.folder && !n.trashed && types.contains(type(n))) all.add(n);
        }
        all.sort(order.thenComparing(n -> n.id));
        int start = 0;
        if (req.has("sortValues") && req.getAsJsonArray("sortValues").size() > 0) {
            JsonArray cursor = req.getAsJsonArray("sortValues");
            String last = cursor.get(cursor.size() - 1).getAsString();
            for (int i = 0; i < all.size(); i++) if (all.get(i).id.equals(last)) start = i + 1;
        }
        int size = req.has("pageSize") ? req.get("pageSize").getAsInt() : 20;
        JsonArray found = new JsonArray();
        JsonArray sortValues = new JsonArray();
        for (int i = start; i < Math.min(all.size(), start + size); i++) {
            FileService.Node n = all.get(i);
            JsonObject f = new JsonObject();
            int dot = n.name.lastIndexOf('.');
            f.addProperty("contID", n.id);
            f.addProperty("contName", n.name);
            f.addProperty("contSuffix", dot > 0 ? n.name.substring(dot + 1) : "");
            f.addProperty("contSize", String.valueOf(n.bytes.length));
            f.addProperty("contType", type(n));
            f.addProperty("crtTm", time(n.created));
            f.addProperty("updTm", time(n.updated));
            f.addProperty("parentCatalogID", n.parentId);
            if (type(n) == 1) {
                f.addProperty("thumbnailURL", FileService.dataUrl(host, u.phone, n));
                f.addProperty("bigthumbnailURL", FileService.dataUrl(host, u.phone, n));
            }
            found.add(f);
            sortValues = new JsonArray();
            if (byTime) sortValues.add(String.valueOf(n.updated));
            sortValues.add(n.id);
        }
        JsonObject data = new JsonObject();
        data.add("ownCloudStdFileRsps", found);
        if (found.size() > 0) data.add("sortValues", sortValues);
        return CloudServer.pds("0000", "success", data);
    }

    private static long num(String s, long def) {
        try {
            return s == null || s.trim().isEmpty() ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
