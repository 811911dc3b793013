/*
 * Stand-in for the campus-card API and the feedback / service-order API (not the app's code), on
 * this machine: form-encoded or query commands named by the last path segment, each signed the way
 * com.lanmenix.utility.Command.creator signs them (MD5 of the values in key order joined by "|" and
 * the key; a wrong Sign is refused), passwords DES-encrypted with the random number the server gave
 * out (EncryptUtil.DesEncrypt), replies in the XML the app's ResponseParser reads (Code, Msg, fields,
 * Table rows). Every answer is computed from the request and the data in memory, seeded from
 * card.json beside this file.
 */
package standin.campus;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

final class CardApi implements HttpHandler {
    static final String CARD_PREFIX = "/easytong-app/easytong_app";
    static final String FEEDBACK_PREFIX = "/tcxt_web_app";

    /** A refused command: Code and Msg of the reply. */
    static final class Fail extends Exception {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One XML reply: header fields and Table rows. */
    static final class Reply {
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<Map<String, String>> rows = new ArrayList<>();

        Reply put(String k, Object v) {
            fields.put(k, v == null ? "" : String.valueOf(v));
            return this;
        }

        Reply row(Map<String, String> r) {
            rows.add(r);
            return this;
        }

        /** Row records with their own Table rows (e.g. an account and its cards). */
        final Map<Map<String, String>, List<Map<String, String>>> groups = new LinkedHashMap<>();
    }

    interface Command {
        Reply run(Call c) throws Fail;
    }

    private final JsonObject seed;
    private final Map<String, Command> commands = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Long> randoms = new LinkedHashMap<>();
    private final Map<String, BigDecimal> spentToday = new HashMap<>();
    private final Map<String, Long> qrTokens = new HashMap<>();
    /** The random numbers the running command decrypted with; they are spent when it ends. */
    private final List<String> spent = new ArrayList<>();
    private final JsonArray payHistory = new JsonArray();
    private final Random random = new Random();
    private int seq = 1000;

