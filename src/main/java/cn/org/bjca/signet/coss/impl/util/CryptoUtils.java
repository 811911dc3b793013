/*
 * Client-side SM2 arithmetic for split-key signing on the sm2p256v1 curve, using Bouncy Castle and
 * SM3. deriveSecret hashes the device number, stored random bytes and PIN into a 32-byte secret.
 * clientKey turns that secret into the scalar d1 that computeClientSecret and coSign both use, so
 * the same three inputs always give the same d1. encrypt separately seals strings with AES-GCM
 * under a key rebuilt from device identifiers on each call. RANDOM is a single SecureRandom shared
 * by every random draw.
 */
package cn.org.bjca.signet.coss.impl.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import cn.org.bjca.gaia.assemb.exception.PkiException;

/**
 * SM2 协同签名的客户端部分：私钥 d = (d1·d2)^-1 - 1 分在两端，客户端分量 d1 由设备号、随机数与 PIN 派生，
 * 从不离开设备；服务端持有 d2 与签名随机数 k1。
 */
public class CryptoUtils {

    /**
     * Public so that CertHashUtils can reuse the curve coefficients and base point.
     */
    public static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    /**
     * The group order; all scalars here are reduced modulo this value.
     */
    private static final BigInteger N = SM2.getN();
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A length of 0 gives an empty array; a negative length throws NegativeArraySizeException.
     */
    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /**
     * Parts are fed in order with no separators, so sm3({1,2},{3}) equals sm3({1},{2,3}). A null
     * part throws NullPointerException. The output is always 32 bytes.
     */
    public static byte[] sm3(byte[]... parts) {
        SM3Digest digest = new SM3Digest();
        for (byte[] part : parts) {
            digest.update(part, 0, part.length);
        }
        byte[] out = new byte[32];
        digest.doFinal(out, 0);
        return out;
    }

    /**
     * 派生客户端密钥分量
     */
    public static byte[] deriveSecret(byte[] imei, byte[] random, byte[] pin) throws PkiException {
        // Only random is checked; a null imei or pin fails later inside sm3 with
        // NullPointerException.
        if (random == null || random.length == 0) {
            throw new PkiException("本地无密钥数据");
        }
        // A wrong PIN is not detected here: it simply yields a different secret and therefore a
        // different d1.
        return sm3(imei, random, pin);
    }

    private static BigInteger clientKey(byte[] secret) {
        // Maps any value into 1..N-1: the reduction mod (N-1) gives 0..N-2, then 1 is added. For
        // example, a secret equal to N-1 reduces to 0 and becomes 1. So d1 is never zero and
        // always has an inverse modulo the prime group order.
        return new BigInteger(1, secret).mod(N.subtract(BigInteger.ONE)).add(BigInteger.ONE);
    }

    /**
     * 客户端公钥分量 P1 = d1^-1·G（非压缩编码）
     */
    public static byte[] computeClientSecret(byte[] secret) throws PkiException {
        // normalize gives affine coordinates before encoding; the result is 65 bytes, the byte
        // 0x04 followed by x and y.
        return SM2.getG().multiply(clientKey(secret).modInverse(N)).normalize().getEncoded(false);
    }

    /**
     * 客户端签名：服务端给出 Q1 = k1·G 与待签哈希 e，返回 r、s2 = d1·k3、s3 = d1·(r + k2)
     */
    public static byte[][] coSign(byte[] signParam, byte[] secret, byte[] hash) throws PkiException {
        try {
            // decodePoint rejects bytes that are not a valid curve point with a runtime exception,
            // which the catch below turns into PkiException.
            ECPoint q1 = SM2.getCurve().decodePoint(signParam);
            BigInteger d1 = clientKey(secret);
            // The hash is read as an unsigned big-endian integer and is not reduced before it is
            // added to x.
            BigInteger e = new BigInteger(1, hash);
            BigInteger k2;
            BigInteger k3;
            BigInteger r;
            // Each attempt draws fresh k2 and k3 in 1..N-1, computes the point k3·Q1 + k2·G, and
            // sets r = (x + e) mod N.
            do {
                k2 = BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), RANDOM);
                k3 = BigIntegers.createRandomInRange(BigInteger.ONE, N.subtract(BigInteger.ONE), RANDOM);
                ECPoint point = q1.multiply(k3).add(SM2.getG().multiply(k2)).normalize();
                r = point.getAffineXCoord().toBigInteger().add(e).mod(N);
            } while (r.signum() == 0);
            // d1 scales both s2 and s3, so a wrong PIN changes them, while r depends only on the
            // random values, Q1 and e.
            BigInteger s2 = d1.multiply(k3).mod(N);
            BigInteger s3 = d1.multiply(r.add(k2)).mod(N);
            // Each value is left-padded to exactly 32 bytes, in the order r, s2, s3.
            return new byte[][]{BigIntegers.asUnsignedByteArray(32, r), BigIntegers.asUnsignedByteArray(32, s2),
                    BigIntegers.asUnsignedByteArray(32, s3)};
        } catch (RuntimeException e) {
            throw new PkiException("签名参数错误", e);
        }
    }

    /**
     * 以设备绑定的密钥加密（AES-GCM），结果为 Base64(iv || 密文)
     */
    public static String encrypt(Context context, String plain) throws PkiException {
        try {
            // A fresh 12-byte IV on every call, so encrypting the same text twice gives different
            // output.
            byte[] iv = randomBytes(12);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // A 128-bit tag, so GCM appends 16 tag bytes after the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, deviceKey(context), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout is the 12-byte IV, then ciphertext and tag. Example: 5 bytes of UTF-8 give 12
            // + 5 + 16 = 33 bytes, which is 44 Base64 characters.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new PkiException("加密失败", e);
        }
    }

    private static SecretKeySpec deviceKey(Context context) throws PkiException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The key is derived from ANDROID_ID, the device number from DeviceInfo and the package
        // name, hashed together; changing any one of them gives a different key.
        byte[] key = sm3(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8), DeviceInfo.getImei(context).getBytes(StandardCharsets.UTF_8),
                context.getPackageName().getBytes(StandardCharsets.UTF_8));
        // AES-128 key made from the first 16 of the 32 digest bytes.
        return new SecretKeySpec(key, 0, 16, "AES");
    }
}
