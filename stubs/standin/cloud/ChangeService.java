/*
 * Stand-in server part (not the app's code): the cloud drive's "new content" services that the SDK's home
 * screens read, computed from the personal file trees of FileService: the legacy change queries (IChange
 * qryOneDayChange / qryResentChange), the legacy renames (IContent updateContentInfo, ICatalog
 * updateCatalogInfo) and the deletion into the recycle bin (ICatalog mgtVirDirInfo), and the newer
 * personal dynamics (/openapi/pDynamicInfo/queryBatchList, queryBatchInfo).
 * A module of CloudServer (one line in CloudServer.modules(), after FileService and MessageService).
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A user's new content is the files of his tree, grouped by the day they were added and by type
 * (legacy types: 1 picture, 2 music, 3 video, 5 document, 0 other; newer dynamics: 1 picture,
 * 2 video, 3 music, 4 document, 5 other). Record ids are the files' own ids' numbers; a day's list
 * runs from the newest record down and a page starts at startId (inclusive). A newer dynamic's id
 * is yyMMdd of its day and its type digit.
 */
public class ChangeService implements CloudServer.Module {
    private static final String[] LEGACY_TYPES = {"other", "image", "audio", "video", "", "doc"};
    private static final String[] PDS_TYPES = {"", "image", "video", "audio", "doc", "other"};

    private FileService files;

    @Override
    public void register(CloudServer server) {
        files = (FileService) server.attachments.get(FileService.class);
        server.route("/richlifeApp/devapp/IChange", r -> {
            CloudServer.User u = r.user();
            if (u == null) return CloudServer.Reply.xml(xmlResult(1809010032, ""));
            synchronized (files) {
                return CloudServer.Reply.xml(change(u.phone, r.text()));
            }
        });
        server.route("/richlifeApp/devapp/IContent", r -> {
            CloudServer.User u = r.user();
            if (u == null) return CloudServer.Reply.xml(xmlResult(1809010032, ""));
            synchronized (files) {
                return CloudServer.Reply.xml(rename(u.phone, r.xml("contentID"), r.xml("contentName"), false));
            }
        });
        CloudServer.Handler catalog = server.handler("/richlifeApp/devapp/ICatalog");
        server.route("/richlifeApp/devapp/ICatalog", r -> {
            String body = r.text();
            if (!body.contains("<mgtVirDirInfo") && !body.contains("<updateCatalogInfo")) {
                return catalog == null ? CloudServer.Reply.status(404, "no such request") : catalog.handle(r);
            }
            CloudServer.User u = r.user();
            if (u == null) return CloudServer.Reply.xml(xmlResult(1809010032, ""));
            synchronized (files) {
                if (body.contains("<updateCatalogInfo")) return CloudServer.Reply.xml(rename(u.phone, r.xml("catalogID"), r.xml("catalogName"), true));
                return CloudServer.Reply.xml(removeNew(u.phone, body));
            }
        });
        for (String op : new String[]{"queryBatchList", "queryBatchInfo"}) {
            server.route("/openapi/pDynamicInfo/" + op, r -> {
                CloudServer.User u = r.user();
                if (u == null) return CloudServer.Reply.json(dynamicResult("401", "token invalid", null));
                JsonObject req = r.json();
                String encoded = str(req, "encodeData");
                String account = encoded == null ? "" : server.aesCbc(false, encoded);
                if (!u.phone.equals(account)) return CloudServer.Reply.json(dynamicResult("403", "account mismatch", null));
                synchronized (files) {
                    return CloudServer.Reply.json("queryBatchList".equals(op) ? batchList(u.phone, req) : batchInfo(u.phone, req));
                }
            });
        }
    }

