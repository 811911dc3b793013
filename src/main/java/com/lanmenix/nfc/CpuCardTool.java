/*
 * Sends APDUs to a CPU card over IsoDep and keeps the data part of the last response in one shared
 * static buffer, read with getRecBuff after sendCommand. It also holds the fixed keys and AIDs
 * used when personalising cards, plus helpers that make an 8-byte host random and format bytes as
 * hex.
 */
package com.lanmenix.nfc;

import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * CPU 卡指令的收发：发送 APDU，状态字 9000 为成功，其余返回数据（去掉状态字）留待读取；
 * 以及个人化用到的 AID 和密钥（未个人化卡的出厂值）
 */
public class CpuCardTool {
    /** 安全域出厂密钥（GP 默认 404142...4F） */
    public static final byte[] KEY_ENC = defaultGpKey();
    public static final byte[] KEY_MAC = defaultGpKey();
    /** 白卡密钥 */
    public static final byte[] KEY_CPU_WHILE = filled((byte) 0xFF, 16);
    public static final byte[] KEY_CPU_KEY1 = filled((byte) 0xFF, 16);
    public static final byte[] KEY_CPU_KEY2 = filled((byte) 0xFF, 16);
    public static final byte[] KEY_CPU_KEY3 = filled((byte) 0xFF, 16);
    /** 应用的装载文件 AID 与安全域 AID */
    public static final byte[] AID_FILE = {(byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x53, 0x50, 0x41, 0x00, 0x00, 0x01};
    public static final byte[] AID_SAFE = {(byte) 0xA0, 0x00, 0x00, 0x01, 0x51, 0x00};

    /**
     * Every sendCommand replaces this buffer, so read it before sending the next command.
     */
    private static byte[] recBuff = new byte[0];

    private static byte[] defaultGpKey() {
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) (0x40 + i);
        }
        return key;
    }

    private static byte[] filled(byte b, int length) {
        byte[] key = new byte[length];
        java.util.Arrays.fill(key, b);
        return key;
    }

    public static synchronized boolean sendCommand(IsoDep isoDep, byte[] apdu) throws IOException {
        byte[] response = isoDep.transceive(apdu);
        if (response == null || response.length < 2) {
            recBuff = new byte[0];
            return false;
        }
        // Strips the two status bytes. A response D1 D2 D3 90 00 leaves recBuff = D1 D2 D3 and
        // returns true; with any other status the data is kept the same way but the result is
        // false.
        recBuff = new byte[response.length - 2];
        System.arraycopy(response, 0, recBuff, 0, recBuff.length);
        return response[response.length - 2] == (byte) 0x90 && response[response.length - 1] == 0x00;
    }

    public static synchronized byte[] getRecBuff() {
        return recBuff;
    }

    public static byte[] getHostRandom() {
        byte[] random = new byte[8];
        new SecureRandom().nextBytes(random);
        return random;
    }

    public static String byte2HexStr(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            // Masking to 0..255 makes negative bytes print as two uppercase digits, so {0x0A,
            // (byte) 0xFF} gives "0AFF" and an empty array gives "".
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }
}
