package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the share group service (/isbo/openApi/*), not the real service: groups with a
 * leader and members, nicknames, portraits, invitations, the member limit (getSysCfg
 * isbo.groupMemberMaxAmount), group folders and files (uploads too), read marks and benefits, in memory and
 * seeded from group-seed.json; also the group portraits list (/gateway/fetch_avatars). File
 * bytes are served at /standin-data/group/{contentID}.
 */
public class GroupService extends OpenApiService {
    static final String DATA = "/standin-data/group/";
    static final String UPLOAD = "/standin-data/group-upload/";
    private static final String NOT_EXIST = "1909011501";
    private static final String NOT_MEMBER = "1909011502";
    private static final String NO_RIGHT = "1909011503";
    private static final String MEMBER_FULL = "1909011504";
    private static final String BAD_NAME = "1909011505";
    private static final String NAME_EXISTS = "1909011520";

    private final JsonArray groups;
    private final JsonObject sysCfg;
    private final JsonArray avatars;
    private final JsonArray benefits;
    /** the personal file trees, for copies into a group (set by CloudServer; absent when run alone) */
    FileService files;
    private final java.util.Map<String, JsonObject> tasks = new java.util.HashMap<>();
    /** uploads asked for and not yet sent: task id -> {content, group} */
    private final java.util.Map<String, JsonObject[]> uploads = new java.util.HashMap<>();

    public GroupService() {
        super("/isbo/openApi/");
        JsonObject seed = seed("group-seed.json");
        groups = arr(seed, "groups");
        sysCfg = obj(seed, "sysCfg");
        avatars = arr(seed, "avatars");
        benefits = arr(seed, "benefits");
        for (JsonElement e : groups) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("root", "G" + str(g, "groupID"));
            for (JsonElement c : arr(g, "catalogs")) {
                if (!c.getAsJsonObject().has("parent")) c.getAsJsonObject().addProperty("parent", str(g, "root"));
            }
            for (JsonElement c : arr(g, "contents")) {
                JsonObject o = c.getAsJsonObject();
                if (!o.has("contentID")) o.addProperty("contentID", newId("S"));
                if (!o.has("parent")) o.addProperty("parent", str(g, "root"));
                if (!o.has("owner")) o.addProperty("owner", str(g, "leader"));
            }
        }
    }

    @Override
    public boolean handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/gateway/fetch_avatars")) {
            JsonObject rsp = ok();
            rsp.add("avatars", avatars);
            send(ex, rsp.toString().getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (path.startsWith(UPLOAD)) {
            byte[] body = ex.getRequestBody().readAllBytes();
            JsonObject[] upload;
            synchronized (this) {
                // the bytes arrive: the file appears in the group folder it was sent to
                upload = uploads.remove(path.substring(UPLOAD.length()));
                if (upload != null) {
                    upload[0].addProperty("data", new String(body, StandardCharsets.UTF_8));
                    arr(upload[1], "contents").add(upload[0]);
                }
            }
            ex.sendResponseHeaders(upload == null ? 404 : 200, -1);
            ex.close();
            return true;
        }
        if (path.startsWith(DATA)) {
            JsonObject c;
            synchronized (this) {
                c = content(path.substring(DATA.length()));
            }
            send(ex, c == null ? new byte[0] : str(c, "data").getBytes(StandardCharsets.UTF_8));
            return true;
        }
        return super.handle(ex);
    }

    private static void send(HttpExchange ex, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject content(String id) {
        for (JsonElement e : groups) {
            JsonObject c = find(arr(e.getAsJsonObject(), "contents"), "contentID", id);
            if (c != null) return c;
        }
        return null;
    }

    /** The groups of the account as the group list call gives them (JSON). */
    public synchronized String groupsOf(String account) {
        return answer("queryGroup", account, new JsonObject(), "").toString();
    }

    private int maxMembers() {
        return Integer.parseInt(str(sysCfg, "isbo.groupMemberMaxAmount"));
    }

    @Override
    JsonObject answer(String op, String account, JsonObject req, String host) {
        switch (op) {
            case "queryGroup": {
                JsonArray list = new JsonArray();
                for (JsonElement e : groups) {
                    JsonObject g = e.getAsJsonObject();
                    if (member(g, account) != null) list.add(shareGroup(g, account));
                }
                JsonObject rsp = ok();
                JsonObject page = obj(req, "pageParameter");
                rsp.add("groupList", page(list, num(page, "pageNum", 1), num(page, "pageSize", 0)));
                rsp.addProperty("totalAmount", list.size());
                return rsp;
            }
            case "createGroup": {
                JsonObject info = obj(req, "groupInfo");
                String name = str(info, "groupName").trim();
                if (name.isEmpty()) return fail(BAD_NAME, "groupName is empty");
                JsonObject g = new JsonObject();
                g.addProperty("groupID", newId(""));
                g.addProperty("groupName", name);
                g.addProperty("headType", num(info, "headType", 0));
                g.addProperty("headUrl", str(info, "headUrl"));
                g.addProperty("leader", account);
                g.addProperty("createTime", now());
                g.addProperty("root", "G" + str(g, "groupID"));
                JsonArray members = new JsonArray();
                members.add(newMember(account));
                g.add("members", members);
                g.add("catalogs", new JsonArray());
                g.add("contents", new JsonArray());
                groups.add(g);
                JsonObject rsp = ok();
                rsp.add("groupInfo", shareGroup(g, account));
                return rsp;
            }
            case "getSysCfg": {
                JsonObject rsp = ok();
                rsp.addProperty("cfgKey", str(req, "cfgKey"));
                rsp.addProperty("cfgValue", str(sysCfg, str(req, "cfgKey")));
                return rsp;
            }
            case "queryAvailableBenefit": {
                JsonObject rsp = ok();
                rsp.add("userAvailableBenefitList", benefits);
                return rsp;
            }
            case "queryGroupLatestFlag": {
                String me = account.isEmpty() ? str(obj(req, "operateAccount"), "accountName") : account;
                boolean unread = false;
                for (JsonElement e : groups) {
                    JsonObject g = e.getAsJsonObject();
                    if (member(g, me) != null && !arr(g, "readBy").toString().contains("\"" + me + "\"")) unread = true;
                }
                JsonObject rsp = ok();
                rsp.addProperty("isNewRemind", unread ? "1" : "0");
                return rsp;
            }
            case "createBatchOprTask":
                return copyFromPersonal(account, req);
            case "queryBatchOprTaskDetailV2": {
                JsonObject task = tasks.get(str(req, "taskID"));
                return task == null ? fail(NOT_EXIST, "task does not exist") : task;
            }
            default:
                break;
        }
        JsonObject g = find(groups, "groupID", str(req, "groupID"));
        if (g == null && op.equals("createUserDynamicInfo")) g = find(groups, "groupID", str(obj(req, "userDynamicInfo"), "groupID"));
        if (g == null) return fail(NOT_EXIST, "share group does not exist");
        JsonObject me = member(g, account);
        if (me == null && !op.equals("addMembers")) return fail(NOT_MEMBER, "not a member");
        boolean leader = account.equals(str(g, "leader"));
        switch (op) {
            case "updateGroup": {
                String name = str(req, "groupName").trim();
                if (name.isEmpty()) return fail(BAD_NAME, "groupName is empty");
                g.addProperty("groupName", name);
                g.addProperty("headType", num(req, "headType", 0));
                g.addProperty("headUrl", str(req, "headUrl"));
                return ok();
            }
            case "deleteGroup":
                if (!leader) return fail(NO_RIGHT, "only the leader dissolves the group");
                remove(groups, "groupID", str(g, "groupID"));
                return ok();
            case "queryMembers": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(g, "members")) {
                    JsonObject m = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.add("accountInfo", accountInfo(str(m, "account")));
                    o.addProperty("nickName", str(m, "nickName"));
                    o.addProperty("isAdmin", str(m, "account").equals(str(g, "leader")) ? 1 : 0);
                    o.addProperty("joinTime", str(m, "joinTime"));
                    list.add(o);
                }
                JsonObject rsp = ok();
                JsonObject page = obj(req, "pageParameter");
                rsp.add("memberList", page(list, num(page, "pageNum", 1), num(page, "pageSize", 0)));
                rsp.addProperty("totalMemberCount", list.size());
                return rsp;
            }
            case "updateMember":
                me.addProperty("nickName", str(req, "nickName"));
                return ok();
            case "deleteMembers": {
                for (JsonElement e : arr(req, "memberAccountList")) {
                    String acct = str(e.getAsJsonObject(), "accountName");
                    if (!leader && !acct.equals(account)) return fail(NO_RIGHT, "only the leader removes members");
                    if (acct.equals(str(g, "leader"))) return fail(NO_RIGHT, "the leader cannot be removed");
                }
                for (JsonElement e : arr(req, "memberAccountList")) remove(arr(g, "members"), "account", str(e.getAsJsonObject(), "accountName"));
                return ok();
            }
            case "generateInvitationUrl": {
                String code = newId("GI");
                g.addProperty("invitationCode", code);
                JsonObject rsp = ok();
                rsp.addProperty("invitationUrl", host + "/group/invite?groupID=" + str(g, "groupID") + "&code=" + code + "&msgId=" + code);
                return rsp;
            }
            case "addMembers": {
                if (me != null) return ok();
                if (!str(req, "invitationCode").equals(str(g, "invitationCode"))) return fail(NO_RIGHT, "bad invitation");
                if (arr(g, "members").size() >= maxMembers()) return fail(MEMBER_FULL, "member limit reached");
                arr(g, "members").add(newMember(account));
                return ok();
            }
            case "updateGroupLatestReadStatus":
                if (!g.has("readBy")) g.add("readBy", new JsonArray());
                if (!arr(g, "readBy").toString().contains("\"" + account + "\"")) arr(g, "readBy").add(account);
                return ok();
            case "createUserDynamicInfo": {
                JsonObject info = obj(req, "userDynamicInfo");
                JsonObject news = new JsonObject();
                news.addProperty("account", account);
                news.addProperty("contentAmount", String.valueOf(arr(info, "userDynamicContentInfoList").size()));
                news.addProperty("createTime", now());
                g.add("latest", news);
                g.add("readBy", new JsonArray());
                return ok();
            }
            default:
                return files(op, g, account, req, host);
        }
    }

    /**
     * taskType 1 from srcType 3: the caller's personal files and folders (the file trees of the
     * FileService the CloudServer hands in) are copied into a folder of a group he belongs to; the
     * task is done at once and reports each item (a reason for those not copied).
     */
    private JsonObject copyFromPersonal(String account, JsonObject req) {
        JsonObject g = find(groups, "groupID", str(req, "destGroupID"));
        if (g == null) return fail(NOT_EXIST, "share group does not exist");
        if (member(g, account) == null) return fail(NOT_MEMBER, "not a member");
        if (files == null || num(req, "taskType", 0) != 1 || num(req, "srcType", 0) != 3) return fail(NO_RIGHT, "unsupported task");
        if (!g.has("contents")) g.add("contents", new JsonArray());
        if (!g.has("catalogs")) g.add("catalogs", new JsonArray());
        String parent = folder(g, str(req, "destCatalogID"), str(req, "destPath"));
        JsonObject task = ok();
        int asked = 0;
        int copied = 0;
        synchronized (files) {
            java.util.Map<String, FileService.Node> tree = files.tree(account);
            for (String list : new String[]{"catalogList", "contentList"}) {
                JsonArray out = new JsonArray();
                for (JsonElement e : arr(req, list)) {
                    FileService.Node n = tree.get(e.getAsString());
                    JsonObject r = new JsonObject();
                    r.addProperty("srcId", e.getAsString());
                    asked++;
                    if (n == null || n.trashed || n.folder != list.equals("catalogList")) {
                        r.addProperty("reason", "source does not exist");
                    } else {
                        r.addProperty("rstId", copy(g, tree, n, parent, account));
                        copied++;
                    }
                    out.add(r);
                }
                task.add(list, out);
            }
        }
        JsonObject batch = new JsonObject();
        String taskID = newId("T");
        batch.addProperty("taskID", taskID);
        batch.addProperty("taskType", 1);
        batch.addProperty("taskStatus", 2);
        batch.addProperty("progress", 100);
        batch.addProperty("taskResultCode", copied == asked && copied > 0 ? 1 : copied > 0 ? 2 : 3);
        task.add("batchOprTask", batch);
        tasks.put(taskID, task);
        JsonObject rsp = ok();
        rsp.addProperty("taskID", taskID);
        return rsp;
    }

    /** a personal file or folder (with what it holds) as a new item of the group folder; its id */
    private String copy(JsonObject g, java.util.Map<String, FileService.Node> tree, FileService.Node n, String parent, String account) {
        JsonObject c = new JsonObject();
        if (n.folder) {
            c.addProperty("catalogID", newId("SD"));
            c.addProperty("catalogName", n.name);
            c.addProperty("parent", parent);
            c.addProperty("updateTime", now());
            arr(g, "catalogs").add(c);
            for (FileService.Node child : new java.util.ArrayList<>(tree.values())) {
                if (!child.trashed && n.id.equals(child.parentId)) copy(g, tree, child, str(c, "catalogID"), account);
            }
            return str(c, "catalogID");
        }
        c.addProperty("contentID", newId("S"));
        c.addProperty("contentName", n.name);
        c.addProperty("data", new String(n.bytes, StandardCharsets.UTF_8));
        c.addProperty("parent", parent);
        c.addProperty("owner", account);
        c.addProperty("updateTime", now());
        arr(g, "contents").add(c);
        return str(c, "contentID");
    }

    private JsonObject files(String op, JsonObject g, String account, JsonObject req, String host) {
        JsonArray catalogs = arr(g, "catalogs");
        JsonArray contents = arr(g, "contents");
        switch (op) {
            case "queryGroupContentList": {
                String parent = folder(g, str(req, "catalogID"), str(req, "path"));
                JsonArray cats = new JsonArray();
                for (JsonElement e : catalogs) {
                    JsonObject c = e.getAsJsonObject();
                    if (parent.equals(str(c, "parent"))) cats.add(catalog(c));
                }
                JsonArray files = new JsonArray();
                for (JsonElement e : contents) {
                    JsonObject c = e.getAsJsonObject();
                    if (parent.equals(str(c, "parent"))) files.add(contentInfo(c, host));
                }
                JsonArray all = new JsonArray();
                all.addAll(cats);
                all.addAll(files);
                JsonArray shown = range(all, num(req, "startNumber", 1), num(req, "endNumber", all.size()));
                JsonObject result = new JsonObject();
                JsonArray outCats = new JsonArray();
                JsonArray outFiles = new JsonArray();
                for (JsonElement e : shown) (e.getAsJsonObject().has("catalogID") ? outCats : outFiles).add(e);
                result.add("catalogList", outCats);
                result.add("contentList", outFiles);
                result.addProperty("nodeCount", all.size());
                JsonObject rsp = ok();
                rsp.add("getGroupContentResult", result);
                return rsp;
            }
            case "createGroupCatalog": {
                String name = str(req, "catalogName").trim();
                if (name.isEmpty()) return fail(BAD_NAME, "catalogName is empty");
                String parent = folder(g, str(req, "parentCatalogID"), str(req, "path"));
                for (JsonElement e : catalogs) {
                    JsonObject c = e.getAsJsonObject();
                    if (parent.equals(str(c, "parent")) && name.equals(str(c, "catalogName"))) return fail(NAME_EXISTS, "folder name exists");
                }
                JsonObject c = new JsonObject();
                c.addProperty("catalogID", newId("SD"));
                c.addProperty("catalogName", name);
                c.addProperty("parent", parent);
                c.addProperty("updateTime", now());
                catalogs.add(c);
                JsonObject rsp = ok();
                rsp.addProperty("catalogID", str(c, "catalogID"));
                rsp.addProperty("catalogName", name);
                return rsp;
            }
            case "modifyGroupCatalog": {
                JsonObject c = find(catalogs, "catalogID", str(req, "modifyCatalogID"));
                if (c == null) return fail(NOT_EXIST, "folder does not exist");
                String name = str(req, "modifyCatalogName").trim();
                if (name.isEmpty()) return fail(BAD_NAME, "catalogName is empty");
                c.addProperty("catalogName", name);
                c.addProperty("updateTime", now());
                return ok();
            }
            case "modifyGroupContent": {
                JsonObject c = find(contents, "contentID", str(req, "contentID"));
                if (c == null) return fail(NOT_EXIST, "file does not exist");
                String name = str(req, "contentName").trim();
                if (name.isEmpty()) return fail(BAD_NAME, "contentName is empty");
                c.addProperty("contentName", name);
                c.addProperty("updateTime", now());
                return ok();
            }
            case "deleteGroupCatalogContent": {
                for (JsonElement id : arr(req, "deleteCatalogIDList")) deleteFolder(g, lastId(id.getAsString()));
                for (JsonElement id : arr(req, "deleteContentIDList")) remove(contents, "contentID", lastId(id.getAsString()));
                return ok();
            }
            case "moveGroupContentCatalog": {
                String dest = folder(g, str(req, "moveDestCatalogID"), str(req, "moveDestCatalogID"));
                for (JsonElement id : arr(req, "moveSrcCatalogIDList")) {
                    JsonObject c = find(catalogs, "catalogID", lastId(id.getAsString()));
                    if (c == null) continue;
                    if (under(g, dest, lastId(id.getAsString()))) return fail(NO_RIGHT, "cannot move a folder into itself");
                    c.addProperty("parent", dest);
                }
                for (JsonElement id : arr(req, "moveSrcContentIDList")) {
                    JsonObject c = find(contents, "contentID", lastId(id.getAsString()));
                    if (c != null) c.addProperty("parent", dest);
                }
                return ok();
            }
            case "getGroupFileUploadURLV3": {
                String parent = folder(g, "", str(req, "path"));
                if (!g.has("contents")) g.add("contents", contents);
                String taskId = newId("T");
                JsonArray ids = new JsonArray();
                for (JsonElement e : arr(req, "uploadContentList")) {
                    JsonObject c = new JsonObject();
                    c.addProperty("contentID", newId("S"));
                    c.addProperty("contentName", str(e.getAsJsonObject(), "contentName"));
                    c.addProperty("parent", parent);
                    c.addProperty("owner", account);
                    c.addProperty("updateTime", now());
                    ids.add(str(c, "contentID"));
                    uploads.put(taskId, new JsonObject[]{c, g});
                }
                JsonObject rsp = ok();
                rsp.addProperty("uploadURL", host + UPLOAD + taskId);
                rsp.addProperty("uploadTaskID", taskId);
                rsp.add("newContentIDList", ids);
                return rsp;
            }
            case "getGroupFileDownLoadURL": {
                JsonObject c = find(contents, "contentID", str(req, "contentID"));
                if (c == null) return fail(NOT_EXIST, "file does not exist");
                JsonObject rsp = ok();
                rsp.addProperty("downloadURL", host + DATA + str(c, "contentID"));
                return rsp;
            }
            default:
                return null;
        }
    }

    /** true when folder id lies inside (or is) folder top */
    private static boolean under(JsonObject g, String id, String top) {
        while (!id.isEmpty()) {
            if (id.equals(top)) return true;
            JsonObject c = find(arr(g, "catalogs"), "catalogID", id);
            id = c == null ? "" : str(c, "parent");
        }
        return false;
    }

    private void deleteFolder(JsonObject g, String id) {
        for (JsonElement e : arr(g, "catalogs").deepCopy()) {
            if (id.equals(str(e.getAsJsonObject(), "parent"))) deleteFolder(g, str(e.getAsJsonObject(), "catalogID"));
        }
        JsonArray contents = arr(g, "contents");
        for (int i = contents.size() - 1; i >= 0; i--) {
            if (id.equals(str(contents.get(i).getAsJsonObject(), "parent"))) contents.remove(i);
        }
        remove(arr(g, "catalogs"), "catalogID", id);
    }

    /** The folder a request names by id or by its path ("root/id/id"), else the group root. */
    /** the screens send ids as full paths ("root/groups/groupID/.../id"): the last segment is the id */
    private static String lastId(String id) {
        return id.substring(id.lastIndexOf('/') + 1);
    }

    private static String folder(JsonObject g, String catalogID, String path) {
        if (find(arr(g, "catalogs"), "catalogID", catalogID) != null) return catalogID;
        String[] parts = path.split("/");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (find(arr(g, "catalogs"), "catalogID", parts[i]) != null) return parts[i];
        }
        return str(g, "root");
    }

    private static JsonObject catalog(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("catalogID", str(c, "catalogID"));
        o.addProperty("catalogName", str(c, "catalogName"));
        o.addProperty("parentCatalogId", str(c, "parent"));
        o.addProperty("updateTime", str(c, "updateTime"));
        return o;
    }

    private static JsonObject contentInfo(JsonObject c, String host) {
        JsonObject o = new JsonObject();
        String name = str(c, "contentName");
        String url = host + DATA + str(c, "contentID");
        o.addProperty("contentID", str(c, "contentID"));
        o.addProperty("contentName", name);
        o.addProperty("contentSuffix", suffix(name));
        o.addProperty("contentSize", String.valueOf(str(c, "data").length()));
        o.addProperty("contentType", contentType(name));
        o.addProperty("parentCatalogId", str(c, "parent"));
        o.addProperty("updateTime", str(c, "updateTime"));
        o.addProperty("uploadTime", str(c, "updateTime"));
        o.addProperty("thumbnailURL", url);
        o.addProperty("bigthumbnailURL", url);
        o.addProperty("presentURL", url);
        return o;
    }

    private static JsonObject member(JsonObject g, String account) {
        return find(arr(g, "members"), "account", account);
    }

    private JsonObject newMember(String account) {
        JsonObject m = new JsonObject();
        m.addProperty("account", account);
        m.addProperty("nickName", "");
        m.addProperty("joinTime", now());
        return m;
    }

    private static JsonObject accountInfo(String account) {
        JsonObject a = new JsonObject();
        a.addProperty("accountName", account);
        a.addProperty("accountType", "1");
        return a;
    }

    private JsonObject shareGroup(JsonObject g, String account) {
        JsonObject o = new JsonObject();
        o.addProperty("groupID", str(g, "groupID"));
        o.addProperty("groupName", str(g, "groupName"));
        o.addProperty("headType", num(g, "headType", 0));
        o.addProperty("headUrl", str(g, "headUrl"));
        o.add("accountInfo", accountInfo(str(g, "leader")));
        o.addProperty("nickName", str(member(g, account), "nickName"));
        o.addProperty("optNickName", str(member(g, account), "nickName"));
        o.addProperty("createTime", str(g, "createTime"));
        o.addProperty("memberCount", String.valueOf(arr(g, "members").size()));
        JsonObject latest = obj(g, "latest");
        o.addProperty("lastUpdateTime", latest.has("createTime") ? str(latest, "createTime") : str(g, "createTime"));
        if (latest.has("account")) {
            JsonObject news = new JsonObject();
            news.add("accountInfo", accountInfo(str(latest, "account")));
            news.addProperty("nickName", str(member(g, str(latest, "account")), "nickName"));
            news.addProperty("contentAmount", str(latest, "contentAmount"));
            news.addProperty("createTime", str(latest, "createTime"));
            o.add("userLatestDynamicInfo", news);
        }
        return o;
    }
}