    private static String day(long t) {
        return new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date(t));
    }

    private static long recordId(FileService.Node n) {
        return Long.parseLong(n.id.substring(1));
    }

    /** the day's files of one category, newest record first */
    private List<FileService.Node> newFiles(String account, String date, String category) {
        List<FileService.Node> list = new ArrayList<>();
        for (FileService.Node n : files.tree(account).values()) {
            if (!n.folder && !n.trashed && !n.hiddenFromNew && date.equals(day(n.created)) && category.equals(FileService.category(n))) list.add(n);
        }
        list.sort((a, b) -> Long.compare(recordId(b), recordId(a)));
        return list;
    }

    private static String xmlResult(long code, String inner) {
        return "<result resultCode=\"" + code + "\" desc=\"\">" + inner + "</result>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String contentInfo(FileService.Node n, int type) {
        int dot = n.name.lastIndexOf('.');
        return "<contentInfo><contentID>" + n.id + "</contentID><contentName>" + esc(n.name) + "</contentName><contentSuffix>"
                + (dot > 0 ? esc(n.name.substring(dot + 1)) : "") + "</contentSuffix><contentSize>" + n.bytes.length + "</contentSize><contentType>"
                + type + "</contentType><updateTime>" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(n.updated)) + "</updateTime></contentInfo>";
    }

    private static int legacyType(String typeFilter) {
        try {
            int t = Integer.parseInt(typeFilter == null ? "" : typeFilter.trim());
            return t >= 0 && t < LEGACY_TYPES.length && !LEGACY_TYPES[t].isEmpty() ? t : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private String change(String account, String body) {
        if (body.contains("<qryOneDayChange>")) {
            String date = FileService.tag(body, "date");
            int type = legacyType(FileService.tag(body, "typeFilter"));
            if (date == null || type < 0) return xmlResult(9000, "");
            long startId = parseLong(FileService.tag(body, "startId"), 0);
            int num = (int) parseLong(FileService.tag(body, "num"), 50);
            StringBuilder items = new StringBuilder();
            int count = 0;
            for (FileService.Node n : newFiles(account, date, LEGACY_TYPES[type])) {
                if (count >= num) break;
                if (startId > 0 && recordId(n) > startId) continue;
                items.append("<item><recordId>").append(recordId(n)).append("</recordId>").append(contentInfo(n, type)).append("</item>");
                count++;
            }
            return xmlResult(0, "<qryOneDayChangeRes><items length=\"" + count + "\">" + items + "</items></qryOneDayChangeRes>");
        }
        if (body.contains("<qryResentChange>")) {
            String start = FileService.tag(body, "startDate");
            int days = (int) parseLong(FileService.tag(body, "dayNum"), 1);
            int itemNum = (int) parseLong(FileService.tag(body, "itemNum"), 4);
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
            Date from;
            try {
                from = f.parse(start == null ? "" : start);
            } catch (java.text.ParseException e) {
                return xmlResult(9000, "");
            }
            StringBuilder items = new StringBuilder();
            for (int d = 0; d < days; d++) {
                String date = f.format(new Date(from.getTime() - d * 86400000L));
                StringBuilder types = new StringBuilder();
                for (int t = 0; t < LEGACY_TYPES.length; t++) {
                    if (LEGACY_TYPES[t].isEmpty()) continue;
                    List<FileService.Node> list = newFiles(account, date, LEGACY_TYPES[t]);
                    if (list.isEmpty()) continue;
                    types.append("<typeChangeInfo><type>").append(t).append("</type><date>").append(date).append("</date><sum>").append(list.size())
                            .append("</sum><contentItems>");
                    for (FileService.Node n : list.subList(0, Math.min(itemNum, list.size()))) {
                        types.append("<item><recordId>").append(recordId(n)).append("</recordId>").append(contentInfo(n, t)).append("</item>");
                    }
                    types.append("</contentItems></typeChangeInfo>");
                }
                if (types.length() > 0) items.append("<dayChangeInfo><date>").append(date).append("</date><typeInfos>").append(types).append("</typeInfos></dayChangeInfo>");
            }
            return xmlResult(0, "<qryResentChangeRes><items>" + items + "</items></qryResentChangeRes>");
        }
        return xmlResult(9000, "");
    }

    private String rename(String account, String id, String name, boolean folder) {
        FileService.Node n = id == null ? null : files.tree(account).get(id);
        if (n == null || n.trashed || n.folder != folder) return xmlResult(9000, "");
        if (name == null || name.trim().isEmpty()) return xmlResult(9000, "");
        n.name = name;
        n.updated = System.currentTimeMillis();
        return xmlResult(0, "");
    }

    /** mgtVirDirInfo opr 2: the listed contents and folders go to the recycle bin (virCatalogID …054), out of their folders and the "new content" view */
    private String removeNew(String account, String body) {
        if (!"2".equals(FileService.tag(body, "opr"))) return xmlResult(9000, "");
        Map<String, FileService.Node> tree = files.tree(account);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<ID>(.*?)</ID>").matcher(body);
        int removed = 0;
        while (m.find()) {
            FileService.Node n = tree.get(m.group(1));
            if (n != null && !n.trashed && !"/".equals(n.id)) {
                n.trashed = true;
                n.updated = System.currentTimeMillis();
                removed++;
            }
        }
        return xmlResult(removed > 0 ? 0 : 9000, "");
    }

    private static long parseLong(String s, long def) {
        try {
            return s == null || s.trim().isEmpty() ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject dynamicResult(String code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("resultMsg", msg);
        if (data != null) o.add("resultData", data);
        return o;
    }

    private static JsonObject dynamicContent(FileService.Node n, int type) {
        JsonObject c = new JsonObject();
        c.addProperty("recordId", recordId(n));
        c.addProperty("contentID", n.id);
        c.addProperty("contentName", n.name);
        c.addProperty("contentType", String.valueOf(type));
        int dot = n.name.lastIndexOf('.');
        c.addProperty("contentSuffix", dot > 0 ? n.name.substring(dot + 1) : "");
        c.addProperty("contentSize", String.valueOf(n.bytes.length));
        c.addProperty("parentCatalogID", n.parentId);
        c.addProperty("updateTimestamp", String.valueOf(n.updated));
        c.addProperty("uploadTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(n.created)));
        return c;
    }

    /** one dynamic: a day's files of one type, newest first, those updated before updateTimestamp when given */
    private JsonObject dynamic(String account, String date, int type, String before, int pageSize) {
        List<FileService.Node> list = newFiles(account, date, PDS_TYPES[type]);
        JsonObject d = new JsonObject();
        d.addProperty("dynamicInfoId", Integer.parseInt(date.substring(2)) * 10 + type);
        d.addProperty("dynamicType", 2);
        d.addProperty("contentType", type);
        d.addProperty("dynamicContentTotal", list.size());
        long latest = 0;
        for (FileService.Node n : list) latest = Math.max(latest, n.updated);
        d.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(latest)));
        d.addProperty("updateTimestamp", String.valueOf(latest));
        JsonArray contents = new JsonArray();
        long cursor = parseLong(before, Long.MAX_VALUE);
        for (FileService.Node n : list) {
            if (contents.size() >= pageSize) break;
            if (n.updated < cursor) contents.add(dynamicContent(n, type));
        }
        d.add("dynamicContentInfos", contents);
        return d;
    }

    private JsonObject batchList(String account, JsonObject req) {
        int pageSize = (int) parseLong(str(req, "pageSize"), 20);
        long before = parseLong(str(req, "updateTimestamp"), Long.MAX_VALUE);
        List<String> days = new ArrayList<>();
        for (FileService.Node n : files.tree(account).values()) {
            String date = day(n.created);
            if (!n.folder && !n.trashed && !n.hiddenFromNew && !days.contains(date)) days.add(date);
        }
        days.sort((a, b) -> b.compareTo(a));
        List<JsonObject> all = new ArrayList<>();
        for (String date : days) {
            for (int t = 1; t < PDS_TYPES.length; t++) {
                JsonObject d = dynamic(account, date, t, null, 4);
                if (d.get("dynamicContentTotal").getAsLong() > 0 && parseLong(d.get("updateTimestamp").getAsString(), 0) < before) all.add(d);
            }
        }
        all.sort((a, b) -> Long.compare(b.get("updateTimestamp").getAsLong(), a.get("updateTimestamp").getAsLong()));
        JsonArray list = new JsonArray();
        for (JsonObject d : all.subList(0, Math.min(pageSize, all.size()))) list.add(d);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", all.size());
        return dynamicResult("200", "success", data);
    }

    private JsonObject batchInfo(String account, JsonObject req) {
        int id = (int) parseLong(str(req, "dynamicInfoId"), 0);
        int type = id % 10;
        if (id <= 0 || type < 1 || type >= PDS_TYPES.length) return dynamicResult("404", "dynamic not found", null);
        String date = "20" + String.format(Locale.ROOT, "%06d", id / 10);
        String before = str(req, "updateTimestamp");
        int pageSize = (int) parseLong(str(req, "pageSize"), 20);
        return dynamicResult("200", "success", dynamic(account, date, type, before, pageSize));
    }
}
