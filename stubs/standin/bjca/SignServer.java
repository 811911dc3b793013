package standin.bjca;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.util.BigIntegers;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for the co-signing server of the signing SDK (/mobile/v1/* and m2/*), run on this machine.
 * It holds the server half d2 of each SM2 key (the client holds d1; public key ((d1*d2)^-1 - 1)G),
 * completes the client's partial signatures, verifies them, issues X.509 certificates for the joint
 * public keys, and locks a key after the seeded number of wrong PIN tries. Users, policies and sign
 * jobs come from seed.properties. The app reaches it through the system property bjca.signet.url.
 * It also serves the identity service's certificate download (/idsctid/v4/sdk/cert, reached through
 * bjca.identify.url): an SM2 encryption certificate sealed with an HMAC under the app key that the
 * identity service issues to licensed apps; that key is made afresh at each start and handed to no one.
 */
public class SignServer {

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final BigInteger N = SM2.getN();
    private static final byte[] DEFAULT_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private final Properties seed = new Properties();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Job> jobs = new HashMap<>();
    private KeyPair ca;
    private final byte[] identityAppKey = new byte[16];
    private HttpServer server;

    static class Key {
        BigInteger d2;
        ECPoint pub;
        String algo;
        String signType;
    }

    static class User {
        String msspId;
        String name;
        String keyId;
        Map<String, Key> keys = new HashMap<>();
        Map<String, Key> pendingKeys = new HashMap<>();
        String pendingKeyId;
        int wrongTries;
        long lockUntil;
        List<String> signedGroups = new ArrayList<>();
    }

    /** A hash waiting for the client's half: server nonce k1 and hash e, for one key. */
    static class Job {
        BigInteger k1;
        BigInteger e;
        Key key;
        String group;
    }

    public SignServer start(int port) throws Exception {
        try (InputStream in = SignServer.class.getResourceAsStream("seed.properties")) {
            if (in != null) {
                seed.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            } else {
                seed.load(new java.io.InputStreamReader(new java.io.FileInputStream("stubs/standin/bjca/seed.properties"), StandardCharsets.UTF_8));
            }
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
        generator.initialize(new ECGenParameterSpec("sm2p256v1"), random);
        ca = generator.generateKeyPair();
        random.nextBytes(identityAppKey);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        SignServer s = new SignServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
        System.out.println("signing stand-in on http://127.0.0.1:" + s.port() + "  (-Dbjca.signet.url=http://127.0.0.1:" + s.port() + ")");
    }

    private void handle(HttpExchange ex) {
        try {
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject req = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            JsonObject resp;
            synchronized (this) {
                resp = route(path, req);
            }
            byte[] body = (resp == null ? "{}" : resp.toString()).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(resp == null ? 404 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private JsonObject route(String path, JsonObject req) throws Exception {
        switch (path) {
            case "/mobile/v1/activeuser": return activeUser(req);
            case "/mobile/v1/genkey": return genKey(req);
            case "/mobile/v1/reqcert": return reqCert(req);
            case "/mobile/v1/authentication": return authentication(req);
            case "/mobile/v1/signConfirm": return signConfirm(req);
            case "/m2/gettoken": return getToken(req);
            case "/m2/getuserkeystate": return keyState(req);
            case "/m2/signinit": return signInit(req);
            case "/m2/reqchallengesign": return challenge(req);
            case "/m2/signdatafinish": return signFinish(req);
            case "/m2/batchSignInit": return batchInit(req);
            case "/m2/batchSignDataFinish": return batchFinish(req);
            case "/idsctid/v4/sdk/cert": return identityCert();
            default: return null;
        }
    }

    // ---- /mobile/v1 (status 200 = success) ----

    private JsonObject status(int status, String message, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private String policyJson() {
        JsonArray list = new JsonArray();
        for (int i = 1; seed.containsKey("policy." + i); i++) {
            String[] p = seed.getProperty("policy." + i).split("\\|");
            JsonObject o = new JsonObject();
            o.addProperty("id", p[0]);
            o.addProperty("certGenType", p[1]);
            o.addProperty("algoPolicy", p[2]);
            o.addProperty("signType", p[3]);
            o.addProperty("usePINPolicy", p[4]);
            list.add(o);
        }
        JsonObject policy = new JsonObject();
        policy.add("certPolicys", list);
        return policy.toString();
    }

    private String newToken(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    private JsonObject activeUser(JsonObject req) {
        String code = str(req, "authCode");
        String name = seed.getProperty("authcode." + code);
        if (name == null) {
            return status(89004001, "授权码无效", null);
        }
        String msspId = "MSSP" + Integer.toHexString(code.hashCode()).toUpperCase();
        User user = users.computeIfAbsent(msspId, k -> new User());
        user.msspId = msspId;
        user.name = name;
        JsonObject data = new JsonObject();
        data.addProperty("msspId", msspId);
        data.addProperty("policy", policyJson());
        data.addProperty("accessToken", newToken(user));
        return status(200, "成功", data);
    }

    private Map<String, String[]> policies() {
        Map<String, String[]> map = new LinkedHashMap<>();
        for (int i = 1; seed.containsKey("policy." + i); i++) {
            String[] p = seed.getProperty("policy." + i).split("\\|");
            map.put(p[0], p);
        }
        return map;
    }

    private JsonObject genKey(JsonObject req) {
        User user = tokens.get(str(req, "accessToken"));
        if (user == null) {
            return status(89004010, "访问令牌无效", null);
        }
        user.pendingKeys.clear();
        user.pendingKeyId = UUID.randomUUID().toString();
        JsonArray out = new JsonArray();
        for (JsonElement el : JsonParser.parseString(str(req, "data")).getAsJsonArray()) {
            JsonObject p = el.getAsJsonObject();
            String[] policy = policies().get(str(p, "id"));
            if (policy == null) {
                return status(89004011, "策略不存在", null);
            }
            Key key = new Key();
            key.d2 = BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), random);
            ECPoint p1 = SM2.getCurve().decodePoint(b64(str(p, "clientSecret")));
            key.pub = p1.multiply(key.d2.modInverse(N)).subtract(SM2.getG()).normalize();
            key.algo = policy[2];
            key.signType = policy[3];
            user.pendingKeys.put(policy[0], key);
            Job job = newJob(key, null, BigIntegers.asUnsignedByteArray(32, new BigInteger(256, random)), policy[0]);
            JsonObject o = new JsonObject();
            o.addProperty("id", policy[0]);
            o.addProperty("signParam", b64(SM2.getG().multiply(job.k1).normalize().getEncoded(false)));
            o.addProperty("hash", b64(BigIntegers.asUnsignedByteArray(32, job.e)));
            out.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("data", out.toString());
        data.addProperty("keyId", user.pendingKeyId);
        return status(200, "成功", data);
    }

    private JsonObject reqCert(JsonObject req) throws Exception {
        User user = tokens.get(str(req, "accessToken"));
        if (user == null) {
            return status(89004010, "访问令牌无效", null);
        }
        JsonArray out = new JsonArray();
        for (JsonElement el : JsonParser.parseString(str(req, "data")).getAsJsonArray()) {
            JsonObject p = el.getAsJsonObject();
            Job job = jobs.remove("genkey:" + str(p, "id") + ":" + user.pendingKeyId);
            if (job == null || complete(job, str(p, "clientSign")) == null) {
                return status(89004003, "密钥签名验证失败", null);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", str(p, "id"));
            o.addProperty("cert", issue(user, job.key));
            o.addProperty("certStatus", "VALID");
            out.add(o);
        }
        user.keys = new HashMap<>(user.pendingKeys);
        user.keyId = user.pendingKeyId;
        user.wrongTries = 0;
        user.lockUntil = 0;
        JsonObject data = new JsonObject();
        data.addProperty("data", out.toString());
        data.addProperty("keyId", user.keyId);
        return status(200, "成功", data);
    }

    private JsonObject authentication(JsonObject req) {
        User user = users.get(str(req, "msspId"));
        if (user == null || user.keyId == null) {
            return status(89004040, "用户不存在", null);
        }
        if (!user.keyId.equals(str(req, "keyId"))) {
            return status(89004042, "密钥标识不符", null);
        }
        if (locked(user)) {
            return status(89004043, "密钥已冻结", null);
        }
        Key key = signKey(user, "SIGN");
        byte[] hash = BigIntegers.asUnsignedByteArray(32, new BigInteger(256, random));
        Job job = newJob(key, null, hash, null);
        String jobId = UUID.randomUUID().toString();
        jobs.put("auth:" + jobId, job);
        JsonObject data = new JsonObject();
        data.addProperty("algoPolicy", key.algo);
        data.addProperty("signType", key.signType);
        data.addProperty("dataType", "HASH");
        data.addProperty("waitSignJobHash", b64(hash));
        data.addProperty("signParame", b64(SM2.getG().multiply(job.k1).normalize().getEncoded(false)));
        data.addProperty("signJobId", jobId);
        return status(200, "成功", data);
    }

    private JsonObject signConfirm(JsonObject req) {
        User user = null;
        for (User u : users.values()) {
            if (str(req, "keyId").equals(u.keyId)) {
                user = u;
            }
        }
        Job job = jobs.remove("auth:" + str(req, "signJobId"));
        if (user == null || job == null) {
            return status(89004044, "签名任务不存在", null);
        }
        if (complete(job, str(req, "signature")) == null) {
            return status(89004003, wrongPin(user), null);
        }
        user.wrongTries = 0;
        JsonObject data = new JsonObject();
        data.addProperty("msspId", user.msspId);
        data.addProperty("policy", policyJson());
        data.addProperty("accessToken", newToken(user));
        return status(200, "成功", data);
    }

    // ---- m2 (errCode "0" = success) ----

    private JsonObject err(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("errMsg", msg);
        return o;
    }

    private JsonObject getToken(JsonObject req) {
        User user = users.get(str(req, "userId"));
        if (user == null || user.keyId == null || !user.keyId.equals(str(req, "keyId"))) {
            return err("0x14300001", "用户不存在或密钥已更新");
        }
        JsonObject o = err("0", "成功");
        o.addProperty("accessToken", newToken(user));
        return o;
    }

    private JsonObject keyState(JsonObject req) {
        User user = tokens.get(str(req, "accessToken"));
        if (user == null) {
            return err("0x14300002", "访问令牌无效");
        }
        JsonObject o = err("0", "成功");
        o.addProperty("state", locked(user) ? "PIN_LOCKED" : "NORMAL");
        o.addProperty("lockTime", user.lockUntil);
        return o;
    }

    private JsonObject signInit(JsonObject req) {
        User user = tokens.get(str(req, "accessToken"));
        if (user == null) {
            return err("0x14300002", "访问令牌无效");
        }
        String group = str(req, "signDataGroupId");
        if (group.isEmpty()) {
            for (String name : seed.stringPropertyNames().stream().sorted().toList()) {
                String id = name.startsWith("group.") ? name.substring(6) : null;
                if (id != null && !user.signedGroups.contains(id)) {
                    group = id;
                    break;
                }
            }
        }
        String spec = seed.getProperty("group." + group);
        if (spec == null) {
            return err("0x13300001", "签名任务不存在");
        }
        String[] parts = spec.split("\\|");
        Key key = signKey(user, "SIGN");
        JsonArray infos = new JsonArray();
        for (int i = 1; i < parts.length; i++) {
            infos.add(info(newJob(key, parts[i].getBytes(StandardCharsets.UTF_8), null, null), group + "-" + i, parts[i].getBytes(StandardCharsets.UTF_8), group));
        }
        JsonObject o = err("0", "成功");
        o.addProperty("algoPolicy", key.algo);
        o.addProperty("signType", key.signType);
        o.addProperty("dataType", "CLEAR_DATA");
        o.addProperty("signDataGroupId", group);
        o.addProperty("memo", parts[0]);
        o.add("signDataInfos", infos);
        return o;
    }

    private JsonObject challenge(JsonObject req) {
        User user = tokens.get(str(req, "accessToken"));
        if (user == null) {
            return err("0x14300002", "访问令牌无效");
        }
        Key key = signKey(user, str(req, "signType"));
        byte[] hash = BigIntegers.asUnsignedByteArray(32, new BigInteger(256, random));
        String group = "CH-" + UUID.randomUUID();
        JsonArray infos = new JsonArray();
        infos.add(info(newJob(key, null, hash, null), group + "-1", hash, group));
        JsonObject o = err("0", "成功");
        o.addProperty("algoPolicy", key.algo);
        o.addProperty("signType", key.signType);
        o.addProperty("dataType", "HASH");
        o.addProperty("signDataGroupId", group);
        o.addProperty("memo", str(req, "memo"));
        o.add("signDataInfos", infos);
        return o;
    }

    private JsonObject signFinish(JsonObject req) {
        User user = tokens.get(str(req, "accessToken"));
        if (user == null) {
            return err("0x14300002", "访问令牌无效");
        }
        if (locked(user)) {
            return err("0x13300003", "密钥已冻结");
        }
        JsonArray out = new JsonArray();
        for (JsonElement el : req.getAsJsonArray("signDataInfos")) {
            JsonObject in = el.getAsJsonObject();
            Job job = jobs.remove("job:" + str(in, "signDataJobID"));
            byte[] signature = job == null ? null : complete(job, str(in, "signature"));
            if (signature == null) {
                return err("0x13300002", wrongPin(user));
            }
            JsonObject o = new JsonObject();
            o.addProperty("signDataJobID", str(in, "signDataJobID"));
            o.addProperty("signature", b64(signature));
            o.addProperty("errCode", "0");
            o.addProperty("businessId", "B-" + str(in, "signDataJobID"));
            out.add(o);
        }
        user.wrongTries = 0;
        user.signedGroups.add(str(req, "signDataGroupId"));
        JsonObject o = err("0", "成功");
        o.add("signDataInfos", out);
        return o;
    }

    private JsonObject batchInit(JsonObject req) {
        User user = tokens.get(str(req, "accessToken"));
        if (user == null) {
            return err("0x14300002", "访问令牌无效");
        }
        Key key = signKey(user, "SIGN");
        JsonArray list = new JsonArray();
        for (JsonElement el : req.getAsJsonArray("signDataGroupIdList")) {
            String group = el.getAsString();
            String spec = seed.getProperty("group." + group);
            if (spec == null) {
                return err("0x13300001", "签名任务不存在：" + group);
            }
            byte[] text = spec.split("\\|")[1].getBytes(StandardCharsets.UTF_8);
            JsonObject o = new JsonObject();
            o.addProperty("algoPolicy", key.algo);
            o.addProperty("signType", key.signType);
            o.addProperty("dataType", "CLEAR_DATA");
            o.addProperty("signDataGroupId", group);
            o.add("signDataInfo", info(newJob(key, text, null, null), group + "-1", text, group));
            list.add(o);
        }
        JsonObject o = err("0", "成功");
        o.add("batchUserSignDataGroupInitList", list);
        return o;
    }

    private JsonObject batchFinish(JsonObject req) {
        User user = tokens.get(str(req, "accessToken"));
        if (user == null) {
            return err("0x14300002", "访问令牌无效");
        }
        for (JsonElement el : req.getAsJsonArray("signDataFinishList")) {
            JsonObject detail = el.getAsJsonObject().getAsJsonObject("clientSignDataDetail");
            Job job = jobs.remove("job:" + str(detail, "signDataJobID"));
            if (job == null || complete(job, str(detail, "signature")) == null) {
                return err("0x13300002", wrongPin(user));
            }
            user.signedGroups.add(job.group);
        }
        user.wrongTries = 0;
        return err("0", "成功");
    }

    // ---- identity service ----

    private JsonObject identityCert() throws Exception {
        Key key = new Key();
        key.d2 = BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), random);
        key.pub = SM2.getG().multiply(key.d2).normalize();
        key.signType = "ENCRYPT";
        User service = new User();
        service.name = "Identity Service";
        service.msspId = "IDS";
        byte[] der = b64(issue(service, key));
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(identityAppKey, "HmacSHA256"));
        JsonObject o = new JsonObject();
        o.addProperty("cert", b64(der) + "." + b64(mac.doFinal(der)));
        return o;
    }

    // ---- co-signing ----

    private boolean locked(User user) {
        return user.lockUntil > System.currentTimeMillis();
    }

    private String wrongPin(User user) {
        int max = Integer.parseInt(seed.getProperty("pin.maxTries", "3"));
        user.wrongTries++;
        if (user.wrongTries >= max) {
            user.lockUntil = System.currentTimeMillis() + Long.parseLong(seed.getProperty("pin.lockMinutes", "30")) * 60000L;
            user.wrongTries = 0;
            return "PIN码错误，密钥已冻结";
        }
        return "PIN码错误，还可尝试" + (max - user.wrongTries) + "次";
    }

    private Key signKey(User user, String signType) {
        for (Key key : user.keys.values()) {
            if (key.signType.equalsIgnoreCase(signType)) {
                return key;
            }
        }
        return user.keys.values().iterator().next();
    }

    /** New job for a key: e is the given hash, or SM3(Z || clear data). */
    private Job newJob(Key key, byte[] clearData, byte[] hash, String genKeyPolicy) {
        Job job = new Job();
        job.key = key;
        job.k1 = BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), random);
        job.e = new BigInteger(1, hash != null ? hash : sm3(z(key.pub), clearData));
        if (genKeyPolicy != null) {
            for (User u : users.values()) {
                if (u.pendingKeys.get(genKeyPolicy) == key) {
                    jobs.put("genkey:" + genKeyPolicy + ":" + u.pendingKeyId, job);
                }
            }
        }
        return job;
    }

    private JsonObject info(Job job, String jobId, byte[] data, String group) {
        job.group = group;
        jobs.put("job:" + jobId, job);
        JsonObject o = new JsonObject();
        o.addProperty("signDataJobID", jobId);
        o.addProperty("data", b64(data));
        o.addProperty("signParame", b64(SM2.getG().multiply(job.k1).normalize().getEncoded(false)));
        return o;
    }

    /** s = d2*k1*s2 + d2*s3 - r; returns r||s when (r, s) verifies under the joint key, else null. */
    private byte[] complete(Job job, String clientSign) {
        try {
            String[] p = clientSign.split(";");
            BigInteger r = new BigInteger(1, b64(p[0]));
            BigInteger s2 = new BigInteger(1, b64(p[1]));
            BigInteger s3 = new BigInteger(1, b64(p[2]));
            BigInteger s = job.key.d2.multiply(job.k1).multiply(s2).add(job.key.d2.multiply(s3)).subtract(r).mod(N);
            BigInteger t = r.add(s).mod(N);
            if (s.signum() == 0 || t.signum() == 0) {
                return null;
            }
            ECPoint point = SM2.getG().multiply(s).add(job.key.pub.multiply(t)).normalize();
            if (!job.e.add(point.getAffineXCoord().toBigInteger()).mod(N).equals(r)) {
                return null;
            }
            byte[] out = new byte[64];
            System.arraycopy(BigIntegers.asUnsignedByteArray(32, r), 0, out, 0, 32);
            System.arraycopy(BigIntegers.asUnsignedByteArray(32, s), 0, out, 32, 32);
            return out;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String issue(User user, Key key) throws Exception {
        SubjectPublicKeyInfo info = new SubjectPublicKeyInfo(new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey,
                GMObjectIdentifiers.sm2p256v1), key.pub.getEncoded(false));
        Date now = new Date();
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(new X500Name("CN=Signet Stand-in CA"),
                new BigInteger(64, random), now, new Date(now.getTime() + 365L * 86400000L),
                new X500Name("CN=" + user.name + ",OU=" + key.signType + ",UID=" + user.msspId), info);
        return b64(builder.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(new BouncyCastleProvider())
                .build(ca.getPrivate())).getEncoded());
    }

    private static byte[] z(ECPoint pub) {
        byte[] g = SM2.getG().getEncoded(false);
        byte[] p = pub.getEncoded(false);
        return sm3(new byte[]{0, (byte) (DEFAULT_ID.length * 8)}, DEFAULT_ID,
                BigIntegers.asUnsignedByteArray(32, SM2.getCurve().getA().toBigInteger()),
                BigIntegers.asUnsignedByteArray(32, SM2.getCurve().getB().toBigInteger()),
                Arrays.copyOfRange(g, 1, 65), Arrays.copyOfRange(p, 1, 65));
    }

    private static byte[] sm3(byte[]... parts) {
        SM3Digest d = new SM3Digest();
        for (byte[] part : parts) {
            d.update(part, 0, part.length);
        }
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static byte[] b64(String data) {
        return Base64.getDecoder().decode(data);
    }
}
