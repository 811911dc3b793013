/*
 * Encodes a bitmap as JPEG at quality 90, then as Base64 without line breaks; a null or recycled
 * bitmap yields an empty string.
 */
package cn.org.bjca.signet.component.ocr.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转 Base64（JPEG）
 */
public class BitmapUtils {

    public static String toBase64(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
