/*
 * Computes the SM2 digest to be signed for raw data under a given certificate. It decodes the
 * Base64 certificate, takes its public key point, and hashes the identity length, identity, curve
 * coefficients, base point and public key into Z. It then returns SM3 of Z followed by the data.
 */
package cn.org.bjca.signet.coss.impl.util;

import android.util.Base64;

import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.util.BigIntegers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import cn.org.bjca.gaia.assemb.exception.PkiException;

/**
 * 原文签名的 SM2 预处理：e = SM3(Z || M)，Z 由默认用户标识与证书公钥算出
 */
public class CertHashUtils {

    /**
     * 16 ASCII bytes.
     */
    private static final byte[] DEFAULT_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);

    public static byte[] computeHash(String certBase64, byte[] data) throws PkiException {
        try {
            Certificate cert = Certificate.getInstance(Base64.decode(certBase64, Base64.NO_WRAP));
            byte[] point = cert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
            // The identity length in bits as two big-endian bytes: 16 bytes give 128 bits, which
            // is {0x00, 0x80}.
            byte[] entl = {(byte) ((DEFAULT_ID.length * 8) >> 8), (byte) (DEFAULT_ID.length * 8)};
            // Coefficients a and b are padded to 32 bytes each; the base point and the public key
            // each contribute their x and y coordinates through xy.
            byte[] z = CryptoUtils.sm3(entl, DEFAULT_ID,
                    BigIntegers.asUnsignedByteArray(32, CryptoUtils.SM2.getCurve().getA().toBigInteger()),
                    BigIntegers.asUnsignedByteArray(32, CryptoUtils.SM2.getCurve().getB().toBigInteger()),
                    xy(CryptoUtils.SM2.getG().getEncoded(false)), xy(point));
            return CryptoUtils.sm3(z, data);
        } catch (RuntimeException e) {
            throw new PkiException("证书格式错误", e);
        }
    }

    private static byte[] xy(byte[] encodedPoint) {
        // Drops the leading format byte of an uncompressed point, turning 65 bytes into 64 bytes
        // of x followed by y.
        return Arrays.copyOfRange(encodedPoint, 1, encodedPoint.length);
    }
}
