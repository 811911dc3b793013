/*
 * Builds a QR code bitmap in three steps. ZXing encodes the content into a bit matrix, and each
 * module is then painted with the given dark or light colour. An optional logo is then scaled into
 * the centre. An encoding failure yields null instead of an exception.
 */
package com.chinamobile.mcloud.sdk.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具：用ZXing生成二维码图片，中间可放一个logo
 */
public class CloudSdkZxingUtil {

    /**
     * @param errorCorrection 容错级别 L/M/Q/H
     * @param margin          空白边距
     * @param logoPercent     logo宽度占二维码宽度的比例
     * @return 生成失败时返回null
     */
    public static Bitmap createLogoQRCodeBitmap(String content, int width, int height, String characterSet,
                                                String errorCorrection, String margin, int colorBlack, int colorWhite,
                                                Bitmap logo, float logoPercent) {
        // The hints pass the charset, the error-correction level and the quiet-zone margin to the
        // encoder as given.
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            // The matrix is produced at the requested width and height, so the loop below can read
            // it pixel by pixel.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        // Row-major buffer: pixel (x, y) sits at y * width + x, which is the layout setPixels
        // expects with stride width.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null && logoPercent > 0) {
            // Example: a 400 x 400 code with logoPercent 0.2 gives an 80 x 80 logo at left = top =
            // 160, covering 160 to 240.
            int logoWidth = (int) (width * logoPercent);
            int logoHeight = (int) (height * logoPercent);
            int left = (width - logoWidth) / 2;
            int top = (height - logoHeight) / 2;
            // A null source rect draws the whole logo, scaled into the destination rect.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoWidth, top + logoHeight), null);
        }
        return bitmap;
    }
}
