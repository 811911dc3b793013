package com.syrirex;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native card OCR engine (library IDCARDDLL, not served), with the entry points
 * the Java wrapper calls. It cannot read printed text: it reads the fields of a card from a QR code
 * on the card image (lines "FIELD=value", FIELD being a TFieldID name), using ZXing. It is an
 * unlicensed trial build and says so in its use-time string.
 */
public class Demo {

    private static final Charset GBK = Charset.forName("GBK");
    private static final Map<Integer, Integer> PARAMS = new HashMap<Integer, Integer>();
    private static final Map<Integer, String> FIELDS = new HashMap<Integer, String>();
    private static Bitmap image;
    private static int engine;
    private static String text = "";

    public static int RECOCRBoot(Context context, String path) {
        return TStatus.TR_OK.nValue;
    }

    public static byte[] GetUseTimeString() {
        return "试用版本（未授权）".getBytes(GBK);
    }

    public static byte[] GetEngineTimeKey() {
        return new byte[0];
    }

    public static int SetSupportEngine(int id) {
        engine = id;
        return TStatus.TR_OK.nValue;
    }

    /**
     * The ID-card engine tells the emblem side by its fields: issue or period without a number.
     */
    public static int GetCardType() {
        if (engine == TengineID.TIDCARD2.nValue && !FIELDS.containsKey(TFieldID.NUM.nValue)
                && (FIELDS.containsKey(TFieldID.ISSUE.nValue) || FIELDS.containsKey(TFieldID.PERIOD.nValue))) {
            return TengineID.TIDCARDBACK.nValue;
        }
        return engine;
    }

    public static int SetParam(int type, int value) {
        PARAMS.put(type, value);
        return TStatus.TR_OK.nValue;
    }

    public static int GetParam(int type) {
        Integer value = PARAMS.get(type);
        return value == null ? 0 : value;
    }

    public static int LoadMemBitMap(Bitmap bitmap) {
        image = bitmap;
        return bitmap == null ? TStatus.TR_FAIL.nValue : TStatus.TR_OK.nValue;
    }

    public static int FreeImage() {
        image = null;
        return TStatus.TR_OK.nValue;
    }

    public static int SaveImage(String path) {
        if (image == null) {
            return TStatus.TR_FAIL.nValue;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return TStatus.TR_OK.nValue;
        } catch (Exception e) {
            return TStatus.TR_FAIL.nValue;
        }
    }

    /**
     * Reads the card fields from the QR code on the loaded image.
     */
    public static int RECOCR() {
        FIELDS.clear();
        text = "";
        Result result = decode();
        if (result == null) {
            return TStatus.TR_FAIL.nValue;
        }
        text = result.getText();
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                try {
                    FIELDS.put(TFieldID.valueOf(line.substring(0, eq).trim()).nValue, line.substring(eq + 1).trim());
                } catch (IllegalArgumentException ignored) {
                    // not a field of this engine
                }
            }
        }
        return FIELDS.isEmpty() ? TStatus.TR_FAIL.nValue : TStatus.TR_OK.nValue;
    }

    private static Result decode() {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (Exception e) {
            return null;
        }
    }

    public static int GetCardNumState() {
        return FIELDS.isEmpty() ? TStatus.TR_FAIL.nValue : TStatus.TR_OK.nValue;
    }

    public static byte[] GetOCRFieldStringBuf(int field) {
        String value = FIELDS.get(field);
        return (value == null ? "" : value).getBytes(GBK);
    }

    public static byte[] GetOCRStringBuf() {
        return text.getBytes(GBK);
    }

    /**
     * Where the card (its code) lies against the scan frame: bit 1 left, 2 top, 4 right, 8 bottom
     * edge inside the frame, 16 the code is sharp enough to read; 31 is a card fully in the frame.
     */
    public static int BankJudgeExist4Margin(int left, int top, int right, int bottom) {
        Result result = decode();
        if (result == null || result.getResultPoints() == null) {
            return 0;
        }
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -1, maxY = -1;
        for (ResultPoint p : result.getResultPoints()) {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }
        return (minX >= left ? 1 : 0) | (minY >= top ? 2 : 0) | (maxX <= right ? 4 : 0) | (maxY <= bottom ? 8 : 0) | 16;
    }

    public static int GetHeadImgBufSize() {
        return 0;
    }

    public static byte[] GetHeadImgBuf() {
        return null;
    }

    public static int GetFieldImageSize() {
        return 0;
    }

    public static byte[] GetFieldImage(int field) {
        return null;
    }
}
