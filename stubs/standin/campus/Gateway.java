/*
 * Stand-in for the campus gateway (not the app's code): the "/api" paths named in
 * com.lanmenix.utility.Address, served on this machine. Requests and replies are the JSON envelopes
 * the app reads ({code, message, data}; "1" is success, "2" a forced password reset at login,
 * "10004" an expired gateway token, "100041" an expired or unknown login token), encrypted the way the app's RequestParams/AesCrypto do it
 * when the call says Transfer-Encrypt. Every answer is computed from the request and the data in
 * memory, seeded from gateway.json beside this file.
 */
package standin.campus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class Gateway implements HttpHandler {
    static final String PREFIX = "/api";

    /** A failed call: the reply carries this code and message. */
    static final class Fail extends Exception {
        final String code;
        final JsonElement data;

        Fail(String code, String message) {
            this(code, message, JsonNull.INSTANCE);
        }

        Fail(String code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    interface Route {
        JsonElement handle(Call c) throws Fail;
    }

    private static final class Session {
        JsonObject user;
        String loginToken;
        String gatewayToken;
        long loginExpires;
        long gatewayExpires;
    }

    private final JsonObject seed;
    private final Aes aes;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Session> byLogin = new HashMap<>();
    private final Map<String, Session> byGateway = new HashMap<>();
    private final Map<String, String> resetTokens = new HashMap<>();
    private final Map<String, String[]> tickets = new HashMap<>();
    private final Map<String, Long> ticketExpiry = new HashMap<>();
    private final Map<String, JsonObject> qrLogins = new LinkedHashMap<>();
    private final Map<String, String[]> captchas = new HashMap<>();
    private final Map<String, String> outbox = new LinkedHashMap<>();
    private final Map<String, String> pushIds = new HashMap<>();
    private final Map<String, JsonObject> userInfoSync = new HashMap<>();
    private final Map<String, String> signatureCodes = new HashMap<>();
    private final Map<String, String> signImages = new HashMap<>();
    private final JsonArray loginRecords = new JsonArray();
    private final JsonArray serviceRecords = new JsonArray();
    private final JsonArray terminalRecords = new JsonArray();
    private final JsonArray faceRecords = new JsonArray();
    private final JsonArray runs;
    private final Random random = new Random();
    private int nextCollectId;
    private int ticketSeq;

    Gateway(JsonObject seed) {
        this.seed = seed;
        JsonObject k = seed.getAsJsonObject("aes");
        String ak = k.get("ak2").isJsonNull() ? Aes.resourceString("ak2") : k.get("ak2").getAsString();
        aes = Aes.fromParts(k.get("part").getAsString(), ak, k.get("salt").getAsString());
        for (JsonElement t : seed.getAsJsonArray("qrcode_tokens")) {
            JsonObject q = new JsonObject();
            q.addProperty("status", "waiting");
            qrLogins.put(t.getAsString(), q);
        }
        runs = seed.getAsJsonArray("runs");
        for (JsonElement m : seed.getAsJsonArray("messages")) {
            nextCollectId = Math.max(nextCollectId, Integer.parseInt(str(m, "collet_id")));
        }
        register();
    }

    Aes aes() {
        return aes;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Call c = new Call(exchange, PREFIX, aes);
            String base = "http://" + c.header("Host");
            if (c.path.startsWith("/download/")) {
                byte[] apk = download(c.path);
                c.exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                c.exchange.sendResponseHeaders(apk == null ? 404 : 200, apk == null ? -1 : apk.length);
                if (apk != null) {
                    c.exchange.getResponseBody().write(apk);
                }
                c.exchange.close();
                return;
            }
            if (c.path.startsWith("/h5/")) {
                c.send(200, "text/html;charset=UTF-8", page(c).replace("${base}", base));
                return;
            }
            if (c.path.equals("/standin/outbox")) {
                String to = c.param("to");
                synchronized (this) {
                    c.send(200, "text/plain;charset=UTF-8", outbox.getOrDefault(to, ""));
                }
                return;
            }
            JsonObject reply = new JsonObject();
            Route route = routes.get(c.path);
            if (route == null) {
                reply.addProperty("code", "404");
                reply.addProperty("message", "接口不存在: " + c.path);
                reply.add("data", JsonNull.INSTANCE);
            } else {
                try {
                    JsonElement data;
                    synchronized (this) {
                        data = route.handle(c);
                    }
                    reply.addProperty("code", "1");
                    reply.addProperty("message", "操作成功");
                    reply.add("data", data == null ? JsonNull.INSTANCE : data);
                } catch (Fail f) {
                    reply.addProperty("code", f.code);
                    reply.addProperty("message", f.getMessage());
                    reply.add("data", f.data);
                }
            }
            String text = reply.toString().replace("${base}", base);
            if ("true".equalsIgnoreCase(c.header("Transfer-Encrypt")) && aes != null) {
                text = aes.encrypt(text);
            }
            c.send(200, "application/json;charset=UTF-8", text);
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] msg = String.valueOf(e).getBytes("UTF-8");
            exchange.sendResponseHeaders(500, msg.length);
            exchange.getResponseBody().write(msg);
            exchange.close();
        }
    }

    /* ---------------------------------------------------------------- routes */

    private void register() {
        // start-up, login and session
        routes.put("/eusp-unify-terminal/static-resourcre/indexStatic", c -> seed.getAsJsonObject("index"));
        routes.put("/eusp-unify-terminal/app-user/login", this::login);
        routes.put("/eusp-unify-terminal/app-user/resetPwd", this::resetPwd);
        routes.put("/eusp-unify-terminal/app-user/logout", this::logout);
        routes.put("/eusp-unify-terminal/app-user/getGatewayToken", this::gatewayToken);
        routes.put("/eusp-unify-terminal/app-user/userInfo", c -> userInfo(user(c)));
        routes.put("/eusp-unify-terminal/app-user/userImg", c -> {
            JsonObject d = new JsonObject();
            d.addProperty("zp", str(user(c), "zp"));
            return d;
        });
        routes.put("/eusp-unify-terminal/app-user/getTgt", c -> new JsonPrimitive(ticket("TGT", user(c), "")));
        routes.put("/eusp-unify-terminal/app-user/getSt", this::serviceTicket);
        routes.put("/auth/token/accessTokenBySt", this::accessTokenBySt);
        routes.put("/eusp-unify-terminal/app-user/casQrcodeLoginScan", this::qrScan);
        routes.put("/eusp-unify-terminal/app-user/casQrcodeLoginSure", this::qrSure);
        // services
        routes.put("/eusp-terminal-management/syyysz/v2/getGrszsyyy", this::homeServices);
        routes.put("/eusp-terminal-management/syyysz/v2/addgrsyyy", this::updateHomeServices);
        routes.put("/eusp-terminal-management/api/v2/getServiceInfoDetailByTerminalRole", this::serviceCatalogue);
        routes.put("/eusp-terminal-management/fwjl/v2/grjqfwfwjl", this::usedServices);
        routes.put("/eusp-terminal-management/api/getRecommendService", this::recommended);
        routes.put("/eusp-terminal-management/api/v2/selectFroAppSearch", this::search);
        routes.put("/eusp-terminal-management/api/v2/addServiceRecord", this::addServiceRecord);
        routes.put("/eusp-terminal-management/wdfwsz/v2/serviceByXykh", this::mineServices);
        // versions and notices
        routes.put("/eusp-terminal-common-management/api/getTerminalVersion", this::versionInfo);
        routes.put("/eusp-terminal-common-management/ent-tterminal-version/getLastTerminalVersion", this::versionList);
        routes.put("/eusp-terminal-common-management/zdgxtx/getNewZdgxtx", c -> {
            JsonArray u = seed.getAsJsonArray("updates");
            return u.size() == 0 ? new JsonObject() : u.get(u.size() - 1);
        });
        routes.put("/eusp-terminal-common-management/api/addUserInfo", this::addUserInfo);
        routes.put("/eusp-terminal-common-management/api/addTerminalRecord", this::addTerminalRecord);
        // messages and news
        routes.put("/eusp-terminal-message/message-collect/messageType", this::messageCategories);
        routes.put("/eusp-terminal-message/message-collect/messageStatus", this::messageStatus);
        routes.put("/eusp-terminal-message/message-collect/pageFront", this::messagePage);
        routes.put("/eusp-terminal-message/message-collect/hadRead", this::messageRead);
        routes.put("/eusp-terminal-message/message-collect/delMessageCollect", this::messageDelete);
        routes.put("/eusp-terminal-message/message-terminal-campusno/bindTerminalCampusNo", this::bindPush);
        routes.put("/eusp-terminal-message/message-terminal-campusno/unbindTerminalCampusNo", this::unbindPush);
        routes.put("/eusp-terminal-message/news/get", this::news);
        routes.put("/eusp-terminal-resource/resources-config/getByResourcesId", this::resources);
        // personal settings
        routes.put("/eusp-terminal-user-center/grxxpz/getGrxxpz", this::personalSetting);
        routes.put("/eusp-terminal-user-center/grxxpz/checkNowPwd", c -> {
            checkPassword(user(c), c.param("nowPsd", "now_pwd"));
            return null;
        });
        routes.put("/eusp-terminal-user-center/grxxpz/setPassWord", this::modifyPassword);
        routes.put("/eusp-terminal-user-center/grxxpz/sendPhoneCaptcha", c -> sendCaptcha(c, "phone"));
        routes.put("/eusp-terminal-user-center/grxxpz/sendMailCaptcha", c -> sendCaptcha(c, "mail"));
        routes.put("/eusp-terminal-user-center/grxxpz/bindPhone", c -> bind(c, "phone", "yddh"));
        routes.put("/eusp-terminal-user-center/grxxpz/bindMail", c -> bind(c, "mail", "dzxx"));
        routes.put("/eusp-terminal-user-center/grxxpz/questionList", c -> seed.getAsJsonArray("questions"));
        routes.put("/eusp-terminal-user-center/grxxpz/setSecurityAnswer", this::setAnswers);
        routes.put("/eusp-terminal-user-center/grdljl/latelyLogRecord", this::loginRecords);
        // signatures and identity
        Route signInfo = this::signatureUserInfo;
        Route signImg = this::signatureImage;
        routes.put("/eusp-terminal-signature-center/signatureCenter/mySignatureUserInfo", signInfo);
        routes.put("/eusp-terminal-user-center/signature-user/mySignatureUserInfo", signInfo);
        routes.put("/eusp-terminal-signature-center/signatureCenter/mySginImgSave", signImg);
        routes.put("/eusp-terminal-user-center/signature-user/mySginImgSave", signImg);
        routes.put("/eusp-terminal-user-center/signature-user/getSignGroupId4SignData", this::signGroup);
        routes.put("/eusp-terminal-user-center/cshmmczjl/savingLiveCertificationResult", this::saveFace);
        // running (steps)
        routes.put("/eusp-running/api/record", this::runningRecord);
        routes.put("/eusp-running/api/add", this::runningAdd);
    }

    /* ---------------------------------------------------------------- helpers */

    static String str(JsonElement o, String key) {
        if (o == null || !o.isJsonObject()) {
            return "";
        }
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static String now(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    private long minutes(String key) {
        return seed.get(key).getAsLong() * 60_000L;
    }

    private JsonObject findUser(String name) {
        if (name.isEmpty()) {
            return null;
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject o = u.getAsJsonObject();
            if (name.equals(str(o, "xykh")) || name.equals(str(o, "yddh")) || name.equals(str(o, "dzxx"))) {
                return o;
            }
        }
        return null;
    }

    /**
     * The user a call speaks for: by the login token it carries, else by the gateway token in
     * Authorization. An unknown or expired token gives "100041".
     */
    private JsonObject user(Call c) throws Fail {
        JsonObject u = userOrNull(c);
        if (u == null) {
            throw new Fail("100041", "登录已过期，请重新登录");
        }
        return u;
    }

    private JsonObject userOrNull(Call c) throws Fail {
        long t = System.currentTimeMillis();
        String login = c.param("loginToken", "login_token");
        if (!login.isEmpty()) {
            Session s = byLogin.get(login);
            if (s == null || s.loginExpires < t) {
                throw new Fail("100041", "登录已过期，请重新登录");
            }
            return s.user;
        }
        String gw = c.header("Authorization");
        if (!gw.isEmpty() && !"null".equals(gw)) {
            Session s = byGateway.get(gw);
            if (s == null) {
                throw new Fail("100041", "登录已过期，请重新登录");
            }
            if (s.gatewayExpires < t) {
                throw new Fail("10004", "网关令牌已过期");
            }
            return s.user;
        }
        return null;
    }

    private static String role(JsonObject user) {
        return user == null ? "" : str(user, "rylbm");
    }

    private static boolean allowed(JsonObject item, JsonObject user) {
        JsonArray roles = item.getAsJsonArray("roles");
        if (roles == null || roles.size() == 0) {
            return true;
        }
        for (JsonElement r : roles) {
            if (r.getAsString().equals(role(user))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject publicCopy(JsonObject item) {
        JsonObject o = item.deepCopy();
        o.remove("roles");
        o.remove("keywords");
        o.remove("recommend");
        return o;
    }

    private JsonObject service(String id) {
        for (JsonElement s : seed.getAsJsonArray("services")) {
            if (id.equals(str(s, "service_info_id"))) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    private List<String> homeIds(JsonObject user) {
        JsonArray ids = user == null ? null : seed.getAsJsonObject("home").getAsJsonArray(str(user, "xykh"));
        if (ids == null) {
            ids = seed.getAsJsonArray("default_home");
        }
        List<String> out = new ArrayList<>();
        for (JsonElement e : ids) {
            out.add(e.getAsString());
        }
        return out;
    }

    private String ticket(String kind, JsonObject user, String service) {
        String t = kind + "-" + (++ticketSeq) + "-" + UUID.randomUUID().toString().replace("-", "").substring(0, 20) + "-cas";
        tickets.put(t, new String[]{str(user, "xykh"), service});
        ticketExpiry.put(t, System.currentTimeMillis() + minutes("st_minutes"));
        return t;
    }

    private void checkPassword(JsonObject user, String pwd) throws Fail {
        if (!str(user, "pwd").equals(pwd)) {
            throw new Fail("0", "当前密码不正确");
        }
    }

    private static JsonObject userInfo(JsonObject user) {
        JsonObject d = new JsonObject();
        for (String k : new String[]{"xykh", "xm", "dwmc", "dzxx", "yddh", "rylb", "rylbm", "etong_acc_no", "csrq", "gxqm", "wxh"}) {
            d.addProperty(k, str(user, k));
        }
        return d;
    }

    /* ---------------------------------------------------------------- login and session */

    private JsonElement login(Call c) throws Fail {
        String name = c.param("name");
        JsonObject user = findUser(name);
        JsonObject record = new JsonObject();
        record.addProperty("login_time", now("yyyy-MM-dd HH:mm:ss"));
        record.addProperty("login_ip", c.exchange.getRemoteAddress().getAddress().getHostAddress());
        record.addProperty("login_device", "2".equals(c.param("app_os")) ? "Android" : "iOS");
        if (user == null || !str(user, "pwd").equals(c.param("pwd"))) {
            if (user != null) {
                record.addProperty("xykh", str(user, "xykh"));
                record.addProperty("login_type", "密码错误");
                loginRecords.add(record);
            }
            throw new Fail("0", "用户名或密码错误");
        }
        record.addProperty("xykh", str(user, "xykh"));
        if (user.get("must_reset").getAsBoolean()) {
            String token = UUID.randomUUID().toString().replace("-", "");
            resetTokens.put(token, str(user, "xykh"));
            record.addProperty("login_type", "需重置密码");
            loginRecords.add(record);
            JsonObject d = new JsonObject();
            d.addProperty("reset_pwd_token", token);
            throw new Fail("2", "首次登录请重置密码", d);
        }
        record.addProperty("login_type", "登录成功");
        loginRecords.add(record);
        Session s = new Session();
        s.user = user;
        s.loginToken = UUID.randomUUID().toString().replace("-", "");
        s.gatewayToken = "Bearer " + UUID.randomUUID().toString().replace("-", "");
        long t = System.currentTimeMillis();
        s.loginExpires = t + minutes("login_token_minutes");
        s.gatewayExpires = t + minutes("gateway_token_minutes");
        byLogin.put(s.loginToken, s);
        byGateway.put(s.gatewayToken, s);
        JsonObject d = new JsonObject();
        d.addProperty("login_token", s.loginToken);
        d.addProperty("gateway_token", s.gatewayToken);
        d.addProperty("xykh", str(user, "xykh"));
        boolean secured = !str(user, "yddh").isEmpty() && user.getAsJsonArray("answers").size() > 0;
        d.addProperty("need_conf_security", secured ? "0" : "1");
        return d;
    }

    private JsonElement resetPwd(Call c) throws Fail {
        String xykh = resetTokens.get(c.param("reset_pwd_token"));
        if (xykh == null) {
            throw new Fail("0", "重置凭证无效，请重新登录");
        }
        String pwd = c.param("pwd", "psd", "new_pwd");
        if (pwd.isEmpty() || !pwd.equals(c.param("pwd2", "confirmPsd", "confirm_pwd"))) {
            throw new Fail("0", "两次输入的密码不一致");
        }
        JsonObject user = findUser(xykh);
        if (pwd.equals(str(user, "pwd"))) {
            throw new Fail("0", "新密码不能与原密码相同");
        }
        user.addProperty("pwd", pwd);
        user.addProperty("must_reset", false);
        resetTokens.remove(c.param("reset_pwd_token"));
        return null;
    }

    private JsonElement logout(Call c) throws Fail {
        JsonObject user = user(c);
        String login = c.param("loginToken", "login_token");
        Session s = login.isEmpty() ? byGateway.get(c.header("Authorization")) : byLogin.get(login);
        if (s != null) {
            byLogin.remove(s.loginToken);
            byGateway.remove(s.gatewayToken);
        }
        pushIds.remove(str(user, "xykh"));
        return null;
    }

    /** Publishes a version of terminal 1, as of today, with its package under /download/; isForce "1" ordinary, "0" forced. */
    synchronized void publishVersion(String versionCode, String versionInfo, String isForce) {
        JsonObject v = new JsonObject();
        v.addProperty("terminal_id", "1");
        v.addProperty("versionCode", versionCode);
        v.addProperty("versionInfo", versionInfo);
        v.addProperty("apkUrl", "${base}/api/download/campus-" + versionCode + ".apk");
        v.addProperty("apkSize", "0");
        v.addProperty("isForce", isForce);
        v.addProperty("publishTime", now("yyyy-MM-dd"));
        seed.getAsJsonArray("versions").add(v);
    }

    /** The code last sent to a phone number or mail address (what its owner reads there). */
    synchronized String sentCode(String to) {
        return outbox.getOrDefault(to, "");
    }

    /** How many records the app has sent: "terminal", "service", "userInfo" or "signImage" (one per campus card). */
    synchronized int count(String kind) {
        return "terminal".equals(kind) ? terminalRecords.size() : "service".equals(kind) ? serviceRecords.size()
                : "signImage".equals(kind) ? signImages.size() : userInfoSync.size();
    }

    /** Lets every gateway token run out, as the clock would after gateway_token_minutes. */
    synchronized void expireGatewayTokens() {
        for (Session s : byGateway.values()) {
            s.gatewayExpires = 0;
        }
    }

    private JsonElement gatewayToken(Call c) throws Fail {
        String login = c.param("loginToken", "login_token");
        Session s = byLogin.get(login);
        if (s == null || s.loginExpires < System.currentTimeMillis()) {
            throw new Fail("100041", "登录已过期，请重新登录");
        }
        byGateway.remove(s.gatewayToken);
        s.gatewayToken = "Bearer " + UUID.randomUUID().toString().replace("-", "");
        s.gatewayExpires = System.currentTimeMillis() + minutes("gateway_token_minutes");
        byGateway.put(s.gatewayToken, s);
        return new JsonPrimitive(s.gatewayToken);
    }

    private JsonElement serviceTicket(Call c) throws Fail {
        JsonObject user = user(c);
        String service = c.param("service");
        String id = c.param("serviceId");
        if (!id.isEmpty()) {
            JsonObject s = service(id);
            if (s == null || !allowed(s, user)) {
                throw new Fail("0", "服务不存在或无权访问");
            }
            if (service.isEmpty()) {
                service = str(s, "cas_service").isEmpty() ? str(s, "h5_url") : str(s, "cas_service");
            }
        }
        return new JsonPrimitive(ticket("ST", user, service));
    }

    private JsonElement accessTokenBySt(Call c) throws Fail {
        String st = c.param("st", "ticket");
        String[] t = tickets.remove(st);
        Long exp = ticketExpiry.remove(st);
        if (t == null || !st.startsWith("ST-") || exp < System.currentTimeMillis()) {
            throw new Fail("100041", "票据无效或已过期");
        }
        JsonObject d = new JsonObject();
        d.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        d.addProperty("xykh", t[0]);
        d.addProperty("service", t[1]);
        return d;
    }

    private JsonElement qrScan(Call c) throws Fail {
        JsonObject user = user(c);
        JsonObject q = qrLogins.get(c.param("qrcode_token"));
        if (q == null || !"waiting".equals(str(q, "status"))) {
            throw new Fail("0", "二维码已失效，请刷新后重试");
        }
        String scan = UUID.randomUUID().toString().replace("-", "");
        q.addProperty("status", "scanned");
        q.addProperty("scan_token", scan);
        q.addProperty("xykh", str(user, "xykh"));
        q.addProperty("udid", c.param("udid"));
        JsonObject d = new JsonObject();
        d.addProperty("scan_token", scan);
        return d;
    }

    private JsonElement qrSure(Call c) throws Fail {
        JsonObject user = user(c);
        String scan = c.param("scan_token");
        for (JsonObject q : qrLogins.values()) {
            if (scan.equals(str(q, "scan_token")) && "scanned".equals(str(q, "status"))
                    && str(user, "xykh").equals(str(q, "xykh"))) {
                boolean sure = "1".equals(c.param("sure_login"));
                q.addProperty("status", sure ? "confirmed" : "cancelled");
                if (!sure) {
                    throw new Fail("0", "已取消登录");
                }
                return null;
            }
        }
        throw new Fail("0", "扫码信息已失效");
    }

    /* ---------------------------------------------------------------- services */

    private JsonElement homeServices(Call c) throws Fail {
        JsonObject user = userOrNull(c);
        JsonArray out = new JsonArray();
        for (String id : homeIds(user)) {
            JsonObject s = service(id);
            if (s != null && allowed(s, user)) {
                out.add(publicCopy(s));
            }
        }
        return out;
    }

    private JsonElement updateHomeServices(Call c) throws Fail {
        JsonObject user = user(c);
        List<String> ids = new ArrayList<>();
        JsonElement raw = c.json == null ? null : c.json.get("ids");
        if (raw != null && raw.isJsonArray()) {
            for (JsonElement e : raw.getAsJsonArray()) {
                ids.add(e.getAsString());
            }
        } else {
            for (String s : c.param("ids").replaceAll("[\\[\\]\"]", "").split(",")) {
                if (!s.trim().isEmpty()) {
                    ids.add(s.trim());
                }
            }
        }
        if (ids.size() > 11) {
            throw new Fail("0", "首页最多添加11个应用");
        }
        JsonArray saved = new JsonArray();
        for (String id : ids) {
            JsonObject s = service(id);
            if (s == null || !allowed(s, user)) {
                throw new Fail("0", "应用不存在: " + id);
            }
            if (!saved.contains(new JsonPrimitive(id))) {
                saved.add(id);
            }
        }
        seed.getAsJsonObject("home").add(str(user, "xykh"), saved);
        return null;
    }

    private JsonElement serviceCatalogue(Call c) throws Fail {
        JsonObject user = userOrNull(c);
        List<String> home = homeIds(user);
        JsonArray out = new JsonArray();
        for (JsonElement t : seed.getAsJsonArray("service_types")) {
            JsonArray infos = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("services")) {
                JsonObject s = e.getAsJsonObject();
                if (str(s, "service_type_id").equals(str(t, "service_type_id")) && allowed(s, user)) {
                    JsonObject o = publicCopy(s);
                    o.addProperty("service_type_name", str(t, "service_type_name"));
                    o.addProperty("is_added", home.contains(str(s, "service_info_id")) ? "1" : "0");
                    infos.add(o);
                }
            }
            if (infos.size() > 0) {
                JsonObject group = t.getAsJsonObject().deepCopy();
                group.add("service_infos", infos);
                out.add(group);
            }
        }
        return out;
    }

    private JsonElement usedServices(Call c) throws Fail {
        JsonObject user = user(c);
        JsonArray out = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (int i = serviceRecords.size() - 1; i >= 0 && seen.size() < 8; i--) {
            JsonObject r = serviceRecords.get(i).getAsJsonObject();
            String id = str(r, "serviceId");
            JsonObject s = service(id);
            if (str(user, "xykh").equals(str(r, "campusNo")) && s != null && !seen.contains(id)) {
                seen.add(id);
                JsonObject o = publicCopy(s);
                o.addProperty("last_use_time", str(r, "time"));
                out.add(o);
            }
        }
        return out;
    }

    private JsonElement recommended(Call c) throws Fail {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("services")) {
            if ("1".equals(str(e, "recommend"))) {
                out.add(publicCopy(e.getAsJsonObject()));
            }
        }
        return out;
    }

    private JsonElement search(Call c) throws Fail {
        JsonObject user = user(c);
        String key = c.param("key_word", "keyWord", "keyword").trim();
        if (key.isEmpty()) {
            throw new Fail("0", "请输入搜索内容");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("services")) {
            JsonObject s = e.getAsJsonObject();
            if ((str(s, "service_name").contains(key) || str(s, "keywords").contains(key)) && allowed(s, user)) {
                out.add(publicCopy(s));
            }
        }
        return out;
    }

    private JsonElement addServiceRecord(Call c) throws Fail {
        JsonObject user = user(c);
        JsonObject r = new JsonObject();
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            if (!e.getKey().equals("loginToken")) {
                r.addProperty(e.getKey(), e.getValue());
            }
        }
        r.addProperty("campusNo", str(user, "xykh"));
        r.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
        serviceRecords.add(r);
        int count = 0;
        for (JsonElement e : serviceRecords) {
            if (str(e, "serviceId").equals(c.param("serviceId"))) {
                count++;
            }
        }
        return new JsonPrimitive(count);
    }

    private JsonElement mineServices(Call c) throws Fail {
        JsonObject user = user(c);
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("mine_services")) {
            if (allowed(e.getAsJsonObject(), user)) {
                out.add(publicCopy(e.getAsJsonObject()));
            }
        }
        return out;
    }

    /* ---------------------------------------------------------------- versions and records */

    private JsonElement versionInfo(Call c) throws Fail {
        String terminal = c.param("terminalId");
        JsonObject latest = null;
        for (JsonElement v : seed.getAsJsonArray("versions")) {
            if (str(v, "terminal_id").equals(terminal)
                    && (latest == null || str(v, "publishTime").compareTo(str(latest, "publishTime")) > 0)) {
                latest = v.getAsJsonObject();
            }
        }
        if (latest == null) {
            throw new Fail("0", "未找到终端版本信息");
        }
        JsonObject d = latest.deepCopy();
        d.addProperty("apkSize", String.valueOf(package_(latest).length));
        return d;
    }

    private JsonElement versionList(Call c) {
        JsonArray out = new JsonArray();
        String terminal = c.param("terminalId");
        for (JsonElement v : seed.getAsJsonArray("versions")) {
            if (terminal.isEmpty() || str(v, "terminal_id").equals(terminal)) {
                out.add(v);
            }
        }
        return out;
    }

    private JsonElement addUserInfo(Call c) throws Fail {
        JsonObject user = user(c);
        if (!str(user, "xykh").equals(c.param("campusNo"))) {
            throw new Fail("0", "校园卡号与登录用户不符");
        }
        JsonObject r = new JsonObject();
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            r.addProperty(e.getKey(), e.getValue());
        }
        r.addProperty("update_time", now("yyyy-MM-dd HH:mm:ss"));
        boolean known = userInfoSync.containsKey(c.param("campusNo"));
        userInfoSync.put(c.param("campusNo"), r);
        return new JsonPrimitive(known ? "updated" : "added");
    }

    private JsonElement addTerminalRecord(Call c) throws Fail {
        JsonObject r = new JsonObject();
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            r.addProperty(e.getKey(), e.getValue());
        }
        r.addProperty("record_time", now("yyyy-MM-dd HH:mm:ss"));
        terminalRecords.add(r);
        int count = 0;
        for (JsonElement e : terminalRecords) {
            if (str(e, "udid").equals(c.param("udid"))) {
                count++;
            }
        }
        return new JsonPrimitive(count);
    }

    /* ---------------------------------------------------------------- messages and news */

    private List<JsonObject> messagesOf(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement m : seed.getAsJsonArray("messages")) {
            if (str(user, "xykh").equals(str(m, "campus_card"))) {
                out.add(m.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject app(String id) {
        for (JsonElement a : seed.getAsJsonArray("message_apps")) {
            if (id.equals(str(a, "app_id"))) {
                return a.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static boolean pending(JsonObject m) {
        return "1".equals(str(m, "message_type")) ? "2".equals(str(m, "is_read")) : "1".equals(str(m, "handle_status"));
    }

    private JsonElement messageCategories(Call c) throws Fail {
        JsonObject user = user(c);
        String type = c.param("messageType", "message_type");
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject m : messagesOf(user)) {
            if (!type.isEmpty() && !type.equals(str(m, "message_type"))) {
                continue;
            }
            String appId = str(m, "app_id");
            JsonObject g = groups.get(appId);
            if (g == null) {
                JsonObject a = app(appId);
                g = new JsonObject();
                g.addProperty("message_type", appId);
                g.addProperty("message_type_name", str(a, "name"));
                g.addProperty("message_type_img_url", str(a, "img"));
                g.addProperty("first_title", "");
                g.addProperty("firstpush_time", "");
                g.addProperty("red_count", "0");
                groups.put(appId, g);
            }
            if (str(m, "create_time").compareTo(str(g, "firstpush_time")) >= 0) {
                g.addProperty("first_title", str(m, "message_title"));
                g.addProperty("firstpush_time", str(m, "create_time"));
                g.addProperty("message_click_type", str(m, "message_click_type"));
                g.addProperty("message_click_target", str(m, "message_click_target"));
            }
            if (pending(m)) {
                g.addProperty("red_count", String.valueOf(Integer.parseInt(str(g, "red_count")) + 1));
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject g : groups.values()) {
            out.add(g);
        }
        return out;
    }

    private JsonElement messageStatus(Call c) throws Fail {
        int unread = 0;
        int unhandled = 0;
        for (JsonObject m : messagesOf(user(c))) {
            if ("1".equals(str(m, "message_type")) && pending(m)) {
                unread++;
            } else if ("2".equals(str(m, "message_type")) && pending(m)) {
                unhandled++;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("no_read_msg_count", String.valueOf(unread));
        d.addProperty("no_handle_msg_count", String.valueOf(unhandled));
        return d;
    }

    private JsonElement messagePage(Call c) throws Fail {
        JsonObject user = user(c);
        String card = c.param("campus_card");
        if (!card.isEmpty() && !card.equals(str(user, "xykh"))) {
            throw new Fail("0", "无权查看他人消息");
        }
        String appId = c.param("app_id");
        String type = c.param("message_type");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : messagesOf(user)) {
            if ((appId.isEmpty() || appId.equals(str(m, "app_id"))) && (type.isEmpty() || type.equals(str(m, "message_type")))) {
                list.add(m);
            }
        }
        boolean asc = false;
        String column = "create_time";
        JsonElement orders = c.json == null ? null : c.json.get("orders");
        if (orders != null && orders.isJsonArray() && orders.getAsJsonArray().size() > 0) {
            JsonObject o = orders.getAsJsonArray().get(0).getAsJsonObject();
            asc = o.has("asc") && o.get("asc").getAsBoolean();
            column = str(o, "column").isEmpty() ? column : str(o, "column");
        }
        final String col = column;
        final int dir = asc ? 1 : -1;
        list.sort((a, b) -> dir * str(a, col).compareTo(str(b, col)));
        int size = Math.max(1, parseInt(c.param("size"), 10));
        int current = Math.max(1, parseInt(c.param("current"), 1));
        int pages = (list.size() + size - 1) / size;
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(list.size(), current * size); i++) {
            JsonObject r = list.get(i).deepCopy();
            r.addProperty("message_type_name", str(app(str(r, "app_id")), "name"));
            records.add(r);
        }
        JsonObject d = new JsonObject();
        d.add("records", records);
        d.addProperty("total", list.size());
        d.addProperty("size", size);
        d.addProperty("current", current);
        d.addProperty("pages", pages);
        return d;
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private JsonElement messageRead(Call c) throws Fail {
        String id = c.param("colletId", "collet_id", "collectId");
        int changed = 0;
        for (JsonObject m : messagesOf(user(c))) {
            if ((id.isEmpty() || id.equals(str(m, "collet_id"))) && "2".equals(str(m, "is_read"))) {
                m.addProperty("is_read", "1");
                changed++;
            }
        }
        if (!id.isEmpty() && changed == 0) {
            boolean exists = false;
            for (JsonObject m : messagesOf(user(c))) {
                exists |= id.equals(str(m, "collet_id"));
            }
            if (!exists) {
                throw new Fail("0", "消息不存在");
            }
        }
        return new JsonPrimitive(changed);
    }

    private JsonElement messageDelete(Call c) throws Fail {
        JsonObject user = user(c);
        String appId = c.param("appid", "app_id");
        String type = c.param("message_type");
        List<String> ids = new ArrayList<>();
        JsonElement raw = c.json == null ? null : c.json.get("collect_id");
        if (raw != null && raw.isJsonArray()) {
            for (JsonElement e : raw.getAsJsonArray()) {
                ids.add(e.getAsString());
            }
        }
        if (appId.isEmpty() && ids.isEmpty()) {
            throw new Fail("0", "请选择要删除的消息");
        }
        JsonArray all = seed.getAsJsonArray("messages");
        int removed = 0;
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject m = all.get(i).getAsJsonObject();
            boolean mine = str(user, "xykh").equals(str(m, "campus_card"));
            boolean byId = ids.contains(str(m, "collet_id"));
            boolean byApp = !appId.isEmpty() && appId.equals(str(m, "app_id")) && (type.isEmpty() || type.equals(str(m, "message_type")));
            if (mine && (byId || byApp)) {
                all.remove(i);
                removed++;
            }
        }
        if (removed == 0) {
            throw new Fail("0", "消息不存在");
        }
        return new JsonPrimitive(removed);
    }

    private JsonElement bindPush(Call c) throws Fail {
        JsonObject user = user(c);
        String card = c.param("compus_no", "campus_no");
        if (!card.equals(str(user, "xykh"))) {
            throw new Fail("0", "校园卡号与登录用户不符");
        }
        String rid = c.param("registration_id");
        if (rid.isEmpty()) {
            throw new Fail("0", "推送注册ID为空");
        }
        pushIds.put(card, rid + "/" + c.param("terminal"));
        return null;
    }

    private JsonElement unbindPush(Call c) throws Fail {
        JsonObject user = user(c);
        if (pushIds.remove(str(user, "xykh")) == null) {
            throw new Fail("0", "未绑定推送");
        }
        return null;
    }

    private JsonElement news(Call c) throws Fail {
        JsonArray all = seed.getAsJsonObject("news").getAsJsonArray(c.param("key"));
        if (all == null) {
            throw new Fail("0", "栏目不存在");
        }
        int page = Math.max(1, parseInt(c.param("page"), 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * 10; i < Math.min(all.size(), page * 10); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private JsonElement resources(Call c) throws Fail {
        JsonArray r = seed.getAsJsonObject("resources").getAsJsonArray(c.param("resourcesId"));
        if (r == null) {
            throw new Fail("0", "资源不存在");
        }
        return r;
    }

    /* ---------------------------------------------------------------- personal settings */

    private JsonElement personalSetting(Call c) throws Fail {
        JsonObject user = user(c);
        JsonObject d = new JsonObject();
        d.addProperty("sjh", str(user, "yddh"));
        d.addProperty("xwyx", str(user, "dzxx"));
        StringBuilder q = new StringBuilder();
        for (JsonElement a : user.getAsJsonArray("answers")) {
            q.append(q.length() == 0 ? "" : ",").append(str(a, "mbxbh"));
        }
        d.addProperty("mbwt", q.toString());
        return d;
    }

    private JsonElement modifyPassword(Call c) throws Fail {
        JsonObject user = user(c);
        checkPassword(user, c.param("nowPsd"));
        String psd = c.param("psd");
        if (psd.isEmpty() || !psd.equals(c.param("confirmPsd"))) {
            throw new Fail("0", "两次输入的新密码不一致");
        }
        if (psd.equals(c.param("nowPsd"))) {
            throw new Fail("0", "新密码不能与当前密码相同");
        }
        user.addProperty("pwd", psd);
        return null;
    }

    private JsonElement sendCaptcha(Call c, String kind) throws Fail {
        JsonObject user = user(c);
        String to = c.param(kind);
        boolean ok = "phone".equals(kind) ? to.matches("1\\d{10}") : to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
        if (!ok) {
            throw new Fail("0", "phone".equals(kind) ? "手机号格式不正确" : "邮箱格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        captchas.put(kind + ":" + str(user, "xykh"), new String[]{to, code});
        outbox.put(to, code);
        System.out.println("[campus stand-in] " + kind + " captcha for " + to + ": " + code);
        return null;
    }

    private JsonElement bind(Call c, String kind, String field) throws Fail {
        JsonObject user = user(c);
        // a first binding comes without the password (the app asks for it only to change one)
        if (!str(user, field).isEmpty() || !c.param("nowPsd").isEmpty()) {
            checkPassword(user, c.param("nowPsd"));
        }
        String to = c.param(kind);
        String[] sent = captchas.get(kind + ":" + str(user, "xykh"));
        if (sent == null || !sent[0].equals(to) || !sent[1].equals(c.param(kind + "Captcha"))) {
            throw new Fail("0", "验证码不正确");
        }
        captchas.remove(kind + ":" + str(user, "xykh"));
        user.addProperty(field, to);
        return null;
    }

    private JsonElement setAnswers(Call c) throws Fail {
        JsonObject user = user(c);
        if (user.getAsJsonArray("answers").size() > 0 || !c.param("now_pwd", "nowPsd", "psd").isEmpty()) {
            checkPassword(user, c.param("now_pwd", "nowPsd", "psd"));
        }
        JsonArray list = null;
        if (c.json != null) {
            for (Map.Entry<String, JsonElement> e : c.json.entrySet()) {
                if (e.getValue().isJsonArray()) {
                    list = e.getValue().getAsJsonArray();
                }
            }
        }
        if (list == null || list.size() == 0) {
            throw new Fail("0", "请设置密保问题");
        }
        List<String> ids = new ArrayList<>();
        JsonArray answers = new JsonArray();
        for (JsonElement e : list) {
            String id = str(e, "mbxbh");
            String answer = str(e, "mbda").trim();
            boolean known = false;
            for (JsonElement q : seed.getAsJsonArray("questions")) {
                known |= id.equals(str(q, "bh"));
            }
            if (!known || answer.isEmpty() || ids.contains(id)) {
                throw new Fail("0", "密保问题或答案不正确");
            }
            ids.add(id);
            JsonObject a = new JsonObject();
            a.addProperty("mbxbh", id);
            a.addProperty("mbda", answer);
            answers.add(a);
        }
        user.add("answers", answers);
        return null;
    }

    private JsonElement loginRecords(Call c) throws Fail {
        JsonObject user = user(c);
        int size = Math.max(1, parseInt(c.param("size"), 10));
        JsonArray list = new JsonArray();
        for (int i = loginRecords.size() - 1; i >= 0 && list.size() < size; i--) {
            if (str(user, "xykh").equals(str(loginRecords.get(i), "xykh"))) {
                list.add(loginRecords.get(i));
            }
        }
        JsonObject d = new JsonObject();
        d.add("data", list);
        d.addProperty("total", list.size());
        return d;
    }

    /* ---------------------------------------------------------------- signatures and identity */

    private JsonElement signatureUserInfo(Call c) throws Fail {
        JsonObject user = user(c);
        // the signing service's activation code of this user (seeded alike in the signing stand-in)
        String code = str(user, "sign_auth_code");
        if (code.isEmpty()) {
            throw new Fail("0", "未开通签名服务");
        }
        signatureCodes.put(str(user, "xykh"), code);
        JsonObject d = new JsonObject();
        d.addProperty("auth_code", code);
        d.addProperty("xm", str(user, "xm"));
        d.addProperty("has_sign_img", signImages.containsKey(str(user, "xykh")) ? "1" : "0");
        return d;
    }

    private JsonElement signatureImage(Call c) throws Fail {
        JsonObject user = user(c);
        String img = c.param("base64img");
        if (img.isEmpty()) {
            throw new Fail("0", "签名图片为空");
        }
        signImages.put(str(user, "xykh"), img);
        return null;
    }

    private JsonElement signGroup(Call c) throws Fail {
        JsonObject user = user(c);
        if (c.param("mssp_id").isEmpty()) {
            throw new Fail("0", "缺少证书用户标识");
        }
        JsonObject d = new JsonObject();
        d.addProperty("sign_group_id", "SG-" + str(user, "xykh") + "-" + UUID.randomUUID().toString().substring(0, 8));
        return d;
    }

    private JsonElement saveFace(Call c) throws Fail {
        JsonObject user = user(c);
        if (!c.param("xm").isEmpty() && !c.param("xm").equals(str(user, "xm"))) {
            throw new Fail("0", "姓名与登录用户不符");
        }
        JsonObject r = new JsonObject();
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            if (!e.getKey().equals("zp")) {
                r.addProperty(e.getKey(), e.getValue());
            }
        }
        r.addProperty("xykh", str(user, "xykh"));
        faceRecords.add(r);
        return null;
    }

    /* ---------------------------------------------------------------- running (steps) */

    private JsonElement runningRecord(Call c) throws Fail {
        String card = c.param("cardId");
        if (findUser(card) == null) {
            throw new Fail("0", "用户不存在");
        }
        String year = c.param("year").isEmpty() ? now("yyyy") : c.param("year");
        double totalKm = 0;
        long totalMinutes = 0;
        int count = 0;
        Map<Integer, JsonObject> months = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        for (JsonElement e : runs) {
            JsonObject r = e.getAsJsonObject();
            if (!card.equals(str(r, "kh")) || !str(r, "pbsj").startsWith(year)) {
                continue;
            }
            JsonObject row = runRow(r);
            double km = row.get("lc").getAsDouble();
            long min = row.get("pbsc").getAsLong();
            totalKm += km;
            totalMinutes += min;
            count++;
            int month = Integer.parseInt(str(r, "pbsj").substring(5, 7));
            JsonObject m = months.computeIfAbsent(month, k -> {
                JsonObject o = new JsonObject();
                o.addProperty("YF", String.valueOf(k));
                o.addProperty("ZCS", 0);
                o.addProperty("ZSC", 0);
                o.addProperty("KM", 0.0);
                o.add("list", new JsonArray());
                return o;
            });
            m.addProperty("ZCS", m.get("ZCS").getAsInt() + 1);
            m.addProperty("ZSC", m.get("ZSC").getAsLong() + min);
            m.addProperty("KM", round(m.get("KM").getAsDouble() + km));
            m.getAsJsonArray("list").add(row);
        }
        JsonObject d = new JsonObject();
        d.addProperty("totalKm", String.valueOf(round(totalKm)));
        d.addProperty("totalFrequency", String.valueOf(count));
        d.addProperty("totalTime", String.valueOf(totalMinutes));
        d.addProperty("averageKm", String.valueOf(count == 0 ? 0 : round(totalKm / count)));
        JsonArray list = new JsonArray();
        for (JsonObject m : months.values()) {
            list.add(m);
        }
        d.add("monthRecord", list);
        return d;
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** One run as the record lists it: steps, distance (0.7 m a step), minutes and calories. */
    private static JsonObject runRow(JsonObject r) {
        JsonObject row = new JsonObject();
        long steps = Math.max(0, r.get("jsbs").getAsLong() - r.get("ksbs").getAsLong());
        double km = round(steps * 0.0007);
        long minutes = 0;
        try {
            SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
            minutes = Math.max(0, (f.parse(str(r, "jssj")).getTime() - f.parse(str(r, "kssj")).getTime()) / 60_000L);
        } catch (java.text.ParseException ignored) {
            // a malformed time leaves the duration at 0
        }
        row.addProperty("pbsj", str(r, "pbsj"));
        row.addProperty("kssj", str(r, "kssj"));
        row.addProperty("jssj", str(r, "jssj"));
        row.addProperty("bs", steps);
        row.addProperty("lc", km);
        row.addProperty("KM", km);
        row.addProperty("pbsc", minutes);
        row.addProperty("kll", Math.round(steps * 0.04));
        row.addProperty("pjps", minutes == 0 || km == 0 ? "0" : String.valueOf(round(minutes / km)));
        return row;
    }

    private JsonElement runningAdd(Call c) throws Fail {
        if (findUser(c.param("kh")) == null) {
            throw new Fail("0", "用户不存在");
        }
        JsonObject r = new JsonObject();
        r.addProperty("kh", c.param("kh"));
        r.addProperty("pbsj", c.param("pbsj"));
        r.addProperty("kssj", c.param("kssj"));
        r.addProperty("jssj", c.param("jssj"));
        r.addProperty("sjxh", c.param("sjxh"));
        long ks = parseInt(c.param("ksbs"), -1);
        long js = parseInt(c.param("jsbs"), -1);
        if (!c.param("pbsj").matches("\\d{4}-\\d{2}-\\d{2}") || ks < 0 || js < ks) {
            throw new Fail("0", "跑步记录数据不正确");
        }
        r.addProperty("ksbs", ks);
        r.addProperty("jsbs", js);
        for (JsonElement e : runs) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "kh").equals(str(r, "kh")) && str(o, "pbsj").equals(str(r, "pbsj")) && str(o, "kssj").equals(str(r, "kssj"))) {
                throw new Fail("0", "该跑步记录已上传");
            }
        }
        runs.add(r);
        return runRow(r);
    }

    /** The stand-in package a version's apkUrl names: a few bytes naming the version (no real APK). */
    private static byte[] package_(JsonObject version) {
        return ("campus stand-in package " + str(version, "versionCode") + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private synchronized byte[] download(String path) {
        path = path.replaceAll("/+$", "");
        for (JsonElement v : seed.getAsJsonArray("versions")) {
            if (str(v, "apkUrl").endsWith(path)) {
                return package_(v.getAsJsonObject());
            }
        }
        return null;
    }

    /* ---------------------------------------------------------------- pages */

    /**
     * A plain page for the web links the data names; a ticket in "st" is checked and used up.
     * /h5/qrlogin is the web login page: it opens a new QR-login token and shows the link its QR
     * code holds, or with qrcodeToken the state of that token.
     */
    private synchronized String page(Call c) {
        if (c.path.equals("/h5/qrlogin")) {
            String token = c.param("qrcodeToken");
            JsonObject q = qrLogins.get(token);
            if (q == null) {
                token = "qr-" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                q = new JsonObject();
                q.addProperty("status", "waiting");
                qrLogins.put(token, q);
            }
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>qrlogin</title></head><body><p id=\"qr\">${base}"
                    + PREFIX + "/h5/qrlogin?qrcodeToken=" + token + "</p><p id=\"status\">" + str(q, "status")
                    + "</p><p id=\"user\">" + str(q, "xykh") + "</p></body></html>";
        }
        String st = c.param("st", "ticket");
        String who = "";
        if (!st.isEmpty()) {
            String[] t = tickets.remove(st);
            Long exp = ticketExpiry.remove(st);
            who = t == null || exp < System.currentTimeMillis() ? "<p>票据无效</p>" : "<p>" + t[0] + "</p>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + c.path + "</title></head><body><h1>"
                + c.path.replace("<", "&lt;") + "</h1>" + who + "</body></html>";
    }
}
