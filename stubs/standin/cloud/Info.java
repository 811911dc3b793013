/*
 * Part of the cloud stand-in (see CloudServer): what the SDK shows about an account. Personal and family space
 * (PDS /user/disk/*, legacy OSE IUser getDiskInfo), the avatar (saes_user.IUser), the member's benefits
 * (ISBO queryUserBenefits), membership (VSBO querySubscribeRelationV1) and adverts
 * (/mcmm/api/v2/IAdvert, /mcmm/api/getAdverts), all from the user's entry in seed.json.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import static standin.cloud.CloudServer.Reply;
import static standin.cloud.CloudServer.Req;
import static standin.cloud.CloudServer.User;
import static standin.cloud.CloudServer.Xml;

public class Info implements CloudServer.Module {
    private CloudServer server;

    @Override
    public void register(CloudServer s) {
        server = s;
        s.route("/user/disk/getPersonalDiskInfo", this::pdsPersonalDisk);
        s.route("/user/disk/getFamilyDiskInfo", this::pdsFamilyDisk);
        s.route("/richlifeApp/devapp/IUser", this::oseUser);
        s.route("/richlifeApp/devapp/saes_user.IUser", this::externInfo);
        s.routePrefix("/standin/portrait/", this::portrait);
        s.routePrefix("/standin/ad/", this::portrait);
        s.route("/hcy/mutual/adapter/isbo/openApi/queryUserBenefits", this::userBenefits);
        s.route("/cloudSEE/openApi/querySubscribeRelationV1", this::subscribeRelation);
        s.route("/mcmm/api/v2/IAdvert", this::adverts);
        s.route("/mcmm/api/getAdverts", this::adverts);
    }

    static long num(User u, String key) {
        return u.data.has(key) ? u.data.get(key).getAsLong() : 0;
    }

    static Reply xmlTokenInvalid() {
        return Reply.xml("<result resultCode=\"200000401\"></result>");
    }

    static Reply jsonTokenInvalid() {
        return Reply.json(CloudServer.result("1809010032", "token invalid"));
    }

    private Reply pdsPersonalDisk(Req r) {
        User u = r.user();
        if (u == null) return Reply.json(CloudServer.pds("200000401", "token invalid", null));
        JsonObject d = new JsonObject();
        d.addProperty("diskSize", String.valueOf(num(u, "diskSize")));
        d.addProperty("freeDiskSize", String.valueOf(num(u, "freeDiskSize")));
        d.addProperty("isInfinitePicStorage", "0");
        return Reply.json(CloudServer.pds("0000", "", d));
    }

    private Reply pdsFamilyDisk(Req r) {
        User u = r.user();
        if (u == null) return Reply.json(CloudServer.pds("200000401", "token invalid", null));
        JsonObject d = new JsonObject();
        d.addProperty("diskSize", String.valueOf(num(u, "familyDiskSize")));
        d.addProperty("usedSize", String.valueOf(num(u, "familyUsedSize")));
        return Reply.json(CloudServer.pds("0000", "", d));
    }

    private Reply oseUser(Req r) {
        User u = r.user();
        if (u == null) return xmlTokenInvalid();
        String op = Xml.root(r.text());
        if (!"getDiskInfo".equals(op)) return Reply.xml("<result resultCode=\"9000\"></result>");
        if (!u.phone.equals(r.xml("msisdn"))) return Reply.xml("<result resultCode=\"9003\"></result>");
        return Reply.xml("<result resultCode=\"0\"><diskInfo>" + Xml.el("diskSize", num(u, "diskSize"))
                + Xml.el("freeDiskSize", num(u, "freeDiskSize")) + "</diskInfo></result>");
    }

    private Reply externInfo(Req r) {
        User u = r.user();
        if (u == null) return xmlTokenInvalid();
        return Reply.xml("<result resultCode=\"0\"><qryUserExternInfoRsp>" + Xml.el("portraitUrl", server.url() + "/standin/portrait/" + u.phone + ".png")
                + Xml.el("nickName", u.name) + "</qryUserExternInfoRsp></result>");
    }

    /** a plain square in a colour of the path (avatars, advert pictures) */
    private Reply portrait(Req r) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // Every avatar and advert picture comes out as a 64 by 64 PNG of one colour, taken from
        // the low 24 bits of the absolute hash of the request path, so the same path always gives
        // the same colour; no stored picture is ever read or sent here.
        int c = new Color(Math.abs(r.path.hashCode()) & 0xFFFFFF).getRGB();
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return Reply.bytes("image/png", bos.toByteArray());
    }


    private JsonArray list(User u, String key) {
        return u.data.has(key) ? u.data.getAsJsonArray(key) : new JsonArray();
    }

    private Reply userBenefits(Req r) {
        User u = r.user();
        if (u == null) return jsonTokenInvalid();
        JsonObject o = CloudServer.result("0", "");
        JsonArray members = new JsonArray();
        if (u.data.has("member")) {
            JsonObject m = u.data.getAsJsonObject("member").deepCopy();
            if (!r.json().has("isNeedBenefit") || r.json().get("isNeedBenefit").getAsInt() != 1) m.remove("memberBenefitList");
            else m.add("memberBenefitList", list(u, "benefits"));
            members.add(m);
        }
        o.add("userSubMemberList", members);
        return Reply.json(o);
    }


    private Reply subscribeRelation(Req r) {
        User u = r.user();
        if (u == null) return xmlTokenInvalid();
        StringBuilder sb = new StringBuilder("<result resultCode=\"0\"><querySubscribeRelationResp><contractSubscriptions>");
        if (u.data.has("member")) {
            sb.append(Xml.el("string", u.data.getAsJsonObject("member").get("memberLvName").getAsString()));
        }
        return Reply.xml(sb.append("</contractSubscriptions></querySubscribeRelationResp></result>").toString());
    }

    private Reply adverts(Req r) {
        String pos = r.xml("advertPos");
        JsonObject all = server.seed.getAsJsonObject("adverts");
        StringBuilder sb = new StringBuilder("<result resultCode=\"0\"><advertInfos>");
        if (pos != null && all.has(pos)) {
            for (JsonElement e : all.getAsJsonArray(pos)) {
                JsonObject a = e.getAsJsonObject();
                sb.append("<advertInfo>");
                for (String k : a.keySet()) sb.append(Xml.el(k, a.get(k).getAsString().replace("{server}", server.url())));
                sb.append("</advertInfo>");
            }
        }
        return Reply.xml(sb.append("</advertInfos></result>").toString());
    }
}
