/*
 * Part of the cloud stand-in (see CloudServer): accounts. Slider puzzle (/tellin/verfycode.do), SMS code
 * (/tellin/getDyncPasswd.do, the code is kept in an outbox: GET /standin/sms?phone=...), login by SMS code or by the
 * host's SSO token (/user/thirdlogin, reply data encrypted as the SDK decrypts it, router list pointing at this
 * server), token refresh (/tellin/authTokenRefresh.do) and temporary tickets.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static standin.cloud.CloudServer.Reply;
import static standin.cloud.CloudServer.Req;
import static standin.cloud.CloudServer.User;
import static standin.cloud.CloudServer.Xml;

public class Accounts implements CloudServer.Module {
    static final int PIC_W = 300, PIC_H = 150, PIECE = 50, TOLERANCE = 8, MAX_PUZZLE_TRIES = 3, MAX_LOGIN_TRIES = 5;
    static final long SMS_INTERVAL_MS = 60_000;
    /** modules of the router list and the path each serves under */
    static final String[][] ROUTER = {{"aas", ""}, {"ose", ""}, {"personal", "/hcy"}, {"personal-dynamic", "/openapi"},
            {"family", "/hcy/family/adapter"}, {"shareGroup", "/hcy/mutual/adapter"}, {"csbo", ""}, {"vsbo", ""}, {"shared", "/yun-share"}};

    private CloudServer server;
    /** phone -> x of the puzzle gap, and failed tries */
    final Map<String, int[]> puzzles = new ConcurrentHashMap<>();
    /** phone -> code, time sent */
    final Map<String, String> outbox = new ConcurrentHashMap<>();
    final Map<String, Long> sentAt = new ConcurrentHashMap<>();
    final Map<String, Integer> loginFailures = new ConcurrentHashMap<>();
    private int nextUser = 900;

    public static Accounts of(CloudServer s) {
        return (Accounts) s.attachments.get(Accounts.class);
    }

    @Override
    public void register(CloudServer s) {
        server = s;
        s.attachments.put(Accounts.class, this);
        s.route("/tellin/verfycode.do", this::puzzle);
        s.route("/tellin/getDyncPasswd.do", this::smsCode);
        s.route("/user/thirdlogin", this::login);
        s.route("/tellin/authTokenRefresh.do", this::refresh);
        s.route("/tellin/usr/puc/ispace/sso/gettmpticket.do", this::ticket);
        s.route("/standin/sms", r -> Reply.json("{\"code\":\"" + outbox.getOrDefault(r.query.get("phone"), "") + "\"}"));
    }

    /** last SMS code sent to a phone (the user reads it on the phone) */
    public String sms(String phone) {
        return outbox.get(phone);
    }

    /** x of the gap of the phone's current puzzle (the user sees it) */
    public int gap(String phone) {
        int[] p = puzzles.get(phone);
        return p == null ? -1 : p[0];
    }

    private static Reply root(String code, String desc, String more) {
        return Reply.xml("<root>" + Xml.el("return", code) + Xml.el("desc", desc) + more + "</root>");
    }

    private Reply puzzle(Req r) throws IOException {
        String phone = r.xml("account");
        if (phone == null || !phone.matches("1\\d{10}")) return root("200059501", "手机号码格式错误", "");
        int x = PIECE + server.random.nextInt(PIC_W - 2 * PIECE - 10);
        int y = 10 + server.random.nextInt(PIC_H - PIECE - 20);
        BufferedImage pic = new BufferedImage(PIC_W, PIC_H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = pic.createGraphics();
        for (int i = 0; i < PIC_W; i += 25) {
            for (int j = 0; j < PIC_H; j += 25) {
                g.setColor(new Color(server.random.nextInt(0xFFFFFF)));
                g.fillRect(i, j, 25, 25);
            }
        }
        // the piece image is as high as the picture, transparent but for the piece at the gap's height
        BufferedImage pieceCopy = new BufferedImage(PIECE, PIC_H, BufferedImage.TYPE_INT_ARGB);
        pieceCopy.createGraphics().drawImage(pic.getSubimage(x, y, PIECE, PIECE), 0, y, null);
        g.setColor(new Color(255, 255, 255, 200));
        g.fillRect(x, y, PIECE, PIECE);
        g.dispose();
        puzzles.put(phone, new int[]{x, 0});
        return root("0", "ok", "<slidePuzzle>" + Xml.el("puzzle", png(pieceCopy)) + Xml.el("puzzleWidth", PIECE)
                + Xml.el("picture", png(pic)) + Xml.el("picWidth", PIC_W) + Xml.el("picHeight", PIC_H) + Xml.el("picType", "png")
                + "</slidePuzzle>");
    }

    private static String png(BufferedImage img) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return Base64.getEncoder().encodeToString(bos.toByteArray());
    }

    private Reply smsCode(Req r) {
        String phone = r.xml("account");
        int[] p = phone == null ? null : puzzles.get(phone);
        if (p == null) return root("200059555", "图形验证码已过期", "");
        int offset = offset(r.xml("puzzleVerfycode"));
        if (Math.abs(offset - p[0]) > TOLERANCE) {
            if (++p[1] >= MAX_PUZZLE_TRIES) {
                puzzles.remove(phone);
                return root("200059553", "失败次数超过限制", "");
            }
            return root("200059552", "滑块未对准缺口", "");
        }
        puzzles.remove(phone);
        Long last = sentAt.get(phone);
        if (last != null && System.currentTimeMillis() - last < SMS_INTERVAL_MS) return root("200059513", "短信验证码获取太频繁", "");
        String code = String.format("%06d", server.random.nextInt(1_000_000));
        outbox.put(phone, code);
        sentAt.put(phone, System.currentTimeMillis());
        return root("0", "短信验证码已发送", "");
    }

    // key of the slider screen's offset (AES/CBC, the 16-byte IV before the cipher text)
    static final String OFFSET_KEY = "REPLACE_WITH_KEY";

    /** the slider offset, sent as Base64 of the number or encrypted by the slider screen */
    static int offset(String sent) {
        try {
            byte[] b = Base64.getMimeDecoder().decode(sent);
            String plain = new String(b, StandardCharsets.UTF_8).trim();
            if (!plain.matches("-?\\d+") && b.length > 16) {
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(OFFSET_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                        new IvParameterSpec(Arrays.copyOf(b, 16)));
                plain = new String(c.doFinal(Arrays.copyOfRange(b, 16, b.length)), StandardCharsets.UTF_8).trim();
            }
            return Integer.parseInt(plain);
        } catch (Exception e) {
            return Integer.MIN_VALUE / 2;
        }
    }

    private Reply login(Req r) {
        JsonObject req = r.json();
        String phone = str(req, "msisdn");
        String pwd = str(req, "dycpwd");
        String pintype = str(req, "pintype");
        JsonObject ext = req.has("extInfo") && req.get("extInfo").isJsonObject() ? req.getAsJsonObject("extInfo") : new JsonObject();
        User u = server.users.get(phone);
        if (loginFailures.getOrDefault(phone, 0) >= MAX_LOGIN_TRIES) return Reply.json(CloudServer.pds("200059505", "登录失败多次,用户已锁定", null));
        boolean ok;
        if ("8".equals(pintype)) {
            ok = pwd != null && pwd.equals(outbox.get(phone));
            if (ok) outbox.remove(phone);
        } else {
            // the host's sign-in platform knows numbers without a cloud account too
            JsonObject sso = server.seed.getAsJsonObject("ssoTokens");
            ok = pwd != null && (u != null ? u.ssoToken.equals(pwd) : sso != null && sso.has(phone) && sso.get(phone).getAsString().equals(pwd));
        }
        if (!ok) {
            loginFailures.merge(phone, 1, Integer::sum);
            return Reply.json(CloudServer.pds("200059504", "8".equals(pintype) ? "短信验证码错误" : "认证信息无效", null));
        }
        loginFailures.remove(phone);
        if (u == null) {
            if (!"1".equals(str(ext, "ifOpenAccount"))) return Reply.json(CloudServer.pds("9430", "中国移动云盘未开户", null));
            u = openAccount(phone);
        }
        if (u.data.has("closed") && u.data.get("closed").getAsBoolean()) return Reply.json(CloudServer.pds("200050432", "业务已关闭", null));
        server.newToken(u);
        JsonObject data = new JsonObject();
        data.addProperty("account", u.phone);
        data.addProperty("userid", u.userId);
        data.addProperty("token", u.token);
        data.addProperty("authToken", u.token);
        data.addProperty("areaCode", u.areaCode);
        data.addProperty("provCode", u.provCode);
        data.addProperty("userDomainId", u.userDomainId);
        data.addProperty("belongsPlatform", u.platform);
        data.addProperty("expiretime", String.valueOf(System.currentTimeMillis() / 1000 + 30L * 24 * 3600));
        JsonArray router = new JsonArray();
        for (String[] m : ROUTER) {
            JsonObject o = new JsonObject();
            o.addProperty("modName", m[0]);
            o.addProperty("httpsUrl", server.url() + m[1]);
            o.addProperty("httpUrl", server.url() + m[1]);
            router.add(o);
        }
        data.add("routerInfo", router);
        JsonObject reply = CloudServer.pds("0000", "", null);
        reply.addProperty("data", CloudServer.aesEcbEncrypt(CloudServer.LOGIN_KEY, data.toString()));
        return Reply.json(reply);
    }

    private synchronized User openAccount(String phone) {
        User u = new User();
        u.phone = phone;
        u.userId = "1" + (nextUser++);
        u.name = phone;
        u.platform = 1;
        u.ssoToken = "";
        u.userDomainId = Long.parseLong(u.userId);
        u.data = new JsonObject();
        u.data.addProperty("diskSize", 10240);
        u.data.addProperty("freeDiskSize", 10240);
        server.users.put(phone, u);
        return u;
    }

    private Reply refresh(Req r) {
        User u = r.user();
        if (u == null || !u.token.equals(r.xml("token"))) {
            return Reply.xml("<root resultCode=\"200000401\">" + Xml.el("return", "200000401") + Xml.el("desc", "token无效") + "</root>");
        }
        server.newToken(u);
        int code = u.data.has("closed") && u.data.get("closed").getAsBoolean() ? 200050432 : 0;
        return root(String.valueOf(code), "ok", Xml.el("token", u.token) + Xml.el("expiretime", System.currentTimeMillis() / 1000 + 30L * 24 * 3600));
    }

    private Reply ticket(Req r) {
        User u = r.user();
        if (u == null || !u.token.equals(r.xml("token"))) return Reply.xml("<root>" + Xml.el("resultCode", "200000401") + "</root>");
        byte[] b = new byte[12];
        server.random.nextBytes(b);
        return Reply.xml("<root>" + Xml.el("resultCode", 0) + Xml.el("tmpticket", Base64.getUrlEncoder().withoutPadding().encodeToString(b)) + "</root>");
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }
}
