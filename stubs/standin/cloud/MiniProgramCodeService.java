/*
 * Stand-in server part (not the app's code): the chat-app mini-program code service of the cloud
 * (/csbo/api/wechat/getacode). A module of CloudServer (one line in CloudServer.modules()).
 */
package standin.cloud;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Stand-in for the mini-program code service: for a signed-in caller (x-m4c-account and
 * x-m4c-token, each Base64) it draws the code of a page with its scene as a PNG of the asked
 * width; the chat app's own code format can't be had, so the picture is a QR code of
 * "page?scene=scene". A caller without a valid token gets an error answer in JSON.
 */
public class MiniProgramCodeService implements CloudServer.Module {

    @Override
    public void register(CloudServer server) {
        server.route("/csbo/api/wechat/getacode", r -> {
            CloudServer.User u = r.server.tokens.get(decode(r.header("x-m4c-token")));
            if (u == null || !u.phone.equals(decode(r.header("x-m4c-account")))) {
                JsonObject error = new JsonObject();
                error.addProperty("errcode", 40001);
                error.addProperty("errmsg", "invalid credential");
                return CloudServer.Reply.json(error);
            }
            JsonObject req = r.json();
            int width = req.has("width") ? Integer.parseInt(req.get("width").getAsString()) : 430;
            String content = req.get("page").getAsString() + "?scene=" + req.get("scene").getAsString();
            return CloudServer.Reply.bytes("image/png", png(content, width));
        });
    }

    private static String decode(String base64) {
        try {
            return base64 == null ? "" : new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static byte[] png(String content, int width) throws WriterException, IOException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width);
        BufferedImage image = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
