/*
 * Checks an authentication certificate string against an HMAC-SHA256 tag computed with an
 * application key, and SM2-encrypts data to the public key held in that certificate's DER part.
 * The first dot-separated segment is the certificate; verify also reads the second as the tag.
 * Errors of any kind become false or null instead of exceptions.
 */
package cn.org.bjca.identifycore.util;

import android.util.Base64;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 认证证书：格式为 Base64(证书 DER) + "." + Base64(以应用密钥算出的 HMAC-SHA256)。
 * 数据以证书中的 SM2 公钥加密（C1C3C2）。
 */
public class CryptoUtil {

    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");

    /**
     * 以应用密钥核验证书完整性
     */
    public static boolean verify(byte[] aesKey, String cert) {
        if (aesKey == null || aesKey.length == 0 || cert == null || !cert.contains(".")) {
            return false;
        }
        try {
            // A trailing dot leaves only one part because split drops trailing empty strings, so
            // parts[1] throws and the catch returns false; segments after the second are ignored.
            String[] parts = cert.split("\\.");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(aesKey, "HmacSHA256"));
            byte[] expected = mac.doFinal(Base64.decode(parts[0], Base64.NO_WRAP));
            return MessageDigest.isEqual(expected, Base64.decode(parts[1], Base64.NO_WRAP));
        } catch (Exception e) {
            return false;
        }
    }

    public static byte[] encrypt(String cert, byte[] data) {
        try {
            Certificate certificate = Certificate.getInstance(Base64.decode(cert.split("\\.")[0], Base64.NO_WRAP));
            ECDomainParameters domain = new ECDomainParameters(SM2);
            ECPublicKeyParameters key = new ECPublicKeyParameters(
                    SM2.getCurve().decodePoint(certificate.getSubjectPublicKeyInfo().getPublicKeyData().getBytes()), domain);
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
            // With C1C3C2 and SM2Engine's default SM3 digest, the output is the 65-byte point C1,
            // then the 32-byte C3, then C2, so it is 97 bytes longer than data.
            return engine.processBlock(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
