package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

/**
 * Scan: a camera frame holding a QR code of a web address opens that page (not logged in);
 * the QR code of the web login, confirmed in ScanLogin (logged in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class ScanTest {

    @After
    public void forgetLogin() {
        CardTestSupport.forgetLogin();
    }

    /** A preview frame (NV21: luminance, then chroma at 128) showing the QR code of text. */
    static byte[] frameOf(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /** Opens the scanner and hands its camera one frame showing the QR code of text. */
    static Scan scan(String text) throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Scan scan = Robolectric.buildActivity(Scan.class).setup().get();
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        scan.surfaceCreated(preview.getHolder());

        Field field = Scan.class.getDeclaredField("captureHandler");
        field.setAccessible(true);
        Handler captureHandler = (Handler) field.get(scan);
        captureHandler.obtainMessage(R.id.decode, 400, 400, frameOf(text, 400, 400)).sendToTarget();
        return scan;
    }

    @Test
    public void aWebLoginQrCodeIsConfirmedInScanLogin() throws Exception {
        CardTestSupport.startServer();
        CardTestSupport.next(AccountLoginTest.login("20230001", "Campus@2023"), Main.class);
        String page = Address.SERVER_GATEWAY + "/h5/qrlogin?qrcodeToken=qr-login-0001";
        // The web login's code carries its token; its address is a fixed one, because zxing finds
        // no code in a few percent of such frames and the stand-in's port (in the address) changes.
        Scan scan = scan("https://portal.example/h5/qrlogin?qrcodeToken=qr-login-0001");
        CardTestSupport.await(scan::isFinishing);
        assertTrue("scan: " + ShadowToast.getTextOfLatestToast(), shadowOf(scan).peekNextStartedActivity() != null);
        ScanLogin login = CardTestSupport.next(scan, ScanLogin.class);
        login.findViewById(R.id.scan_login_confirm).performClick();
        CardTestSupport.await(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        try (Scanner in = new Scanner(new URL(page).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("confirmed"));
        }
    }

    @Test
    public void aScannedWebAddressOpensInTheH5Container() throws Exception {
        String url = "https://portal.example/app/lessons";
        Scan scan = scan(url);

        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(scan).peekNextStartedActivity() == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Intent page = shadowOf(scan).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(url, page.getStringExtra("Url"));
    }
}
