package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the family cloud service (/andAlbum/openApi/*), not the real service: families with
 * members and roles, nicknames, invitations, the member limit (benefit R003), albums with their
 * pictures and videos, family folders and files, movie albums and family news, all in memory and
 * seeded from family-seed.json. A new member appears in the member list, a removed one is gone, a
 * deleted album is gone. File bytes are served at /standin-data/family/{contentID}. A batch task
 * copies the caller's personal files (the FileService the CloudServer hands in) into a family
 * (its folders, an album or its music); getIndividualContent lists the caller's own personal files of a type.
 */
public class FamilyService extends OpenApiService {
    static final String DATA = "/standin-data/family/";
    static final String UPLOAD = "/standin-data/family-upload/";
    private static final String NOT_MEMBER = "1809011501";
    private static final String NOT_EXIST = "1809012303";
    private static final String MEMBER_FULL = "1809011502";
    private static final String NO_RIGHT = "1809011506";
    private static final String BAD_NAME = "1809012000";

    private final JsonObject users;
    private final JsonArray families;
    private final String defaultLimit;
    /** uploads asked for and not yet sent: task id -> {content, target list} */
    private final java.util.Map<String, Object[]> uploads = new java.util.HashMap<>();
    /** bytes of uploaded contents by content id */
    private final java.util.Map<String, byte[]> uploaded = new java.util.HashMap<>();
    /** the personal file trees, for copies into a family (set by CloudServer; absent when run alone) */
    FileService files;
    /** batch tasks by task id, as the detail query gives them */
    private final java.util.Map<String, JsonObject> tasks = new java.util.HashMap<>();

    public FamilyService() {
        super("/andAlbum/openApi/");
        JsonObject seed = seed("family-seed.json");
        users = obj(seed, "users");
        families = arr(seed, "families");
        defaultLimit = str(seed, "memberLimit");
        for (JsonElement e : families) {
            JsonObject f = e.getAsJsonObject();
            if (!f.has("memberLimit")) f.addProperty("memberLimit", defaultLimit);
            f.addProperty("root", "R" + str(f, "cloudID"));
            for (JsonElement a : arr(f, "albums")) {
                for (JsonElement c : arr(a.getAsJsonObject(), "contents")) fillContent(c.getAsJsonObject(), str(a.getAsJsonObject(), "owner"));
            }
            for (JsonElement c : arr(f, "files")) fillContent(c.getAsJsonObject(), str(f, "owner"));
            for (JsonElement c : arr(f, "movies")) fillContent(c.getAsJsonObject(), str(f, "owner"));
            for (JsonElement c : arr(f, "catalogs")) {
                JsonObject cat = c.getAsJsonObject();
                if (!cat.has("parent")) cat.addProperty("parent", str(f, "root"));
                cat.addProperty("lastUpdateTime", now());
            }
        }
    }

    /** The families the account belongs to, as the family list call gives them (JSON). */
    public synchronized String familiesOf(String account) {
        JsonObject req = new JsonObject();
        return answer("queryFamilyCloud", account, req, "").toString();
    }

    /** The albums of a family as the album list call gives them to the account (JSON). */
    public synchronized String albumsOf(String account, String cloudID) {
        JsonObject req = new JsonObject();
        req.addProperty("cloudID", cloudID);
        return answer("queryCloudPhoto", account, req, "").toString();
    }

    /** The folders and files in a family folder (its id path; catalog type 5: the movies) as the file list call gives them (JSON). */
    public synchronized String folderOf(String account, String cloudID, String path, int catalogType) {
        JsonObject req = new JsonObject();
        req.addProperty("cloudID", cloudID);
        req.addProperty("path", path);
        req.addProperty("catalogType", catalogType);
        return answer("queryContentListV2", account, req, "").toString();
    }

    /** The contents of an album (JSON). */
    public synchronized String contentsOf(String photoID) {
        return arr(find(arr(familyOfAlbum(photoID), "albums"), "photoID", photoID), "contents").toString();
    }

    /** The content ids of an album, in order. */
    public synchronized String[] contentIdsOf(String photoID) {
        JsonObject f = familyOfAlbum(photoID);
        JsonArray contents = arr(find(arr(f, "albums"), "photoID", photoID), "contents");
        String[] ids = new String[contents.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = str(contents.get(i).getAsJsonObject(), "contentID");
        return ids;
    }

    private void fillContent(JsonObject c, String owner) {
        if (!c.has("contentID")) c.addProperty("contentID", newId("C"));
        String name = str(c, "contentName");
        c.addProperty("contentSuffix", suffix(name));
        if (!c.has("contentType")) c.addProperty("contentType", contentType(name));
        if (!c.has("contentSize")) c.addProperty("contentSize", str(c, "data").length());
        if (!c.has("modifier")) c.addProperty("modifier", owner);
        String time = c.has("uploadTime") ? str(c, "uploadTime") : now();
        c.addProperty("uploadTime", time);
        c.addProperty("updateTime", time);
        c.addProperty("createTime", time);
        c.addProperty("lastUpdateTime", time);
    }

    @Override
    public boolean handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith(UPLOAD)) {
            byte[] body = ex.getRequestBody().readAllBytes();
            boolean done = finishUpload(path.substring(UPLOAD.length()), body);
            ex.sendResponseHeaders(done ? 200 : 404, -1);
            ex.close();
            return true;
        }
        if (path.startsWith(DATA)) {
            String id = path.substring(DATA.length());
            JsonObject c = content(id);
            byte[] bytes = c == null ? new byte[0] : uploadedOr(id, str(c, "data"));
            ex.sendResponseHeaders(c == null ? 404 : 200, c == null ? -1 : bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
            return true;
        }
        return super.handle(ex);
    }

    private synchronized byte[] uploadedOr(String id, String data) {
        byte[] bytes = uploaded.get(id);
        return bytes != null ? bytes : data.getBytes(StandardCharsets.UTF_8);
    }

    /** Stores the bytes of an upload; its content then appears where it was sent. */
    private synchronized boolean finishUpload(String taskId, byte[] body) {
        Object[] upload = uploads.remove(taskId);
        if (upload == null) return false;
        JsonObject c = (JsonObject) upload[0];
        uploaded.put(str(c, "contentID"), body);
        c.addProperty("contentSize", body.length);
        ((JsonArray) upload[1]).add(c);
        return true;
    }

    private synchronized JsonObject content(String id) {
        for (JsonElement e : families) {
            JsonObject f = e.getAsJsonObject();
            for (JsonElement a : arr(f, "albums")) {
                JsonObject c = find(arr(a.getAsJsonObject(), "contents"), "contentID", id);
                if (c != null) return c;
            }
            JsonObject c = find(arr(f, "files"), "contentID", id);
            if (c == null) c = find(arr(f, "movies"), "contentID", id);
            if (c == null) c = find(arr(f, "music"), "contentID", id);
            if (c != null) return c;
        }
        return null;
    }

    @Override
    JsonObject answer(String op, String account, JsonObject req, String host) {
        switch (op) {
            case "queryFamilyCloud": {
                String only = str(req, "CloudID");
                JsonArray list = new JsonArray();
                for (JsonElement e : families) {
                    JsonObject f = e.getAsJsonObject();
                    if (member(f, account) != null && (only.isEmpty() || only.equals(str(f, "cloudID")))) {
                        list.add(familyCloud(f, account));
                    }
                }
                JsonObject rsp = ok();
                JsonObject pageInfo = obj(req, "pageInfo");
                rsp.add("familyCloudList", page(list, num(pageInfo, "pageNum", 1), num(pageInfo, "pageSize", 0)));
                rsp.addProperty("totalCount", list.size());
                return rsp;
            }
            case "createFamilyCloud": {
                String name = str(req, "cloudName").trim();
                if (name.isEmpty()) return fail(BAD_NAME, "cloudName is empty");
                JsonObject f = new JsonObject();
                f.addProperty("cloudID", newId(""));
                f.addProperty("cloudName", name);
                f.addProperty("owner", account);
                f.addProperty("createTime", now());
                f.addProperty("memberLimit", defaultLimit);
                f.addProperty("root", "R" + str(f, "cloudID"));
                JsonArray members = new JsonArray();
                members.add(newMember(account));
                f.add("members", members);
                families.add(f);
                JsonObject rsp = ok();
                rsp.addProperty("cloudID", str(f, "cloudID"));
                return rsp;
            }
            case "getUserInfo": {
                JsonObject rsp = ok();
                JsonObject disk = new JsonObject();
                disk.addProperty("totalSize", 1024 * 20);
                long used = 0;
                for (JsonElement e : families) {
                    if (account.equals(str(e.getAsJsonObject(), "owner"))) used += 1;
                }
                disk.addProperty("usedSize", used);
                rsp.add("serviceDiskInfo", disk);
                return rsp;
            }
            case "queryDynamicInfoList": {
                JsonArray list = new JsonArray();
                for (JsonElement e : families) {
                    JsonObject f = e.getAsJsonObject();
                    if (member(f, account) == null) continue;
                    for (JsonElement d : arr(f, "dynamics")) list.add(d);
                }
                JsonObject rsp = ok();
                JsonObject pageInfo = obj(req, "pageInfo");
                rsp.add("dynamicInfoList", page(list, num(pageInfo, "pageNum", 1), num(pageInfo, "pageSize", 0)));
                rsp.addProperty("totalCount", list.size());
                return rsp;
            }
            case "createBatchOprTaskV2":
                return copyFromPersonal(account, req);
            case "getIndividualContent":
                return individualContent(account, req, host);
            case "queryBatchOprTaskDetailV2": {
                JsonObject task = tasks.get(str(req, "taskID"));
                return task == null ? fail(NOT_EXIST, "task does not exist") : task;
            }
            default:
                break;
        }
        String cloudID = str(req, "cloudID");
        if (cloudID.isEmpty()) cloudID = str(req, "sourceCloudID");
        JsonObject f = family(cloudID);
        if (f == null && op.equals("queryContentInfo")) f = familyOfAlbum(str(req, "catalogID"));
        if (f == null) return fail(NOT_EXIST, "family cloud does not exist");
        JsonObject me = member(f, account);
        if (me == null && !op.equals("addCloudMember")) return fail(NOT_MEMBER, "not a member");
        boolean owner = account.equals(str(f, "owner"));
        switch (op) {
            case "modifyFamilyCloud": {
                String name = str(req, "cloudName").trim();
                if (name.isEmpty()) return fail(BAD_NAME, "cloudName is empty");
                f.addProperty("cloudName", name);
                return ok();
            }
            case "modifyCloudMember":
                me.addProperty("cloudNickName", str(req, "cloudNickName"));
                return ok();
            case "queryCloudMember": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(f, "members")) list.add(cloudMember(f, e.getAsJsonObject()));
                JsonObject rsp = ok();
                JsonObject pageInfo = obj(req, "pageInfo");
                rsp.add("cloudMemberList", page(list, num(pageInfo, "pageNum", 1), num(pageInfo, "pageSize", 0)));
                rsp.addProperty("totalCount", list.size());
                return rsp;
            }
            case "queryAvailableBenefit": {
                JsonObject rsp = ok();
                JsonObject map = new JsonObject();
                map.addProperty("R003", str(f, "memberLimit"));
                rsp.add("memberBenefitMap", map);
                return rsp;
            }
            case "wechatInvitation": {
                String code = newId("INV");
                f.addProperty("invitationCode", code);
                JsonObject rsp = ok();
                rsp.addProperty("invitationURL", host + "/family/invite");
                rsp.addProperty("invitationCode", code);
                return rsp;
            }
            case "addCloudMember": {
                if (me != null) return ok();
                if (!str(req, "invitationCode").equals(str(f, "invitationCode"))) return fail(NO_RIGHT, "bad invitation");
                if (arr(f, "members").size() >= Integer.parseInt(str(f, "memberLimit"))) return fail(MEMBER_FULL, "member limit reached");
                arr(f, "members").add(newMember(account));
                return ok();
            }
            case "deleteCloudMember": {
                if (!owner) return fail(NO_RIGHT, "only the creator removes members");
                for (JsonElement e : arr(req, "memberAccountInfo")) {
                    String acct = str(e.getAsJsonObject(), "account");
                    if (!acct.equals(account)) remove(arr(f, "members"), "account", acct);
                }
                return ok();
            }
            case "quitFamilyCloud":
                if (owner) return fail(NO_RIGHT, "the creator deletes the family instead");
                remove(arr(f, "members"), "account", account);
                return ok();
            case "deleteFamilyCloud":
                if (!owner) return fail(NO_RIGHT, "only the creator deletes the family");
                remove(families, "cloudID", cloudID);
                return ok();
            case "hideFamilyCloudOnTV":
                me.addProperty("hiddenOnTV", String.valueOf(num(req, "hiddenOnTV", 0)));
                return ok();
            default:
                return albumsAndFiles(op, f, account, req, host);
        }
    }

    private JsonObject albumsAndFiles(String op, JsonObject f, String account, JsonObject req, String host) {
        JsonArray albums = arr(f, "albums");
        if (!f.has("albums")) f.add("albums", albums);
        switch (op) {
            case "queryCloudPhoto": {
                JsonArray list = new JsonArray();
                for (JsonElement e : albums) list.add(cloudPhoto(f, e.getAsJsonObject(), host));
                JsonObject rsp = ok();
                JsonObject pageInfo = obj(req, "pageInfo");
                rsp.add("cloudPhotoList", page(list, num(pageInfo, "pageNum", 1), num(pageInfo, "pageSize", 0)));
                rsp.addProperty("totalCount", list.size());
                return rsp;
            }
            case "createCloudPhoto": {
                String name = str(req, "photoName").trim();
                if (name.isEmpty()) return fail(BAD_NAME, "photoName is empty");
                JsonObject a = new JsonObject();
                a.addProperty("photoID", newId("P"));
                a.addProperty("photoName", name);
                a.addProperty("owner", account);
                a.addProperty("createTime", now());
                a.add("contents", new JsonArray());
                albums.add(a);
                JsonObject rsp = ok();
                rsp.addProperty("photoID", str(a, "photoID"));
                return rsp;
            }
            case "modifyCloudPhoto": {
                JsonObject a = find(albums, "photoID", str(req, "photoID"));
                if (a == null) return fail("1809011510", "album does not exist");
                String name = str(req, "photoName").trim();
                if (name.isEmpty()) return fail(BAD_NAME, "photoName is empty");
                a.addProperty("photoName", name);
                return ok();
            }
            case "deleteCloudPhoto":
                return remove(albums, "photoID", str(req, "photoID")) ? ok() : fail("1809011510", "album does not exist");
            case "queryContentInfo": {
                JsonObject a = find(albums, "photoID", str(req, "catalogID"));
                if (a == null) return fail("1809011510", "album does not exist");
                JsonArray all = withUrls(arr(a, "contents"), host);
                JsonObject result = new JsonObject();
                result.add("contentList", range(all, num(req, "startNumber", 1), num(req, "endNumber", all.size())));
                result.addProperty("nodeCount", all.size());
                JsonObject rsp = ok();
                rsp.add("getDiskResult", result);
                return rsp;
            }
            case "deleteContents": {
                JsonArray ids = arr(req, "contentIDList");
                String path = str(req, "path");
                String catalog = path.substring(path.lastIndexOf('/', path.length() - 2) + 1).replace("/", "");
                JsonObject a = find(albums, "photoID", catalog);
                JsonArray from = a != null ? arr(a, "contents") : arr(f, store(num(req, "catalogType", 0)));
                JsonArray failed = new JsonArray();
                for (JsonElement id : ids) {
                    JsonObject c = find(from, "contentID", id.getAsString());
                    if (c == null) {
                        failed.add(id);
                    } else if (!account.equals(str(c, "modifier")) && !account.equals(str(f, "owner"))) {
                        failed.add(id);
                    } else {
                        remove(from, "contentID", id.getAsString());
                    }
                }
                JsonObject rsp = ok();
                rsp.add("failureContIDList", failed);
                return rsp;
            }
            case "copyContents": {
                JsonObject dest = family(str(req, "destCloudID"));
                JsonObject src = find(albums, "photoID", str(req, "sourceCatalogID"));
                JsonObject to = dest == null ? null : find(arr(dest, "albums"), "photoID", str(req, "destCatalogID"));
                if (src == null || to == null) return fail("1809011510", "album does not exist");
                for (JsonElement id : arr(req, "contentList")) {
                    JsonObject c = find(arr(src, "contents"), "contentID", id.getAsString());
                    if (c == null) continue;
                    JsonObject copy = c.deepCopy();
                    copy.addProperty("contentID", newId("C"));
                    arr(to, "contents").add(copy);
                }
                return ok();
            }
            case "getCatalogInfos": {
                JsonArray list = new JsonArray();
                for (JsonElement e : arr(f, "catalogs")) {
                    if (num(e.getAsJsonObject(), "catalogType", 0) == num(req, "catalogType", 0)) list.add(e);
                }
                JsonObject rsp = ok();
                rsp.add("catalogInfoList", list);
                return rsp;
            }
            case "queryContentList":
            case "queryContentListV2": {
                JsonObject rsp = ok();
                JsonObject pageInfo = obj(req, "pageInfo");
                int pageNum = num(pageInfo, "pageNum", 1);
                int pageSize = num(pageInfo, "pageSize", 0);
                int type = num(req, "catalogType", 0);
                if (type == 5 || type == 2) {
                    rsp.addProperty("path", str(f, "root") + (type == 5 ? "/movie" : "/music"));
                    rsp.add("cloudCatalogList", new JsonArray());
                    rsp.add("cloudContentList", page(withUrls(arr(f, store(type)), host), pageNum, pageSize));
                    rsp.addProperty("totalCount", arr(f, store(type)).size());
                    return rsp;
                }
                String parent = folder(f, str(req, "path"));
                JsonArray catalogs = new JsonArray();
                for (JsonElement e : arr(f, "catalogs")) {
                    if (parent.equals(str(e.getAsJsonObject(), "parent"))) catalogs.add(e);
                }
                JsonArray files = new JsonArray();
                for (JsonElement e : withUrls(arr(f, "files"), host)) {
                    if (parent.equals(str(e.getAsJsonObject(), "parentCatalogID"))) files.add(e);
                }
                rsp.addProperty("path", str(req, "path").isEmpty() ? str(f, "root") : str(req, "path"));
                rsp.add("cloudCatalogList", catalogs);
                rsp.add("cloudContentList", page(files, pageNum, pageSize));
                rsp.addProperty("totalCount", catalogs.size() + files.size());
                return rsp;
            }
            case "createCloudDocV2": {
                String name = str(req, "docLibName").trim();
                if (name.isEmpty()) return fail(BAD_NAME, "docLibName is empty");
                JsonObject cat = new JsonObject();
                cat.addProperty("catalogID", newId("D"));
                cat.addProperty("catalogName", name);
                cat.addProperty("parent", folder(f, str(req, "path")));
                cat.addProperty("createTime", now());
                cat.addProperty("lastUpdateTime", now());
                if (!f.has("catalogs")) f.add("catalogs", new JsonArray());
                arr(f, "catalogs").add(cat);
                JsonObject rsp = ok();
                rsp.add("catalogInfo", cat);
                return rsp;
            }
            case "modifyCloudDoc": {
                JsonObject cat = find(arr(f, "catalogs"), "catalogID", str(req, "docLibraryID"));
                if (cat == null) return fail("1809011510", "folder does not exist");
                String name = str(req, "docLibName").trim();
                if (name.isEmpty()) return fail(BAD_NAME, "docLibName is empty");
                cat.addProperty("catalogName", name);
                cat.addProperty("lastUpdateTime", now());
                return ok();
            }
            case "deleteCloudDocV2":
                // the screens send each folder as its id path ("root/.../id")
                for (JsonElement id : arr(req, "catalogIDs")) deleteFolder(f, id.getAsString().substring(id.getAsString().lastIndexOf('/') + 1));
                return ok();
            case "getFileDownLoadURL":
            case "getFileWatchURL": {
                JsonObject c = content(str(req, "contentID"));
                if (c == null) return fail("1809011510", "content does not exist");
                JsonObject rsp = ok();
                rsp.addProperty("downloadURL", host + DATA + str(c, "contentID"));
                JsonObject watch = c.deepCopy();
                watch.addProperty("presentURL", host + DATA + str(c, "contentID"));
                watch.addProperty("thumbnailURL", host + DATA + str(c, "contentID"));
                watch.addProperty("bigthumbnailURL", host + DATA + str(c, "contentID"));
                rsp.add("cloudContent", watch);
                return rsp;
            }
            case "getFileUploadURLV3": {
                int catalogType = num(req, "catalogType", 0);
                JsonArray target;
                String parent = folder(f, str(req, "path"));
                JsonObject album = null;
                for (String part : str(req, "path").split("/")) {
                    JsonObject a = find(albums, "photoID", part);
                    if (a != null) album = a;
                }
                if (catalogType == 1 && album == null) return fail("1809011510", "album does not exist");
                target = catalogType == 1 ? arr(album, "contents") : arr(f, store(catalogType));
                if (catalogType != 1 && !f.has(store(catalogType))) f.add(store(catalogType), target);
                JsonObject rsp = ok();
                JsonArray ids = new JsonArray();
                String taskId = newId("T");
                for (JsonElement e : arr(req, "uploadContentList")) {
                    JsonObject u = e.getAsJsonObject();
                    JsonObject c = new JsonObject();
                    c.addProperty("contentName", str(u, "contentName"));
                    c.addProperty("contentDesc", str(u, "contentDesc"));
                    c.addProperty("parentCatalogID", parent);
                    fillContent(c, account);
                    ids.add(str(c, "contentID"));
                    uploads.put(taskId, new Object[]{c, target});
                }
                rsp.addProperty("uploadURL", host + UPLOAD + taskId);
                rsp.addProperty("uploadTaskID", taskId);
                rsp.add("newContentIDList", ids);
                return rsp;
            }
            case "queryRecommend": {
                JsonArray list = new JsonArray();
                for (JsonElement a : albums) {
                    for (JsonElement e : arr(a.getAsJsonObject(), "contents")) {
                        JsonObject c = e.getAsJsonObject();
                        if (num(c, "contentType", 0) != num(req, "contType", 1)) continue;
                        JsonObject ai = new JsonObject();
                        String url = host + DATA + str(c, "contentID");
                        ai.addProperty("objectID", list.size() + 1);
                        ai.addProperty("contID", str(c, "contentID"));
                        ai.addProperty("contType", String.valueOf(num(c, "contentType", 1)));
                        ai.addProperty("contUrl", url);
                        ai.addProperty("path", str(a.getAsJsonObject(), "photoID"));
                        ai.addProperty("bigthumbnailUrl", url);
                        ai.addProperty("smallthumbnailUrl", url);
                        ai.addProperty("presentURL", url);
                        ai.addProperty("uploadTime", str(c, "uploadTime"));
                        list.add(ai);
                    }
                }
                JsonObject rsp = ok();
                JsonObject pageInfo = obj(req, "pageInfo");
                rsp.add("aiAlbumList", page(list, num(pageInfo, "pageNum", 1), num(pageInfo, "pageSize", 0)));
                rsp.addProperty("totalCount", list.size());
                return rsp;
            }
            default:
                return null;
        }
    }

    /**
     * taskType 1 from sourceType 3 to destType 1: the caller's personal files (each named by its id
     * path, the id last) are copied into a family he belongs to, into the album the destPath names
     * (destCatalogType 1000), the family's music (1001) or else into the folder it names; folders are not copied. The task is
     * done at once and reports each item (a reason for those not copied).
     */
    private JsonObject copyFromPersonal(String account, JsonObject req) {
        JsonObject f = family(str(req, "destCloudID"));
        if (f == null) return fail(NOT_EXIST, "family cloud does not exist");
        if (member(f, account) == null) return fail(NOT_MEMBER, "not a member");
        if (files == null || num(req, "taskType", 0) != 1 || num(req, "sourceType", 0) != 3 || num(req, "destType", 0) != 1) {
            return fail(NO_RIGHT, "unsupported task");
        }
        if (arr(req, "catalogList").size() + arr(req, "contentList").size() > 200) return fail("1809111400", "more than 200 items");
        String path = str(req, "destPath");
        JsonArray target;
        if (num(req, "destCatalogType", 0) == 1000) {
            JsonObject album = null;
            for (String part : path.split("/")) {
                JsonObject a = find(arr(f, "albums"), "photoID", part);
                if (a != null) album = a;
            }
            if (album == null) return fail("1809011510", "album does not exist");
            target = arr(album, "contents");
        } else {
            String store = num(req, "destCatalogType", 0) == 1001 ? "music" : "files";
            if (!f.has(store)) f.add(store, new JsonArray());
            target = arr(f, store);
        }
        String parent = folder(f, path);
        JsonObject task = ok();
        int asked = 0;
        int copied = 0;
        synchronized (files) {
            java.util.Map<String, FileService.Node> tree = files.tree(account);
            for (String list : new String[]{"catalogList", "contentList"}) {
                JsonArray out = new JsonArray();
                for (JsonElement e : arr(req, list)) {
                    String id = e.getAsString().substring(e.getAsString().lastIndexOf('/') + 1);
                    FileService.Node n = tree.get(id);
                    JsonObject r = new JsonObject();
                    r.addProperty("srcId", e.getAsString());
                    asked++;
                    if (n == null || n.trashed || n.folder) {
                        r.addProperty("reason", n != null && n.folder ? "folders are not copied" : "source does not exist");
                    } else {
                        JsonObject c = new JsonObject();
                        c.addProperty("contentName", n.name);
                        c.addProperty("data", new String(n.bytes, StandardCharsets.UTF_8));
                        c.addProperty("parentCatalogID", parent);
                        fillContent(c, account);
                        target.add(c);
                        r.addProperty("rstId", str(c, "contentID"));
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

    /**
     * The caller's own personal files (not folders, not in the recycle bin) of the asked content
     * type (1 pictures, 2 music, 3 videos, 0 all) wherever they lie, sorted as the folder lists are
     * (contentSortType 1 by name, else by time; sortDirection 1 backwards), items startNumber to endNumber.
     */
    private JsonObject individualContent(String account, JsonObject req, String host) {
        if (files == null) return fail(NO_RIGHT, "no personal files");
        int type = num(req, "contentType", 0);
        java.util.List<FileService.Node> mine = new java.util.ArrayList<>();
        synchronized (files) {
            for (FileService.Node n : files.tree(account).values()) {
                if (!n.folder && !n.trashed && (type == 0 || contentType(n.name) == type)) mine.add(n);
            }
        }
        java.util.Comparator<FileService.Node> order = num(req, "contentSortType", 0) == 1
                ? java.util.Comparator.comparing(n -> n.name) : java.util.Comparator.comparingLong(n -> n.updated);
        mine.sort(num(req, "sortDirection", 0) == 1 ? order.reversed() : order);
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        JsonArray list = new JsonArray();
        for (FileService.Node n : mine) {
            JsonObject c = new JsonObject();
            String url = host + FileService.DATA_PREFIX + "/download/" + account.hashCode() + "_" + n.id;
            c.addProperty("contentID", n.id);
            c.addProperty("contentName", n.name);
            c.addProperty("contentSuffix", suffix(n.name));
            c.addProperty("contentSize", n.bytes.length);
            c.addProperty("contentType", contentType(n.name));
            c.addProperty("parentCatalogID", n.parentId);
            c.addProperty("createTime", time.format(new java.util.Date(n.created)));
            c.addProperty("lastUpdateTime", time.format(new java.util.Date(n.updated)));
            c.addProperty("thumbnailURL", url);
            c.addProperty("bigthumbnailURL", url);
            c.addProperty("presentURL", url);
            list.add(c);
        }
        JsonObject rsp = ok();
        rsp.add("contentList", range(list, num(req, "startNumber", 1), num(req, "endNumber", list.size())));
        rsp.addProperty("totalCount", list.size());
        return rsp;
    }

    /** The list of a family that holds the contents of a catalog type: 5 the movies, 2 the music, else the files. */
    private static String store(int catalogType) {
        return catalogType == 5 ? "movies" : catalogType == 2 ? "music" : "files";
    }

    private void deleteFolder(JsonObject f, String id) {
        for (JsonElement e : arr(f, "catalogs").deepCopy()) {
            if (id.equals(str(e.getAsJsonObject(), "parent"))) deleteFolder(f, str(e.getAsJsonObject(), "catalogID"));
        }
        JsonArray files = arr(f, "files");
        for (int i = files.size() - 1; i >= 0; i--) {
            if (id.equals(str(files.get(i).getAsJsonObject(), "parentCatalogID"))) files.remove(i);
        }
        remove(arr(f, "catalogs"), "catalogID", id);
    }

    /** The folder a request path ("root/id/id") names: its last id, or the family root. */
    private static String folder(JsonObject f, String path) {
        String[] parts = path.split("/");
        for (int i = parts.length - 1; i >= 0; i--) {
            if (find(arr(f, "catalogs"), "catalogID", parts[i]) != null) return parts[i];
        }
        return str(f, "root");
    }

    private static JsonArray withUrls(JsonArray contents, String host) {
        JsonArray out = new JsonArray();
        for (JsonElement e : contents) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.remove("data");
            String url = host + DATA + str(c, "contentID");
            c.addProperty("thumbnailURL", url);
            c.addProperty("bigthumbnailURL", url);
            c.addProperty("midthumbnailURL", url);
            c.addProperty("presentURL", url);
            out.add(c);
        }
        return out;
    }

    private JsonObject family(String cloudID) {
        return find(families, "cloudID", cloudID);
    }

    private JsonObject familyOfAlbum(String photoID) {
        for (JsonElement e : families) {
            if (find(arr(e.getAsJsonObject(), "albums"), "photoID", photoID) != null) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject member(JsonObject f, String account) {
        return find(arr(f, "members"), "account", account);
    }

    private JsonObject newMember(String account) {
        JsonObject m = new JsonObject();
        m.addProperty("account", account);
        m.addProperty("cloudNickName", "");
        m.addProperty("hiddenOnTV", "0");
        m.addProperty("joinTime", now());
        return m;
    }

    private static JsonObject accountInfo(String account) {
        JsonObject a = new JsonObject();
        a.addProperty("account", account);
        a.addProperty("accountType", "1");
        return a;
    }

    private JsonObject familyCloud(JsonObject f, String account) {
        JsonObject o = new JsonObject();
        o.addProperty("cloudID", str(f, "cloudID"));
        o.addProperty("cloudName", str(f, "cloudName"));
        o.addProperty("cloudNickName", str(member(f, account), "cloudNickName"));
        o.add("commonAccountInfo", accountInfo(str(f, "owner")));
        o.addProperty("createTime", str(f, "createTime"));
        return o;
    }

    private JsonObject cloudMember(JsonObject f, JsonObject m) {
        String account = str(m, "account");
        JsonObject user = obj(users, account);
        JsonObject o = new JsonObject();
        o.add("commonAccountInfo", accountInfo(account));
        o.addProperty("nickname", str(user, "nickname"));
        o.addProperty("cloudNickName", str(m, "cloudNickName"));
        o.addProperty("relation", account.equals(str(f, "owner")) ? 0 : 1);
        o.addProperty("userImageURL", str(user, "userImageURL"));
        o.addProperty("hiddenOnTV", str(m, "hiddenOnTV").isEmpty() ? "0" : str(m, "hiddenOnTV"));
        o.addProperty("joinTime", str(m, "joinTime"));
        return o;
    }

    private JsonObject cloudPhoto(JsonObject f, JsonObject a, String host) {
        JsonArray contents = arr(a, "contents");
        JsonObject o = new JsonObject();
        o.addProperty("photoID", str(a, "photoID"));
        o.addProperty("cloudID", str(f, "cloudID"));
        o.addProperty("photoName", str(a, "photoName"));
        o.add("commonAccountInfo", accountInfo(str(a, "owner")));
        o.addProperty("contentNum", contents.size());
        o.addProperty("createTime", str(a, "createTime"));
        String last = str(a, "createTime");
        for (JsonElement e : contents) {
            String t = str(e.getAsJsonObject(), "uploadTime");
            if (t.compareTo(last) > 0) last = t;
        }
        o.addProperty("lastUpdateTime", last);
        String[] covers = {"firstURL", "secondURL", "thirdURL"};
        for (int i = 0; i < covers.length && i < contents.size(); i++) {
            o.addProperty(covers[i], host + DATA + str(contents.get(i).getAsJsonObject(), "contentID"));
        }
        return o;
    }
}