    CardApi(JsonObject seed) {
        this.seed = seed;
        for (JsonElement f : seed.getAsJsonArray("fees")) {
            if ("1".equals(s(f, "Status"))) {
                payHistory.add(f);
            }
        }
        register();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawPath();
        String prefix = raw.startsWith(FEEDBACK_PREFIX) ? FEEDBACK_PREFIX : CARD_PREFIX;
        Call c = new Call(exchange, prefix, null);
        String name = c.path.replaceAll("^/+|/+$", "");
        Reply reply;
        String code = "1";
        String msg = "成功";
        try {
            Command cmd = commands.get(name);
            if (cmd == null) {
                throw new Fail("404", "未知的命令: " + name);
            }
            checkSign(c);
            synchronized (this) {
                spent.clear();
                try {
                    reply = cmd.run(c);
                } finally {
                    for (String r : spent) {
                        randoms.remove(r);
                    }
                }
            }
            if (reply.fields.containsKey("Msg")) {
                msg = reply.fields.remove("Msg");
            }
            if (name.equals("DownloadFile")) {
                c.send(200, "application/octet-stream", reply.fields.get("Content"));
                return;
            }
            if (name.equals("GetRandomNumber")) {
                String id = UUID.randomUUID().toString().replace("-", "");
                synchronized (this) {
                    sessions.put("JSESSIONID=" + id, reply.fields.get("Random"));
                }
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
            }
        } catch (Fail f) {
            reply = new Reply();
            code = f.code;
            msg = f.getMessage();
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>");
        tag(xml, "Code", code);
        tag(xml, "Msg", msg);
        for (Map.Entry<String, String> e : reply.fields.entrySet()) {
            tag(xml, e.getKey(), e.getValue());
        }
        for (Map<String, String> r : reply.rows) {
            xml.append("<Table>");
            for (Map.Entry<String, String> e : r.entrySet()) {
                tag(xml, e.getKey(), e.getValue());
            }
            xml.append("</Table>");
        }
        for (Map.Entry<Map<String, String>, List<Map<String, String>>> g : reply.groups.entrySet()) {
            xml.append("<Row>");
            g.getKey().forEach((k, v) -> tag(xml, k, v));
            for (Map<String, String> r : g.getValue()) {
                xml.append("<Table>");
                r.forEach((k, v) -> tag(xml, k, v));
                xml.append("</Table>");
            }
            xml.append("</Row>");
        }
        xml.append("</Response>");
        c.send(200, "text/xml;charset=UTF-8", xml.toString());
    }

    private static void tag(StringBuilder sb, String name, String value) {
        sb.append('<').append(name).append('>')
                .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append('>');
    }

    /* ---------------------------------------------------------------- signature and passwords */

    /** Sign = MD5 of the values ordered by their keys, each followed by "|", then the key. */
    private void checkSign(Call c) throws Fail {
        String sign = c.params.get("Sign");
        String time = c.params.get("Time");
        if (sign == null || time == null || !time.matches("\\d{14}")) {
            throw new Fail("3", "签名校验失败");
        }
        TreeMap<String, String> sorted = new TreeMap<>(c.params);
        sorted.remove("Sign");
        StringBuilder sb = new StringBuilder();
        for (String v : sorted.values()) {
            sb.append(v).append('|');
        }
        sb.append(seed.get("md5_key").getAsString());
        if (!md5(sb.toString()).equalsIgnoreCase(sign)) {
            throw new Fail("3", "签名校验失败");
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String desDecrypt(String base64, String random) {
        try {
            String key = random.length() == 8 ? random + "0000000000000000" : random;
            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec("12347890".getBytes(StandardCharsets.UTF_8)));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The password a command carries, decrypted with the random number of the caller's session
     * (the cookie GetRandomNumber set), else with one of the random numbers still open. A random
     * number serves one command.
     */
    private String password(Call c, String... names) throws Fail {
        String enc = c.param(names);
        if (enc.isEmpty()) {
            throw new Fail("0", "请输入密码");
        }
        long now = System.currentTimeMillis();
        randoms.values().removeIf(t -> t < now);
        sessions.values().removeIf(r -> !randoms.containsKey(r));
        List<String> tries = new ArrayList<>();
        String bySession = sessions.get(c.header("Cookie").trim());
        if (bySession != null && randoms.containsKey(bySession)) {
            tries.add(bySession);
        }
        List<String> open = new ArrayList<>(randoms.keySet());
        java.util.Collections.reverse(open);
        tries.addAll(open);
        for (String r : tries) {
            String plain = desDecrypt(enc, r);
            if (plain != null) {
                spent.add(r);
                return plain.trim();
            }
        }
        throw new Fail("0", "随机数已失效，请重试");
    }

    /* ---------------------------------------------------------------- data helpers */

    static String s(JsonElement o, String key) {
        return Gateway.str(o, key);
    }

    private static String now(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    private static Map<String, String> map(JsonObject o, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) {
            m.put(k, s(o, k));
        }
        return m;
    }

    private static BigDecimal money(String s) throws Fail {
        try {
            BigDecimal v = new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
            if (v.signum() <= 0) {
                throw new Fail("0", "金额必须大于0");
            }
            return v;
        } catch (NumberFormatException e) {
            throw new Fail("0", "金额格式不正确");
        }
    }

    private static BigDecimal amount(JsonElement o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? BigDecimal.ZERO.setScale(2) : new BigDecimal(v).setScale(2, RoundingMode.HALF_UP);
    }

    private Iterable<JsonObject> objects(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(name)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject account(String accNum) throws Fail {
        for (JsonObject a : objects("accounts")) {
            if (!accNum.isEmpty() && accNum.equals(s(a, "AccNum"))) {
                return a;
            }
        }
        throw new Fail("0", "账户不存在");
    }

    /** The account a login name names: account number, person number (学工号) or ID number. */
    private JsonObject accountByLogin(String name) throws Fail {
        for (JsonObject a : objects("accounts")) {
            if (!name.isEmpty() && (name.equals(s(a, "AccNum")) || name.equals(s(a, "PersonID")) || name.equals(s(a, "IDNo")))) {
                return a;
            }
        }
        throw new Fail("0", "账户不存在");
    }

    private JsonObject acc(Call c) throws Fail {
        return account(c.param("AccNum", "OutAccNum"));
    }

    private static List<JsonObject> cards(JsonObject acc) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : acc.getAsJsonArray("cards")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject card(JsonObject acc, String cardAccNum) throws Fail {
        for (JsonObject k : cards(acc)) {
            if (cardAccNum.equals(s(k, "CardAccNum"))) {
                return k;
            }
        }
        throw new Fail("0", "卡片不存在");
    }

    private JsonObject ownerOfCard(String cardAccNum) throws Fail {
        for (JsonObject a : objects("accounts")) {
            for (JsonObject k : cards(a)) {
                if (cardAccNum.equals(s(k, "CardAccNum"))) {
                    return a;
                }
            }
        }
        throw new Fail("0", "卡片不存在");
    }

    private static JsonObject wallet(JsonObject card, String walletNum) throws Fail {
        for (JsonElement w : card.getAsJsonArray("wallets")) {
            if (walletNum.equals(s(w, "WalletNum"))) {
                return w.getAsJsonObject();
            }
        }
        throw new Fail("0", "钱包不存在");
    }

    private static String statusName(String num) {
        switch (num) {
            case "1":
                return "正常";
            case "2":
                return "挂失";
            case "3":
                return "冻结";
            default:
                return "注销";
        }
    }

    private static void checkNormal(JsonObject card) throws Fail {
        if (!"1".equals(s(card, "CardStatusNum"))) {
            throw new Fail("0", "卡片状态为" + statusName(s(card, "CardStatusNum")) + "，不能交易");
        }
    }

    private static void checkValid(JsonObject acc) throws Fail {
        if (!"1".equals(s(acc, "AccStatus"))) {
            throw new Fail("0", "账户已冻结");
        }
        if (s(acc, "DisableDate").compareTo(now("yyyy-MM-dd")) < 0) {
            throw new Fail("0", "账户已失效");
        }
    }

    private void checkPayPassword(JsonObject acc, Call c) throws Fail {
        if (!s(acc, "PayPassword").equals(password(c, "Password", "PayPassword", "PayPwd"))) {
            throw new Fail("2", "交易密码错误");
        }
    }

    /** Rows of the wallets of an account's cards, normal cards only when asked. */
    private static List<Map<String, String>> walletRows(JsonObject acc, boolean normalOnly) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (JsonObject k : cards(acc)) {
            if (normalOnly && !"1".equals(s(k, "CardStatusNum"))) {
                continue;
            }
            for (JsonElement w : k.getAsJsonArray("wallets")) {
                Map<String, String> r = new LinkedHashMap<>();
                r.put("AccNum", s(acc, "AccNum"));
                r.put("CardAccNum", s(k, "CardAccNum"));
                r.put("CardName", s(k, "CardName"));
                r.put("WalletNum", s(w, "WalletNum"));
                r.put("WalletName", s(w, "WalletName"));
                r.put("WalletMoney", s(w, "WalletMoney"));
                rows.add(r);
            }
        }
        return rows;
    }

    private static Reply rows(List<Map<String, String>> rows) {
        Reply r = new Reply();
        r.rows.addAll(rows);
        return r.put("AllRecSum", rows.size());
    }

    /** Rows BeginRecNum..EndRecNum (1-based, inclusive) of a list, with AllRecSum. */
    private static Reply page(Call c, List<Map<String, String>> all) {
        int begin = Math.max(1, parse(c.param("BeginRecNum", "BeginRecordNum"), 1));
        int end = parse(c.param("EndRecNum", "EndRecordNum"), all.size());
        Reply r = new Reply().put("AllRecSum", all.size());
        for (int i = begin - 1; i < Math.min(end, all.size()); i++) {
            r.rows.add(all.get(i));
        }
        return r;
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Records a deal with the wallet's balance after it; returns it for the caller's own fields. */
    private JsonObject addDeal(JsonObject acc, JsonObject card, JsonObject wallet, String category, BigDecimal m, String business) {
        JsonObject d = new JsonObject();
        d.addProperty("AccNum", s(acc, "AccNum"));
        d.addProperty("CardAccNum", s(card, "CardAccNum"));
        d.addProperty("WalletNum", s(wallet, "WalletNum"));
        d.addProperty("CategoryID", category);
        d.addProperty("Money", m.toPlainString());
        d.addProperty("Time", now("yyyy-MM-dd HH:mm:ss"));
        d.addProperty("BusinessName", business);
        d.addProperty("WalletMoney", s(wallet, "WalletMoney"));
        seed.getAsJsonArray("deals").add(d);
        return d;
    }

    /** Takes money from a wallet, within its balance and the account's wallet-protection limits. */
    private void debit(JsonObject acc, JsonObject card, JsonObject wallet, BigDecimal m, boolean withPassword) throws Fail {
        checkValid(acc);
        checkNormal(card);
        if (amount(wallet, "WalletMoney").compareTo(m) < 0) {
            throw new Fail("0", "钱包余额不足");
        }
        JsonObject protect = acc.getAsJsonObject("protect").getAsJsonObject(s(wallet, "WalletNum"));
        String dayKey = s(acc, "AccNum") + "/" + s(wallet, "WalletNum") + "/" + now("yyyyMMdd");
        BigDecimal spent = spentToday.getOrDefault(dayKey, BigDecimal.ZERO);
        if (protect != null) {
            if (spent.add(m).compareTo(amount(protect, "DayMoney")) > 0) {
                throw new Fail("0", "超过钱包日累计限额");
            }
            if (!withPassword && m.compareTo(amount(protect, "OnePWDMoney")) > 0) {
                throw new Fail("0", "超过免密单笔限额");
            }
        }
        spentToday.put(dayKey, spent.add(m));
        wallet.addProperty("WalletMoney", amount(wallet, "WalletMoney").subtract(m).toPlainString());
    }

    private static void credit(JsonObject card, JsonObject wallet, BigDecimal m) throws Fail {
        checkNormal(card);
        wallet.addProperty("WalletMoney", amount(wallet, "WalletMoney").add(m).toPlainString());
    }

    /* ---------------------------------------------------------------- commands */

    private void register() {
        commands.put("GetRandomNumber", c -> {
            String r = String.format("%08d", random.nextInt(100_000_000));
            randoms.put(r, System.currentTimeMillis() + seed.get("random_minutes").getAsLong() * 60_000L);
            return new Reply().put("Random", r);
        });
        commands.put("GetVersionInfo", c -> {
            Reply r = new Reply();
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("version").entrySet()) {
                r.put(e.getKey(), e.getValue().getAsString());
            }
            return r;
        });
        commands.put("DownloadFile", c -> {
            String id = c.param("FileID");
            if (!id.equals(s(seed.getAsJsonObject("version"), "FileID"))) {
                for (JsonObject n : objects("news")) {
                    if (n.has("affix") && id.equals(s(n.get("affix"), "FileID"))) {
                        return new Reply().put("Content", s(n, "Title") + "\n" + s(n, "Content"));
                    }
                }
                throw new Fail("0", "文件不存在");
            }
            // For the app's own update package (the FileID in the version data), this stub answers
            // with an empty body, whereas a real download of a published version returns the
            // package's bytes. Only news attachments get content here, built from the item's title
            // and text.
            return new Reply().put("Content", "");
        });
        commands.put("GetEnterpriceRule", c -> {
            Reply r = new Reply();
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("enterprise").entrySet()) {
                r.put(e.getKey(), e.getValue().getAsString());
            }
            return r.put("ClientID", seed.get("client_id").getAsString());
        });
        registerAccount();
        registerMoney();
        registerBank();
        registerNews();
        registerOperator();
        registerFeedback();
    }

    private void registerAccount() {
        commands.put("AccountLogin", c -> {
            JsonObject a = accountByLogin(c.param("AccNum", "UserName", "LoginID", "PersonID", "IDNo"));
            if (!s(a, "Password").equals(password(c, "Password"))) {
                throw new Fail("2", "密码错误");
            }
            checkValid(a);
            return new Reply().put("AccNum", s(a, "AccNum")).put("AccName", s(a, "AccName"))
                    .put("PersonID", s(a, "PersonID")).put("ClientID", seed.get("client_id").getAsString())
                    .put("Unit", s(seed.getAsJsonObject("enterprise"), "EnterpriceName"))
                    .put("IsDefaultPWD", s(a, "IsDefaultPWD"))
                    .put("QuestionSetted", s(a, "QuestionID").isEmpty() ? "2" : "1");
        });
        Command accInfo = c -> {
            JsonObject a = acc(c);
            Reply r = new Reply();
            for (String k : new String[]{"AccNum", "PersonID", "AccName", "Sex", "IDType", "IDNo", "AccDepName", "AccType",
                    "Email", "Phone", "QQ", "OpenDate", "DisableDate"}) {
                r.put(k, s(a, k));
            }
            return r.put("AccStatus", "1".equals(s(a, "AccStatus")) ? "正常" : "冻结");
        };
        commands.put("GetAccInfo", accInfo);
        commands.put("GetAccInfoByPercode", c -> {
            JsonObject a = accountByLogin(c.param("PerCode", "PersonID", "Percode", "AccNum"));
            return new Reply().put("AccNum", s(a, "AccNum")).put("AccName", s(a, "AccName"))
                    .put("AccDepName", s(a, "AccDepName")).put("PersonID", s(a, "PersonID"));
        });
        commands.put("GetAccPhoto", c -> s(acc(c), "Photo").isEmpty() ? new Reply() : new Reply().put("Photo", s(acc(c), "Photo"))); // no photo, no field
        commands.put("UploadAccPhoto", c -> {
            JsonObject a = acc(c);
            String photo = c.param("Photo", "Pic");
            if (photo.isEmpty()) {
                throw new Fail("0", "照片为空");
            }
            a.addProperty("Photo", photo);
            return new Reply();
        });
        commands.put("GetAccCardInfo", c -> {
            JsonObject a = acc(c);
            boolean usable = "2".equals(c.param("Type"));
            List<Map<String, String>> rows = new ArrayList<>();
            for (JsonObject k : cards(a)) {
                if (usable && !"1".equals(s(k, "CardStatusNum"))) {
                    continue;
                }
                Map<String, String> r = map(k, "CardAccNum", "CardSID", "CardName", "CardType", "MainOrVice", "CardStatusNum");
                r.put("CardStatus", statusName(s(k, "CardStatusNum")));
                rows.add(r);
            }
            return rows(rows);
        });
        commands.put("ModifyCardName", c -> {
            String num = c.param("CardAccNum");
            JsonObject k = card(ownerOfCard(num), num);
            String name = c.param("CardName").trim();
            if (name.isEmpty() || name.length() > 10) {
                throw new Fail("0", "卡片名称应为1到10个字");
            }
            k.addProperty("CardName", name);
            return new Reply().put("CardName", name);
        });
        commands.put("ModifyCardPassword", c -> {
            String num = c.param("CardAccNum");
            JsonObject k = card(ownerOfCard(num), num);
            String old = password(c, "OldPassword", "OldPwd", "Password");
            if (!old.equals(s(k, "Password"))) {
                throw new Fail("2", "原卡密码错误");
            }
            String np = password(c, "NewPassword", "NewPwd");
            if (!np.matches("\\d{6}")) {
                throw new Fail("0", "卡密码应为6位数字");
            }
            k.addProperty("Password", np);
            return new Reply();
        });
        commands.put("ModifyAccPassword", c -> {
            JsonObject a = acc(c);
            String field = "1".equals(c.param("PasswordType", "PwdType", "Type")) ? "Password" : "PayPassword";
            String old = password(c, "OldPassword", "OldPwd", "Password");
            if (!old.equals(s(a, field))) {
                throw new Fail("2", "原密码错误");
            }
            String np = password(c, "NewPassword", "NewPwd");
            if (np.length() < 6 || np.equals(old)) {
                throw new Fail("0", "新密码至少6位且不能与原密码相同");
            }
            a.addProperty(field, np);
            a.addProperty("IsDefaultPWD", "0");
            return new Reply();
        });
        commands.put("CheckPassword", c -> {
            checkPayPassword(acc(c), c);
            return new Reply();
        });
        commands.put("GetPasswordQuestion", c -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (JsonObject q : objects("questions")) {
                rows.add(map(q, "QuestionID", "QuestionContent"));
            }
            return rows(rows);
        });
        commands.put("PasswordProtect", c -> {
            JsonObject a = acc(c);
            if (!s(a, "Password").equals(password(c, "Password"))) {
                throw new Fail("2", "密码错误");
            }
            String q = c.param("QuestionID");
            String answer = c.param("Answer").trim();
            boolean known = false;
            for (JsonObject o : objects("questions")) {
                known |= q.equals(s(o, "QuestionID"));
            }
            if (!known || answer.isEmpty()) {
                throw new Fail("0", "请选择密保问题并填写答案");
            }
            a.addProperty("QuestionID", q);
            a.addProperty("Answer", answer);
            return new Reply();
        });
        commands.put("CheckPwdAnswer", c -> {
            JsonObject a = accountByLogin(c.param("IDNo", "AccNum", "PersonID", "UserID"));
            if (s(a, "QuestionID").isEmpty() || !s(a, "QuestionID").equals(c.param("QuestionID"))
                    || !s(a, "Answer").equals(c.param("Answer").trim())) {
                throw new Fail("0", "密保答案不正确");
            }
            return new Reply().put("AccNum", s(a, "AccNum"));
        });
        commands.put("ResetAccPassword", c -> {
            JsonObject a = accountByLogin(c.param("IDNo", "AccNum", "PersonID", "UserID"));
            if (s(a, "QuestionID").isEmpty() || !s(a, "QuestionID").equals(c.param("QuestionID"))
                    || !s(a, "Answer").equals(c.param("Answer").trim())) {
                throw new Fail("0", "密保答案不正确");
            }
            String np = password(c, "NewPassword", "NewPwd", "Password");
            if (np.length() < 6) {
                throw new Fail("0", "新密码至少6位");
            }
            a.addProperty("Password", np); // the login password (Type is who asks: 1 the account logged in, 2 by user name)
            return new Reply();
        });
        commands.put("ReportLost", c -> {
            String num = c.param("CardAccNum");
            JsonObject a = ownerOfCard(num);
            JsonObject k = card(a, num);
            if (!s(a, "PayPassword").equals(password(c, "Password"))) {
                throw new Fail("2", "密码错误");
            }
            String status = s(k, "CardStatusNum");
            // CardStatus names the state the card is in: normal ("1") is reported lost, lost is unlocked
            String asked = c.param("Status", "CardStatus", "CardStatusNum");
            if (!asked.isEmpty() && !asked.equals(status)) {
                throw new Fail("0", "卡片状态已变化，请刷新");
            }
            if ("1".equals(status)) {
                k.addProperty("CardStatusNum", "2");
            } else if ("2".equals(status)) {
                if (!"1".equals(s(seed.getAsJsonObject("enterprise"), "AllowSelfUnLoss"))) {
                    throw new Fail("0", "不允许自助解挂，请到卡务中心办理");
                }
                k.addProperty("CardStatusNum", "1");
            } else {
                throw new Fail("0", "卡片状态为" + statusName(status) + "，不能办理");
            }
            return new Reply().put("CardStatusNum", s(k, "CardStatusNum")).put("CardStatus", statusName(s(k, "CardStatusNum")));
        });
        commands.put("GetCardPickNotice", c -> {
            JsonObject a = acc(c);
            List<Map<String, String>> rows = new ArrayList<>();
            for (JsonObject f : objects("found_cards")) {
                for (JsonObject k : cards(a)) {
                    if (s(k, "CardAccNum").equals(s(f, "CardAccNum"))) {
                        Map<String, String> r = map(f, "CardAccNum", "LocationName", "Time");
                        r.put("CardName", s(k, "CardName"));
                        rows.add(r);
                    }
                }
            }
            return rows(rows);
        });
        // QRTime is the token a receive-money or identity QR carries; it stays valid for qr_seconds
        commands.put("GetQRInfo", c -> {
            String token = now("yyyyMMddHHmmss") + String.format("%04d", random.nextInt(10_000));
            qrTokens.put(token, System.currentTimeMillis() + seed.get("qr_seconds").getAsLong() * 1000L);
            return new Reply().put("QRTime", token).put("ClientID", seed.get("client_id").getAsString())
                    .put("ValidSeconds", seed.get("qr_seconds").getAsString());
        });
        commands.put("CheckQRInfo", c -> {
            String[] f = c.param("Token", "QRTime", "QrData").split(";");
            Long until = qrTokens.get(f[f.length - 1]);
            if (until == null || until < System.currentTimeMillis()) {
                throw new Fail("0", "二维码已过期，请对方刷新");
            }
            if (f.length >= 5) {
                if (!f[0].equals(seed.get("client_id").getAsString())) {
                    throw new Fail("0", "不同平台的账户不可转账");
                }
                checkNormal(card(account(f[2]), f[3]));
            }
            return new Reply().put("ValidSeconds", (until - System.currentTimeMillis()) / 1000);
        });
    }

    private void registerMoney() {
        Command allWallets = c -> rows(walletRows(acc(c), false));
        Command usable = c -> rows(walletRows(acc(c), true));
        commands.put("GetWalletMoney", allWallets);
        commands.put("GetTransferOutWallet", usable);
        commands.put("GetBankTransferWallet", usable);
        commands.put("GetCollectWallet", usable);
        commands.put("GetPayWallet", usable);
        commands.put("GetQRTransferWallet", c -> {
            Reply r = rows(walletRows(acc(c), true));
            return r.put("Type", "GetQRTransferWallet");
        });
        commands.put("GetInWalletNew", c -> {
            String outCard = c.param("CardAccNum", "OutCardAccNum");
            String outWallet = c.param("WalletNum", "OutWalletNum");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> r : walletRows(acc(c), true)) {
                if (!(r.get("CardAccNum").equals(outCard) && r.get("WalletNum").equals(outWallet))) {
                    rows.add(r);
                }
            }
            return rows(rows);
        });
        commands.put("GetAccWallet", c -> {
            JsonObject a = acc(c);
            Map<String, Map<String, String>> byNum = new LinkedHashMap<>();
            for (Map<String, String> r : walletRows(a, false)) {
                Map<String, String> w = new LinkedHashMap<>();
                w.put("WalletID", r.get("WalletNum"));
                w.put("WalletName", r.get("WalletName"));
                byNum.putIfAbsent(r.get("WalletNum"), w);
            }
            return rows(new ArrayList<>(byNum.values()));
        });
        commands.put("GetEWalletProtect", c -> {
            JsonObject p = acc(c).getAsJsonObject("protect").getAsJsonObject(c.param("WalletID", "WalletNum"));
            return new Reply().put("OnePWDMoney", p == null ? "" : s(p, "OnePWDMoney"))
                    .put("DayMoney", p == null ? "" : s(p, "DayMoney")).put("DayPWDMoney", p == null ? "" : s(p, "DayPWDMoney"));
        });
        commands.put("EWalletSetting", c -> {
            JsonObject a = acc(c);
            String id = c.param("WalletID", "WalletNum");
            BigDecimal one = money(c.param("OnePWDMoney"));
            BigDecimal day = money(c.param("DayMoney"));
            BigDecimal dayPwd = money(c.param("DayPWDMoney"));
            if (one.compareTo(dayPwd) > 0 || dayPwd.compareTo(day) > 0) {
                throw new Fail("0", "限额应满足：单笔免密 ≤ 日累计免密 ≤ 日累计");
            }
            JsonObject p = new JsonObject();
            p.addProperty("OnePWDMoney", one.toPlainString());
            p.addProperty("DayMoney", day.toPlainString());
            p.addProperty("DayPWDMoney", dayPwd.toPlainString());
            a.getAsJsonObject("protect").add(id, p);
            return new Reply();
        });
        Command transfer = c -> {
            JsonObject out = account(c.param("OutAccNum", "AccNum"));
            JsonObject outCard = card(out, c.param("OutCardAccNum", "CardAccNum"));
            JsonObject outWallet = wallet(outCard, c.param("OutWalletNum", "WalletNum"));
            String inAccNum = c.param("InAccNum", "PayeeAccNum", "ToAccNum");
            JsonObject in = inAccNum.isEmpty() ? out : account(inAccNum);
            JsonObject inCard = card(in, c.param("InCardAccNum", "ToCardAccNum"));
            String inWalletNum = c.param("InWalletNum", "ToWalletNum");
            JsonObject inWallet = wallet(inCard, inWalletNum.isEmpty() ? "1" : inWalletNum);
            BigDecimal m = money(c.param("Money", "Amount", "TransMoney"));
            JsonObject rule = seed.getAsJsonObject("enterprise");
            if (outWallet == inWallet) {
                throw new Fail("0", "转出和转入钱包不能相同");
            }
            if (out == in && outCard == inCard && !"1".equals(s(rule, "AllowSameCardTrans"))) {
                throw new Fail("0", "不允许同卡钱包间转账");
            }
            if (out == in && outCard != inCard && !"1".equals(s(rule, "AllowSameAccTrans"))) {
                throw new Fail("0", "不允许同账户卡间转账");
            }
            if (out != in && !"1".equals(s(rule, "AllowDiffAccTrans"))) {
                throw new Fail("0", "不允许向他人转账");
            }
            checkPayPassword(out, c);
            checkNormal(inCard);
            debit(out, outCard, outWallet, m, true);
            credit(inCard, inWallet, m);
            addDeal(out, outCard, outWallet, "4", m.negate(), "转出至" + s(in, "AccName"));
            addDeal(in, inCard, inWallet, "4", m, "转入自" + s(out, "AccName"));
            return new Reply().put("Money", m.toPlainString()).put("WalletMoney", s(outWallet, "WalletMoney"))
                    .put("InAccName", s(in, "AccName"));
        };
        commands.put("CardTransfer", transfer);
        commands.put("QRTransfer", transfer);
        commands.put("GetOrderByNum", c -> {
            JsonObject a = acc(c);
            JsonObject o = order(c.param("OrderNum"));
            JsonObject k = card(a, c.param("CardAccNum").isEmpty() ? s(cards(a).get(0), "CardAccNum") : c.param("CardAccNum"));
            JsonObject w = wallet(k, s(o, "WalletNum"));
            return new Reply().put("OrderNum", s(o, "OrderNum")).put("BusinessName", s(o, "BusinessName"))
                    .put("NeedMoney", s(o, "NeedMoney")).put("CardAccNum", s(k, "CardAccNum"))
                    .put("WalletNum", s(w, "WalletNum")).put("WalletName", s(w, "WalletName")).put("WalletMoney", s(w, "WalletMoney"))
                    .put("Status", s(o, "Status"));
        });
        commands.put("QRPay", c -> {
            JsonObject a = acc(c);
            JsonObject o = order(c.param("OrderNum"));
            if (!"0".equals(s(o, "Status"))) {
                throw new Fail("0", "订单已支付");
            }
            JsonObject k = card(a, c.param("CardAccNum"));
            JsonObject w = wallet(k, s(o, "WalletNum"));
            checkPayPassword(a, c);
            BigDecimal real = amount(o, "NeedMoney").subtract(amount(o, "Discount")).add(amount(o, "ManagerFee"));
            debit(a, k, w, real, true);
            o.addProperty("Status", "1");
            o.addProperty("RealMoney", real.toPlainString());
            o.addProperty("AccNum", s(a, "AccNum"));
            o.addProperty("PayTime", now("yyyy-MM-dd HH:mm:ss"));
            addDeal(a, k, w, "1", real, s(o, "BusinessName"));
            return new Reply().put("OrderNum", s(o, "OrderNum")).put("NeedMoney", s(o, "NeedMoney")).put("Discount", s(o, "Discount"))
                    .put("ManagerFee", s(o, "ManagerFee")).put("RealMoney", real.toPlainString()).put("WalletMoney", s(w, "WalletMoney"));
        });
        commands.put("GetOrderByCode", c -> {
            JsonObject o = order(c.param("OrderNum", "Code", "OrderCode"));
            if (!"1".equals(s(o, "Status"))) {
                throw new Fail("0", "订单未支付");
            }
            return new Reply().put("OrderNum", s(o, "OrderNum")).put("NeedMoney", s(o, "NeedMoney")).put("Discount", s(o, "Discount"))
                    .put("ManagerFee", s(o, "ManagerFee")).put("RealMoney", s(o, "RealMoney")).put("PayTime", s(o, "PayTime"));
        });
        commands.put("GetPendingFeeList", c -> {
            JsonObject a = acc(c);
            String category = c.param("FeeCategory", "Type");
            List<Map<String, String>> rows = new ArrayList<>();
            for (JsonObject f : objects("fees")) {
                if (s(a, "AccNum").equals(s(f, "AccNum")) && "0".equals(s(f, "Status"))
                        && (category.isEmpty() || "-1".equals(category) || category.equals(s(f, "FeeCategory")))) {
                    rows.add(map(f, "ListNum", "FeeName", "ItemName", "ItemMoney", "FeeCategory", "CreateTime"));
                }
            }
            return rows(rows);
        });
        commands.put("PayFeeList", c -> {
            JsonObject a = acc(c);
            List<JsonObject> fees = new ArrayList<>();
            BigDecimal sum = BigDecimal.ZERO;
            for (String n : c.param("ListNum", "ListNums").split("[,;|]")) {
                JsonObject found = null;
                for (JsonObject f : objects("fees")) {
                    if (n.trim().equals(s(f, "ListNum")) && s(a, "AccNum").equals(s(f, "AccNum"))) {
                        found = f;
                    }
                }
                if (found == null || !"0".equals(s(found, "Status"))) {
                    throw new Fail("0", "费用单不存在或已处理: " + n);
                }
                fees.add(found);
                sum = sum.add(amount(found, "ItemMoney"));
            }
            boolean refuse = "2".equals(c.param("PayType", "IsPay", "Operation"));
            checkPayPassword(a, c);
            String time = now("yyyy-MM-dd HH:mm:ss");
            String walletName = "";
            if (!refuse) {
                JsonObject k = card(a, c.param("CardAccNum").isEmpty() ? s(cards(a).get(0), "CardAccNum") : c.param("CardAccNum"));
                JsonObject w = wallet(k, c.param("WalletNum"));
                debit(a, k, w, sum, true);
                walletName = s(w, "WalletName");
                addDeal(a, k, w, "1", sum, "缴费");
            }
            for (JsonObject f : fees) {
                f.addProperty("Status", refuse ? "2" : "1");
                f.addProperty("PayTime", time);
                f.addProperty("WalletName", walletName);
                payHistory.add(f);
            }
            return new Reply().put("TotalMoney", refuse ? "0.00" : sum.toPlainString()).put("PayRecNum", fees.size());
        });
        commands.put("GetPayHistory", c -> {
            JsonObject a = acc(c);
            List<Map<String, String>> all = new ArrayList<>();
            for (int i = payHistory.size() - 1; i >= 0; i--) {
                JsonObject f = payHistory.get(i).getAsJsonObject();
                if (s(a, "AccNum").equals(s(f, "AccNum"))) {
                    // Status 1 paid, 2 refused
                    all.add(map(f, "ListNum", "FeeName", "ItemName", "ItemMoney", "PayTime", "WalletName", "Status"));
                }
            }
            return page(c, all);
        });
        commands.put("GetDealSum", c -> {
            JsonObject a = acc(c);
            String month = c.param("Month");
            String prefix = month.length() == 4 ? "20" + month.substring(0, 2) + "-" + month.substring(2) : month;
            String[] names = {"", "消费", "充值", "补助", "转账"};
            Map<String, Map<String, String>> sums = new TreeMap<>();
            for (JsonObject d : objects("deals")) {
                if (!s(a, "AccNum").equals(s(d, "AccNum")) || !s(d, "Time").startsWith(prefix)) {
                    continue;
                }
                String cat = s(d, "CategoryID");
                Map<String, String> r = sums.computeIfAbsent(cat, k -> {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("CategoryID", k);
                    m.put("CategoryName", names[Integer.parseInt(k)]);
                    m.put("Money", "0.00");
                    m.put("Times", "0");
                    return m;
                });
                r.put("Money", new BigDecimal(r.get("Money")).add(amount(d, "Money").abs()).toPlainString());
                r.put("Times", String.valueOf(Integer.parseInt(r.get("Times")) + 1));
            }
            return rows(new ArrayList<>(sums.values()));
        });
        commands.put("GetDealList", c -> {
            JsonObject a = acc(c);
            String cat = c.param("CategoryID", "Type");
            List<Map<String, String>> all = new ArrayList<>();
            for (JsonObject d : objects("deals")) {
                String wallet = c.param("WalletNum");
                String card = c.param("CardAccNum");
                if (s(a, "AccNum").equals(s(d, "AccNum")) && (cat.isEmpty() || cat.equals(s(d, "CategoryID")))
                        && (wallet.isEmpty() || wallet.equals(s(d, "WalletNum"))) && (card.isEmpty() || card.equals(s(d, "CardAccNum")))) {
                    Map<String, String> r = map(d, "CardAccNum", "WalletNum", "CategoryID", "Money", "Time", "BusinessName", "WalletMoney");
                    r.put("WalletName", s(wallet(card(a, s(d, "CardAccNum")), s(d, "WalletNum")), "WalletName"));
                    if ("2".equals(s(d, "CategoryID"))) {
                        // a top-up: the bank card it came from (none at the counter) and its channel
                        r.putAll(map(d, "BankCardNum", "BankName", "TransInterfaceType"));
                    }
                    all.add(r);
                }
            }
            return page(c, all);
        });
    }

    private JsonObject order(String num) throws Fail {
        for (JsonObject o : objects("orders")) {
            if (num.equals(s(o, "OrderNum"))) {
                return o;
            }
        }
        throw new Fail("0", "订单不存在");
    }

    private void registerBank() {
        commands.put("GetAccRechargeAuthority", c -> new Reply().put("Authority", s(acc(c), "Authority")));
        commands.put("GetSelfTransferParams", c -> new Reply().put("IsSelf", s(acc(c), "IsSelf")));
        commands.put("GetRechargeLimit", c -> new Reply().put("OneLimit", s(acc(c), "OneLimit")));
        commands.put("GetBindedBankCard", c -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (JsonElement b : acc(c).getAsJsonArray("bank_cards")) {
                Map<String, String> r = map(b.getAsJsonObject(), "BankCardNum", "BankType", "BankName", "BankCardType");
                r.put("Logo", "");
                // the bank's number in the signable list, without leading zeros (0 for a bank not in it)
                r.put("CategoryID", "0");
                for (JsonObject k : objects("signable_banks")) {
                    if (s(k, "BankType").equals(r.get("BankType"))) {
                        r.put("CategoryID", String.valueOf(Integer.parseInt(s(k, "BankNum"))));
                    }
                }
                rows.add(r);
            }
            return rows(rows);
        });
        commands.put("GetSignableBank", c -> {
            acc(c);
            List<Map<String, String>> rows = new ArrayList<>();
            for (JsonObject b : objects("signable_banks")) {
                rows.add(map(b, "BankNum", "BankType", "BankName"));
            }
            return rows(rows);
        });
        commands.put("SignBankCard", c -> {
            JsonObject a = acc(c);
            JsonObject bank = null;
            for (JsonObject b : objects("signable_banks")) {
                if (c.param("BankNum").equals(s(b, "BankNum"))) {
                    bank = b;
                }
            }
            if (bank == null) {
                throw new Fail("0", "不支持该银行");
            }
            String num = c.param("BankCardNum", "CardNum");
            if (!num.matches("\\d{12,19}")) {
                throw new Fail("0", "银行卡号格式不正确");
            }
            for (JsonElement b : a.getAsJsonArray("bank_cards")) {
                if (num.equals(s(b, "BankCardNum"))) {
                    throw new Fail("0", "该银行卡已绑定");
                }
            }
            checkPayPassword(a, c);
            JsonObject card = new JsonObject();
            card.addProperty("BankCardNum", num);
            card.addProperty("BankType", s(bank, "BankType"));
            card.addProperty("BankName", s(bank, "BankName"));
            card.addProperty("BankCardType", "借记卡");
            // Each bank card bound here starts with a fixed balance of 1000.00, which BankTransfer
            // later draws down in memory. A real campus-card server does not keep a bank card's
            // balance; the bank holds it.
            card.addProperty("Balance", "1000.00");
            a.getAsJsonArray("bank_cards").add(card);
            return new Reply();
        });
        commands.put("UnsignBankCard", c -> {
            JsonObject a = acc(c);
            checkPayPassword(a, c);
            Iterator<JsonElement> it = a.getAsJsonArray("bank_cards").iterator();
            while (it.hasNext()) {
                if (c.param("BankCardNum").equals(s(it.next(), "BankCardNum"))) {
                    it.remove();
                    if (c.param("BankCardNum").equals(s(a.get("auto"), "BankCardNum"))) {
                        a.getAsJsonObject("auto").addProperty("Status", "0");
                    }
                    return new Reply();
                }
            }
            throw new Fail("0", "银行卡未绑定");
        });
        commands.put("BankTransfer", c -> {
            JsonObject a = acc(c);
            if (!"1".equals(s(a, "Authority"))) {
                throw new Fail("0", "没有充值权限");
            }
            JsonObject bank = null;
            for (JsonElement b : a.getAsJsonArray("bank_cards")) {
                if (c.param("BankCardNum").equals(s(b, "BankCardNum"))) {
                    bank = b.getAsJsonObject();
                }
            }
            if (bank == null) {
                throw new Fail("0", "银行卡未绑定");
            }
            JsonObject k = card(a, c.param("CardAccNum"));
            JsonObject w = wallet(k, c.param("WalletNum").isEmpty() ? "1" : c.param("WalletNum"));
            BigDecimal m = money(c.param("Money", "Amount", "TransMoney"));
            if (m.compareTo(amount(a, "OneLimit")) > 0) {
                throw new Fail("0", "超过单笔充值限额" + s(a, "OneLimit") + "元");
            }
            checkPayPassword(a, c);
            if (amount(bank, "Balance").compareTo(m) < 0) {
                throw new Fail("0", "银行卡余额不足");
            }
            credit(k, w, m);
            bank.addProperty("Balance", amount(bank, "Balance").subtract(m).toPlainString());
            JsonObject d = addDeal(a, k, w, "2", m, s(bank, "BankName") + "充值");
            d.addProperty("BankCardNum", s(bank, "BankCardNum"));
            d.addProperty("BankName", s(bank, "BankName"));
            d.addProperty("TransInterfaceType", "银行卡转账");
            return new Reply().put("Money", m.toPlainString()).put("WalletMoney", s(w, "WalletMoney"));
        });
        commands.put("GetAutoTransferStatus", c -> new Reply().put("Status", s(acc(c).get("auto"), "Status")));
        commands.put("SetAutoTransferStatus", c -> {
            JsonObject a = acc(c);
            String st = c.param("Status", "SwitchState");
            if (!st.matches("[01]")) {
                throw new Fail("0", "状态不正确");
            }
            if ("1".equals(st) && s(a.get("auto"), "BankCardNum").isEmpty()) {
                throw new Fail("0", "请先设置自动充值参数");
            }
            a.getAsJsonObject("auto").addProperty("Status", st);
            return new Reply().put("Status", st);
        });
        commands.put("GetAutoTransferParams", c -> {
            JsonObject a = acc(c);
            JsonObject auto = a.getAsJsonObject("auto");
            Reply r = new Reply().put("BankCardNum", s(auto, "BankCardNum")).put("CardAccNum", s(auto, "CardAccNum"))
                    .put("AutoMonTrans", s(auto, "AutoMonTrans")).put("AutoMonLimit", s(auto, "AutoMonLimit"));
            String bankType = "";
            for (JsonElement b : a.getAsJsonArray("bank_cards")) {
                if (s(auto, "BankCardNum").equals(s(b, "BankCardNum"))) {
                    bankType = s(b, "BankType");
                }
            }
            String cardName = "";
            for (JsonObject k : cards(a)) {
                if (s(auto, "CardAccNum").equals(s(k, "CardAccNum"))) {
                    cardName = s(k, "CardName");
                }
            }
            return r.put("BankType", bankType).put("CardName", cardName);
        });
        commands.put("SetAutoTransferParams", c -> {
            JsonObject a = acc(c);
            String bank = c.param("BankCardNum");
            boolean bound = false;
            for (JsonElement b : a.getAsJsonArray("bank_cards")) {
                bound |= bank.equals(s(b, "BankCardNum"));
            }
            if (!bound) {
                throw new Fail("0", "银行卡未绑定");
            }
            String cardNum = c.param("CardAccNum").isEmpty() ? s(cards(a).get(0), "CardAccNum") : c.param("CardAccNum");
            card(a, cardNum);
            BigDecimal trans = money(c.param("AutoMonTrans", "TransferMoney"));
            BigDecimal limit = money(c.param("AutoMonLimit", "LimitMoney"));
            if (trans.compareTo(amount(a, "OneLimit")) > 0) {
                throw new Fail("0", "超过单笔充值限额");
            }
            JsonObject auto = a.getAsJsonObject("auto");
            auto.addProperty("BankCardNum", bank);
            auto.addProperty("CardAccNum", cardNum);
            auto.addProperty("AutoMonTrans", trans.toPlainString());
            auto.addProperty("AutoMonLimit", limit.toPlainString());
            return new Reply();
        });
    }

