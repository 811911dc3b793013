/*
 * 3DES helpers on the javax.crypto Cipher API, all running in encrypt mode. key24 expands a
 * 16-byte key to 24 bytes, and the ECB and CBC wrappers expect data already a multiple of 8 bytes.
 * mac runs the chained MAC that both PBOC_MAC and DES3MAC use.
 */
package com.lanmenix.nfc;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 双倍长密钥 3DES 加密与 PBOC 的 MAC 计算（数据不足 8 字节倍数时补 80 00...）
 */
public class Des {

    private static byte[] key24(byte[] key16) {
        byte[] k = new byte[24];
        // The 24-byte key is K1 K2 K1: bytes 0-15 followed by bytes 0-7 again, which is the
        // two-key 3DES layout.
        System.arraycopy(key16, 0, k, 0, 16);
        System.arraycopy(key16, 0, k, 16, 8);
        return k;
    }

    private static byte[] crypt(String algorithm, byte[] key, byte[] data, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm);
        // The key spec name must match the cipher family, so "DESede/..." gets a DESede key and
        // anything else gets a DES key.
        String name = algorithm.startsWith("DESede") ? "DESede" : "DES";
        SecretKeySpec spec = new SecretKeySpec(key, name);
        if (iv == null) {
            cipher.init(Cipher.ENCRYPT_MODE, spec);
        } else {
            cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv));
        }
        return cipher.doFinal(data);
    }

    private static byte[] pad(byte[] data) {
        // Always adds at least one byte: 5 bytes pad to 8 with 0x80 at index 5, and 8 bytes pad to
        // 16 with 0x80 at index 8; the rest is zero.
        byte[] out = new byte[(data.length / 8 + 1) * 8];
        System.arraycopy(data, 0, out, 0, data.length);
        out[data.length] = (byte) 0x80;
        return out;
    }

    /** 3DES ECB，数据为 8 字节的倍数 */
    public static byte[] EnCrypt_3DES_DOUBLE(byte[] key16, byte[] data) throws Exception {
        return crypt("DESede/ECB/NoPadding", key24(key16), data, null);
    }

    /** 3DES CBC，数据为 8 字节的倍数 */
    public static byte[] EnCrypt_3DES_DOUBLE_CBC(byte[] key16, byte[] data, byte[] iv) throws Exception {
        return crypt("DESede/CBC/NoPadding", key24(key16), data, iv);
    }

    /**
     * PBOC MAC：补位后以左半密钥做单 DES CBC，最后一块用 3DES，结果 8 字节
     */
    public static byte[] PBOC_MAC(byte[] key16, byte[] data) throws Exception {
        return mac(key16, data, new byte[8], 8);
    }

    /**
     * 写文件的 MAC：以卡片随机数（前 4 字节，后补 0）为初始值计算 PBOC MAC，取前 4 字节
     */
    public static byte[] DES3MAC(byte[] challenge, byte[] data, byte[] key16) throws Exception {
        byte[] iv = new byte[8];
        System.arraycopy(challenge, 0, iv, 0, Math.min(4, challenge.length));
        return mac(key16, data, iv, 4);
    }

    private static byte[] mac(byte[] key16, byte[] data, byte[] iv, int length) throws Exception {
        byte[] padded = pad(data);
        byte[] left = new byte[8];
        System.arraycopy(key16, 0, left, 0, 8);
        byte[] block = iv.clone();
        for (int i = 0; i < padded.length; i += 8) {
            for (int j = 0; j < 8; j++) {
                block[j] ^= padded[i + j];
            }
            // Each chunk is XORed into the running block. Every block except the last is encrypted
            // with single DES under the left 8 key bytes, and the last with full 3DES. For
            // example, 13 bytes pad to 16, so block 1 uses DES and block 2 uses 3DES.
            block = i + 8 < padded.length
                    ? crypt("DES/ECB/NoPadding", left, block, null)
                    : crypt("DESede/ECB/NoPadding", key24(key16), block, null);
        }
        byte[] out = new byte[length];
        System.arraycopy(block, 0, out, 0, length);
        return out;
    }
}
