/*
 * Forwards to android.util.Base64 unchanged, so flag meanings and the IllegalArgumentException
 * that decode throws on bad input come from the platform.
 */
package com.huawei.mcs.cloud.msg.base.mms;

/**
 * 彩信附件等二进制内容的 Base64 编解码，flags 同 android.util.Base64（2 为不换行）
 */
public class Base64 {

    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}
