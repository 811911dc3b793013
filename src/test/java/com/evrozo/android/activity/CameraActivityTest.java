/*
 * Checks that a card photographed in take mode comes back from CameraActivity as an InfoCollection
 * of parsed fields. card draws a white 800×600 bitmap, optionally with a centred QR code of the
 * given text. take installs that bitmap as CameraView's scene, starts the activity with a
 * TAKE-mode EngineConfig for an ID card reader, presses the shutter and reads the "info" extra
 * from the result intent. The test compares the fields read from a QR card with a status of 0 for
 * a blank one.
 */
package com.evrozo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.evrozo.android.cameraview.CameraView;
import com.evrozo.android.cameraview.ViewIds;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.InfoCollection;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syrirex.IdCardReaderImpl;
import com.syrirex.TFieldID;
import com.syrirex.TengineID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

// A card photographed in take mode goes through the engine stand-in and comes back as fields
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * Places the 240×240 code at (280, 180), which centres it: (800 − 240) / 2 = 280 and (600 −
     * 240) / 2 = 180. The UTF-8 hint lets non-ASCII text be encoded, and null text leaves a plain
     * white card.
     */
    public static Bitmap card(String text) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int x = 0; x < 240; x++) {
                for (int y = 0; y < 240; y++) {
                    bitmap.setPixel(280 + x, 180 + y, m.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        }
        return bitmap;
    }

    /**
     * The scene must be set before the activity is built, because the shutter photographs whatever
     * scene is current.
     */
    private InfoCollection take(Bitmap scene) {
        CameraView.setScene(scene);
        EngineConfig config = new EngineConfig(new IdCardReaderImpl(), TengineID.TIDCARD2);
        config.setMode(EngineConfig.EngingModeType.TAKE);
        Intent intent = new Intent().putExtra(EngineConfig.class.getSimpleName(), config);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        assertFalse(activity.releaseVersion);
        activity.findViewById(ViewIds.shutter).performClick();
        // Idling the main looper lets the capture finish and set the activity's result before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (InfoCollection) shadowOf(activity).getResultIntent().getSerializableExtra("info");
    }

    @Test
    public void takesIdCardFields() throws Exception {
        // Camera permission is granted first, so the activity can open the camera rather than ask
        // for access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The card holds three KEY=value lines; the checks expect status 200, the name and number
        // fields taken from the lines with those keys, and a front-side card type.
        InfoCollection info = take(card("NAME=张三\nNUM=11010519491231002X\nADDRESS=北京市西城区示例路1号"));
        assertEquals(200, info.getStatusCode());
        assertEquals("张三", info.getField(TFieldID.NAME));
        assertEquals("11010519491231002X", info.getField(TFieldID.NUM));
        assertEquals(InfoCollection.IDCardType.IDFRONT, info.getCardType());

        // A card with no code gives status 0 instead of 200.
        InfoCollection blank = take(card(null));
        assertEquals(0, blank.getStatusCode());
    }
}