    private void registerNews() {
        commands.put("GetNews", c -> {
            String accNum = c.param("AccNum");
            String type = c.param("NewsType", "Type");
            List<Map<String, String>> all = new ArrayList<>();
            for (JsonObject n : objects("news")) {
                // questions (type 9) are listed to the account that asked them only
                boolean mine = QUESTION.equals(s(n, "Type")) ? accNum.equals(s(n, "AccNum")) : true;
                if (mine && (type.isEmpty() || "0".equals(type) || type.equals(s(n, "Type")))) {
                    all.add(map(n, "NewsNum", "Type", "Title", "Content", "IssuerName", "OptTime", "Status", "HasAffix"));
                }
            }
            all.sort((x, y) -> y.get("OptTime").compareTo(x.get("OptTime")));
            return page(c, all);
        });
        commands.put("EditNews", c -> {
            JsonObject a = acc(c);
            String title = c.param("Title", "Theme").trim();
            String content = c.param("Content").trim();
            if (title.isEmpty() || content.isEmpty()) {
                throw new Fail("0", "标题和内容不能为空");
            }
            JsonObject n = new JsonObject();
            n.addProperty("NewsNum", "A" + (++seq));
            n.addProperty("AccNum", s(a, "AccNum"));
            n.addProperty("Type", QUESTION);
            n.addProperty("Title", title);
            n.addProperty("Content", content);
            n.addProperty("IssuerName", s(a, "AccName"));
            n.addProperty("OptTime", now("yyyy-MM-dd HH:mm:ss"));
            // Status 1 asked, 3 answered
            n.addProperty("Status", "1");
            n.addProperty("HasAffix", "0");
            seed.getAsJsonArray("news").add(n);
            return new Reply().put("NewsNum", s(n, "NewsNum"));
        });
        commands.put("GetNewsAnswer", c -> {
            JsonObject n = news(c.param("NewsNum"));
            if (s(n, "Answer").isEmpty()) {
                throw new Fail("0", "暂无回复");
            }
            return new Reply().put("Answer", s(n, "Answer")).put("AnswerTime", s(n, "AnswerTime")).put("OptName", s(n, "OptName"));
        });
        commands.put("GetLatestNews", c -> {
            int count = Math.max(1, parse(c.param("Count", "Num", "Type"), 4));
            // the app reads Type as the place (1-based) of the news type among those it lists: 1 2 3 4 6 7 10
            List<String> listed = List.of("1", "2", "3", "4", "6", "7", "10");
            Map<String, Map<String, String>> latest = new LinkedHashMap<>();
            for (JsonObject n : objects("news")) {
                Map<String, String> r = latest.get(s(n, "Type"));
                if (listed.contains(s(n, "Type")) && (r == null || r.get("OptTime").compareTo(s(n, "OptTime")) < 0)) {
                    latest.put(s(n, "Type"), map(n, "Type", "NewsNum", "Title", "OptTime"));
                    latest.get(s(n, "Type")).put("Type", String.valueOf(listed.indexOf(s(n, "Type")) + 1));
                }
            }
            List<Map<String, String>> rows = new ArrayList<>(latest.values());
            return rows(rows.subList(0, Math.min(count, rows.size())));
        });
        commands.put("GetBroadcastAffix", c -> {
            JsonObject n = news(c.param("NewsNum"));
            if (!n.has("affix")) {
                throw new Fail("0", "没有附件");
            }
            JsonObject f = n.getAsJsonObject("affix");
            Map<String, String> r = map(f, "FileID", "AffixName");
            r.put("AffixLength", String.valueOf((s(n, "Title") + "\n" + s(n, "Content")).getBytes(StandardCharsets.UTF_8).length));
            return rows(List.of(r));
        });
        // receive settings per message type (the index of the app's message titles): "1" receive, "2" not;
        // none yet answers Code 0, and the app then sets every type to receive
        commands.put("GetNewsReceiveParams", c -> {
            JsonObject receive = acc(c).getAsJsonObject("receive");
            if (receive.size() == 0) {
                throw new Fail("0", "未设置消息接收参数");
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (String type : new java.util.TreeSet<>(receive.keySet())) {
                Map<String, String> r = new LinkedHashMap<>();
                r.put("Type", type);
                r.put("IsReceive", "1".equals(s(receive, type)) ? "接收" : "不接收");
                rows.add(r);
            }
            return rows(rows);
        });
        commands.put("SetNewsReceiveParams", c -> {
            JsonObject a = acc(c);
            String type = c.param("NewsType");
            String on = c.param("IsReceive");
            if (!type.matches("\\d+") || !on.matches("[12]")) {
                throw new Fail("0", "参数不正确");
            }
            a.getAsJsonObject("receive").addProperty(type, on);
            return new Reply();
        });
    }

    /** The news type of the questions a card holder asks (Advice, MakeAdvice). */
    private static final String QUESTION = "9";

    private JsonObject news(String num) throws Fail {
        for (JsonObject n : objects("news")) {
            if (num.equals(s(n, "NewsNum"))) {
                return n;
            }
        }
        throw new Fail("0", "消息不存在");
    }

    private JsonObject operator(Call c) throws Fail {
        String id = c.param("OptNum", "LoginID", "OperatorID", "OptID");
        for (JsonObject o : objects("operators")) {
            if (!id.isEmpty() && (id.equals(s(o, "OptNum")) || id.equals(s(o, "LoginID")))) {
                return o;
            }
        }
        throw new Fail("0", "操作员不存在");
    }

    private void registerOperator() {
        commands.put("OperatorLogin", c -> {
            JsonObject o = operator(c);
            if (!s(o, "Password").equals(password(c, "Password"))) {
                throw new Fail("2", "密码错误");
            }
            return new Reply().put("OptNum", s(o, "OptNum")).put("OptName", s(o, "OptName")).put("LoginID", s(o, "LoginID"));
        });
        commands.put("GetOptInfo", c -> {
            JsonObject o = operator(c);
            return new Reply().put("OptNum", s(o, "OptNum")).put("OptName", s(o, "OptName")).put("RolesName", s(o, "RolesName"))
                    .put("IDType", s(o, "IDType")).put("IDNo", s(o, "IDNo")).put("Email", s(o, "Email"))
                    .put("PhoneNO", s(o, "PhoneNO")).put("IsFinance", s(o, "IsFinance"));
        });
        commands.put("ModifyOptPassword", c -> {
            JsonObject o = operator(c);
            if (!s(o, "Password").equals(password(c, "OldPassword", "OldPwd"))) {
                throw new Fail("2", "原密码错误");
            }
            String np = password(c, "NewPassword", "NewPwd");
            if (np.length() < 6) {
                throw new Fail("0", "新密码至少6位");
            }
            o.addProperty("Password", np);
            return new Reply();
        });
        commands.put("SearchAccount", c -> {
            operator(c);
            String key = c.param("Keyword", "KeyWord", "Key", "SearchKey");
            List<Map<String, String>> rows = new ArrayList<>();
            for (JsonObject a : objects("accounts")) {
                if (!key.isEmpty() && (s(a, "AccNum").contains(key) || s(a, "AccName").contains(key) || s(a, "PersonID").contains(key))) {
                    Map<String, String> r = map(a, "AccNum", "AccName", "AccDepName", "AccType");
                    r.put("PersonalID", s(a, "PersonID"));
                    r.put("PersonID", s(a, "PersonID"));
                    r.put("AccStatus", s(a, "AccStatus"));
                    rows.add(r);
                }
            }
            return rows(rows);
        });
        commands.put("SearchAccountCard", c -> {
            operator(c);
            String key = c.param("Keyword", "KeyWord", "Key", "SearchKey");
            // one Row per account (its fields), holding a Table per matching card
            Reply reply = new Reply();
            for (JsonObject a : objects("accounts")) {
                for (JsonObject k : cards(a)) {
                    if (!key.isEmpty() && (s(k, "CardAccNum").contains(key) || s(a, "AccName").contains(key)
                            || s(a, "PersonID").contains(key) || s(k, "CardSID").equalsIgnoreCase(key))) {
                        Map<String, String> r = map(k, "CardAccNum", "CardName", "CardSID", "CardStatusNum", "MainOrVice");
                        r.put("CardStatus", statusName(s(k, "CardStatusNum")));
                        reply.groups.computeIfAbsent(map(a, "AccNum", "AccName", "AccDepName", "AccType", "PersonID"),
                                x -> new ArrayList<>()).add(r);
                    }
                }
            }
            return reply.put("AllRecSum", reply.groups.size());
        });
        commands.put("ModifyAccountStatus", c -> {
            operator(c);
            JsonObject a = acc(c);
            String st = c.param("Status", "AccStatus", "Operation");
            if (!st.matches("[12]")) {
                throw new Fail("0", "状态不正确");
            }
            // status 1 freezes the account (AccStatus 2), 2 unfreezes it (AccStatus 1)
            String to = "1".equals(st) ? "2" : "1";
            if (to.equals(s(a, "AccStatus"))) {
                throw new Fail("0", "1".equals(to) ? "账户未冻结" : "账户已冻结");
            }
            a.addProperty("AccStatus", to);
            return new Reply().put("AccStatus", to);
        });
        commands.put("ModifyCardStatus", c -> {
            operator(c);
            String num = c.param("CardAccNum");
            JsonObject k = card(ownerOfCard(num), num);
            // operation 1 reports the card lost, 2 cancels the loss, 3 locks it, 4 unlocks it
            String op = c.param("Operation", "Status");
            String[] from = {"1", "2", "1", "3"};
            String[] to = {"2", "1", "3", "1"};
            int i = parse(op, 0) - 1;
            if (i < 0 || i > 3) {
                throw new Fail("0", "操作不正确");
            }
            if (!from[i].equals(s(k, "CardStatusNum"))) {
                throw new Fail("0", "卡片状态为" + statusName(s(k, "CardStatusNum")) + "，不能办理");
            }
            String st = to[i];
            k.addProperty("CardStatusNum", st);
            return new Reply().put("CardStatusNum", st).put("CardStatus", statusName(st));
        });
        commands.put("GetBindableAccInfo", c -> {
            JsonObject o = operator(c);
            List<Map<String, String>> rows = new ArrayList<>();
            for (JsonObject a : objects("accounts")) {
                if (!o.getAsJsonArray("bound").contains(a.get("AccNum"))) {
                    rows.add(map(a, "AccNum", "AccName", "AccDepName", "PersonID", "OpenDate", "DisableDate"));
                }
            }
            Reply r = rows(rows);
            if (!rows.isEmpty()) {
                r.fields.putAll(rows.get(0));
            }
            return r;
        });
        commands.put("BindAccount", c -> {
            JsonObject o = operator(c);
            JsonObject a = acc(c);
            // the app asks for the account's pay password (password_promt)
            checkPayPassword(a, c);
            if (o.getAsJsonArray("bound").contains(a.get("AccNum"))) {
                throw new Fail("0", "该账户已绑定");
            }
            o.getAsJsonArray("bound").add(s(a, "AccNum"));
            return new Reply();
        });
        commands.put("GetBindedAccInfo", c -> {
            JsonObject o = operator(c);
            List<Map<String, String>> rows = new ArrayList<>();
            for (JsonElement n : o.getAsJsonArray("bound")) {
                rows.add(map(account(n.getAsString()), "AccNum", "AccName", "PersonID"));
            }
            if (rows.isEmpty()) {
                throw new Fail("0", "未绑定持卡人账户");
            }
            Reply r = rows(rows);
            r.fields.putAll(rows.get(0));
            return r;
        });
        commands.put("GetUnusualDevice", c -> {
            String type = c.param("TypeNum", "Type");
            String status = c.param("Status");
            List<Map<String, String>> all = new ArrayList<>();
            for (JsonObject d : objects("devices")) {
                if ((type.isEmpty() || type.equals(s(d, "TypeNum"))) && (status.isEmpty() || status.equals(s(d, "Status")))) {
                    all.add(map(d, "DeviceNum", "DeviceName", "TypeNum", "Status", "Location", "AbnormalName", "Time"));
                }
            }
            return page(c, all);
        });
        commands.put("GetSubsidyBatch", c -> {
            operator(c);
            List<Map<String, String>> all = new ArrayList<>();
            for (JsonObject b : objects("subsidy_batches")) {
                Map<String, String> r = map(b, "BatchNum", "BatchName", "EffectTime", "DisableTime");
                BigDecimal sum = BigDecimal.ZERO;
                for (JsonElement d : b.getAsJsonArray("details")) {
                    sum = sum.add(amount(d, "Money"));
                }
                r.put("TotalMoney", sum.toPlainString());
                r.put("Person", String.valueOf(b.getAsJsonArray("details").size()));
                all.add(r);
            }
            return page(c, all);
        });
        commands.put("GetSubsidyBatchDetail", c -> {
            for (JsonObject b : objects("subsidy_batches")) {
                if (c.param("BatchNum").equals(s(b, "BatchNum"))) {
                    List<Map<String, String>> rows = new ArrayList<>();
                    for (JsonElement d : b.getAsJsonArray("details")) {
                        rows.add(map(d.getAsJsonObject(), "Person", "AccNum", "WalletName", "FeeName", "Money", "Remark"));
                    }
                    Reply r = rows(rows);
                    if (!rows.isEmpty()) {
                        r.fields.putAll(rows.get(0));
                    }
                    return r.put("BatchName", s(b, "BatchName"));
                }
            }
            throw new Fail("0", "批次不存在");
        });
        commands.put("GetOptBroadcast", c -> {
            operator(c);
            List<Map<String, String>> all = new ArrayList<>();
            for (JsonObject b : objects("broadcasts")) {
                Map<String, String> r = map(b, "BroadcastNum", "Title", "Content", "IssuerName", "IssuerDep", "OptTime");
                r.put("ReplyCount", String.valueOf(b.getAsJsonArray("replies").size()));
                all.add(r);
            }
            return page(c, all);
        });
        commands.put("ReplyBroadcast", c -> {
            String content = c.param("Content", "ReplyContent").trim();
            if (content.isEmpty()) {
                throw new Fail("0", "回复内容不能为空");
            }
            for (JsonObject b : objects("broadcasts")) {
                if (c.param("BroadcastNum").equals(s(b, "BroadcastNum"))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("Content", content);
                    r.addProperty("OptNum", c.param("OptNum", "LoginID"));
                    r.addProperty("OptTime", now("yyyy-MM-dd HH:mm:ss"));
                    b.getAsJsonArray("replies").add(r);
                    return new Reply().put("ReplyCount", b.getAsJsonArray("replies").size());
                }
            }
            throw new Fail("0", "通知不存在");
        });
        commands.put("GetRefundmentAuth", c -> {
            String auth = s(seed.getAsJsonObject("enterprise"), "RefundmentAuthority");
            if (!"1".equals(auth)) {
                throw new Fail("0", "无退补款授权");
            }
            return new Reply().put("Authority", auth);
        });
    }

    /* ---------------------------------------------------------------- feedback and service orders */

    private JsonObject spit(String num) throws Fail {
        for (JsonObject m : objects("spit_messages")) {
            if (num.equals(s(m, "MessageNum"))) {
                return m;
            }
        }
        throw new Fail("0", "投诉建议不存在");
    }

    private String categoryName(String id) {
        for (JsonObject t : objects("spit_categories")) {
            if (id.equals(s(t, "TypeNum"))) {
                return s(t, "TypeName");
            }
        }
        return "";
    }

    private boolean dealPerson(String accNum) {
        for (JsonElement e : seed.getAsJsonArray("deal_persons")) {
            if (e.getAsString().equals(accNum)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, String> spitRow(JsonObject m) {
        Map<String, String> r = map(m, "MessageNum", "MessageType", "MessageCategory", "Content", "CreateTime", "DoneFlag",
                "DoneContent", "Score", "ScoreFlag", "IsAnonymous");
        r.put("MessageCategoryName", categoryName(s(m, "MessageCategory")));
        return r;
    }

    private Reply spitDetail(JsonObject m, boolean withPublisher) throws Fail {
        Reply r = new Reply();
        r.fields.putAll(spitRow(m));
        r.put("Voice", s(m, "Voice")).put("ScoreContent", s(m, "ScoreContent"))
                .put("CanBeEvaluated", "1".equals(s(m, "DoneFlag")) && "0".equals(s(m, "ScoreFlag")) ? "1" : "0");
        // Pics is a JSON array of {"Pic": Base64 picture}
        JsonArray pics = new JsonArray();
        for (JsonElement p : m.getAsJsonArray("Pic")) {
            JsonObject o = new JsonObject();
            o.addProperty("Pic", p.getAsString());
            pics.add(o);
        }
        r.put("Pics", pics.toString()).put("PicCount", pics.size());
        if (withPublisher) {
            boolean anonymous = "1".equals(s(m, "IsAnonymous"));
            JsonObject a = account(s(m, "PublishAccNum"));
            r.put("PublishAccname", anonymous ? "匿名" : s(a, "AccName")).put("PublishDepname", anonymous ? "" : s(a, "AccDepName"))
                    .put("PublishPercode", anonymous ? "" : s(a, "PersonID")).put("PublishPhonenum", anonymous ? "" : s(a, "Phone"));
        }
        return r;
    }

    private void registerFeedback() {
        commands.put("GetSpitMessageCategory", c -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (JsonObject t : objects("spit_categories")) {
                rows.add(map(t, "TypeNum", "TypeName"));
            }
            return rows(rows);
        });
        commands.put("IsDealPerson", c -> new Reply().put("IsDealPer", dealPerson(c.param("AccNum")) ? "1" : "0"));
        commands.put("InsertSpitMessage", c -> {
            JsonObject a = account(c.param("PublishAccNum", "AccNum"));
            String content = c.param("Content").trim();
            if (content.isEmpty() && c.param("Voice").isEmpty()) {
                throw new Fail("0", "请填写内容或录音");
            }
            if (categoryName(c.param("MessageCategory")).isEmpty()) {
                throw new Fail("0", "请选择类别");
            }
            JsonObject m = new JsonObject();
            m.addProperty("MessageNum", "S" + (++seq));
            m.addProperty("MessageType", c.param("MessageType").isEmpty() ? "1" : c.param("MessageType"));
            m.addProperty("MessageCategory", c.param("MessageCategory"));
            m.addProperty("Content", content);
            JsonArray pics = new JsonArray();
            for (String p : c.param("Pic").split("[,;|]")) {
                if (!p.trim().isEmpty()) {
                    pics.add(p.trim());
                }
            }
            m.add("Pic", pics);
            m.addProperty("Voice", c.param("Voice"));
            m.addProperty("IsAnonymous", "1".equals(c.param("IsAnonymous")) ? "1" : "0");
            m.addProperty("PublishAccNum", s(a, "AccNum"));
            m.addProperty("CreateTime", now("yyyy-MM-dd HH:mm:ss"));
            m.addProperty("DoneFlag", "0");
            m.addProperty("DoneContent", "");
            m.addProperty("DealAccNum", "");
            m.addProperty("Score", "");
            m.addProperty("ScoreContent", "");
            m.addProperty("ScoreFlag", "0");
            seed.getAsJsonArray("spit_messages").add(m);
            return new Reply().put("MessageNum", s(m, "MessageNum"));
        });
        commands.put("GetSpitMessages", c -> {
            String accNum = c.param("AccNum");
            String type = c.param("MessageType");
            List<Map<String, String>> all = new ArrayList<>();
            for (JsonObject m : objects("spit_messages")) {
                if (accNum.equals(s(m, "PublishAccNum")) && (type.isEmpty() || type.equals(s(m, "MessageType")))) {
                    all.add(spitRow(m));
                }
            }
            all.sort((x, y) -> y.get("CreateTime").compareTo(x.get("CreateTime")));
            return page(c, all);
        });
        commands.put("GetPendingSpitMessages", c -> {
            if (!dealPerson(c.param("AccNum"))) {
                throw new Fail("0", "不是投诉建议处理人");
            }
            List<Map<String, String>> all = new ArrayList<>();
            for (JsonObject m : objects("spit_messages")) {
                if ("0".equals(s(m, "DoneFlag"))) {
                    all.add(spitRow(m));
                }
            }
            return page(c, all);
        });
        commands.put("querySpitMessageByCondition", c -> {
            String accNum = c.param("AccNum");
            String key = c.param("QueryCondition").trim();
            boolean handler = dealPerson(accNum);
            List<Map<String, String>> all = new ArrayList<>();
            for (JsonObject m : objects("spit_messages")) {
                boolean visible = handler || accNum.equals(s(m, "PublishAccNum"));
                if (visible && (s(m, "Content").contains(key) || s(m, "MessageNum").equals(key)
                        || categoryName(s(m, "MessageCategory")).contains(key))) {
                    all.add(spitRow(m));
                }
            }
            return page(c, all);
        });
        commands.put("QueryPublishedSpitMessage", c -> {
            JsonObject m = spit(c.param("MessageNum"));
            if (!c.param("AccNum").equals(s(m, "PublishAccNum"))) {
                throw new Fail("0", "无权查看");
            }
            return spitDetail(m, false);
        });
        commands.put("QueryReceivedSpitMessage", c -> {
            if (!dealPerson(c.param("AccNum"))) {
                throw new Fail("0", "不是投诉建议处理人");
            }
            return spitDetail(spit(c.param("MessageNum")), true);
        });
        commands.put("EvaluateSpitMessage", c -> {
            JsonObject m = spit(c.param("MessageNum"));
            if (!"1".equals(s(m, "DoneFlag")) || !"0".equals(s(m, "ScoreFlag"))) {
                throw new Fail("0", "当前状态不能评价");
            }
            // 1 dissatisfied, 2 fair, 3 satisfied, 4 very satisfied
            int score = parse(c.param("Score"), 0);
            if (score < 1 || score > 4) {
                throw new Fail("0", "评分应为1到4");
            }
            m.addProperty("Score", String.valueOf(score));
            m.addProperty("ScoreContent", c.param("ScoreContent"));
            m.addProperty("ScoreFlag", "1");
            return new Reply();
        });
        commands.put("DealSpitMessage", c -> {
            if (!dealPerson(c.param("AccNum"))) {
                throw new Fail("0", "不是投诉建议处理人");
            }
            JsonObject m = spit(c.param("MessageNum"));
            if (!"0".equals(s(m, "DoneFlag"))) {
                throw new Fail("0", "该投诉建议已处理");
            }
            String done = c.param("DoneContent").trim();
            if (done.isEmpty()) {
                throw new Fail("0", "请填写处理结果");
            }
            m.addProperty("DoneFlag", "1");
            m.addProperty("DoneContent", done);
            m.addProperty("DealAccNum", c.param("AccNum"));
            return new Reply();
        });
        commands.put("GetBusOrder", c -> {
            String accNum = c.param("AccNum");
            List<Map<String, String>> all = new ArrayList<>();
            for (JsonObject o : objects("bus_orders")) {
                if (accNum.equals(s(o, "AccNum"))) {
                    all.add(busRow(o));
                }
            }
            all.sort((x, y) -> y.get("Time").compareTo(x.get("Time")));
            return page(c, all);
        });
        commands.put("CompleteBusOrder", c -> {
            JsonObject o = busOrder(c);
            if (!"1".equals(s(o, "Status"))) {
                throw new Fail("0", "该订单不在进行中");
            }
            o.addProperty("Status", "2");
            return new Reply().row(busRow(o));
        });
        commands.put("EvaluateBusOrder", c -> {
            JsonObject o = busOrder(c);
            if (!"2".equals(s(o, "Status"))) {
                throw new Fail("0", "当前状态不能评价");
            }
            // 1 dissatisfied, 2 fair, 3 satisfied, 4 very satisfied
            int mark = parse(c.param("Mark"), 0);
            if (mark < 1 || mark > 4) {
                throw new Fail("0", "评分应为1到4");
            }
            o.addProperty("Status", "3");
            o.addProperty("Mark", String.valueOf(mark));
            o.addProperty("EvaluateContent", c.param("EvaluateContent"));
            return new Reply();
        });
    }

    private JsonObject busOrder(Call c) throws Fail {
        for (JsonObject o : objects("bus_orders")) {
            if (c.param("OrderNum").equals(s(o, "OrderNum")) && c.param("AccNum").equals(s(o, "AccNum"))) {
                return o;
            }
        }
        throw new Fail("0", "订单不存在");
    }

    /** Status 1 in progress (can be completed), 2 completed (can be rated), 3 rated, 4 cancelled. */
    private static Map<String, String> busRow(JsonObject o) {
        Map<String, String> r = map(o, "OrderNum", "OrderName", "ServiceMessage", "Time", "Status", "Mark", "EvaluateContent");
        r.put("IsShowCompleteBtn", "1".equals(s(o, "Status")) ? "1" : "0");
        r.put("IsCanEvaluate", "2".equals(s(o, "Status")) ? "1" : "0");
        return r;
    }
}
