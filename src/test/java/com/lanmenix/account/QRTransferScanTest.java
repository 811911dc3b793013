package com.lanmenix.account;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.enterInDialog;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanmenix.common.SuccessActivity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.utility.EncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QRTransferScanTest {

    /** Shows the camera a frame (NV21, 400x400) holding the payee QR of these fields, encrypted as the scan screen decrypts it. */
    private static void show(QRTransferScan scan, String fields) throws Exception {
        byte[] frame = frame(fields);
        Field decoder = scan.getHandler().getClass().getDeclaredField("decoder");
        decoder.setAccessible(true);
        ((Handler) decoder.get(scan.getHandler())).obtainMessage(R.id.decode, 400, 400, frame).sendToTarget();
    }

    private static byte[] frame(String fields) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(EncryptUtil.DesEncrypt(fields, "azbycxdwevfugthsirjqkplo"), BarcodeFormat.QR_CODE, 400, 400);
        byte[] frame = new byte[400 * 400 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < 400 * 400; i++) {
            frame[i] = (byte) (code.get(i % 400, i / 400) ? 0 : 255);
        }
        return frame;
    }

    /** Whether the scanner's reader finds a code in the frame: it misses a few percent of such frames, which a camera would shoot again. */
    private static boolean readable(String fields) throws Exception {
        try {
            new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(frame(fields), 400, 400, 0, 0, 400, 400, false))));
            return true;
        } catch (ReaderException e) {
            return false;
        }
    }

    /** J58: a payee QR of another platform is refused; a valid one opens the transfer to that payee, which the server carries out. */
    @Test
    public void scannedPayeeGetsTheTransfer() throws Exception {
        CardTestSupport.login("100001", "111111");
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ActivityController<QRTransferScan> controller = Robolectric.buildActivity(QRTransferScan.class).setup();
        QRTransferScan scan = controller.get();
        // the payee's phone fetches the token of its receive-money QR
        ActivityHelper payee = new ActivityHelper(scan);
        String token;
        do { // the payee's QR is refreshed until the test's frames of it are readable
            Thread t = new Thread(() -> payee.request("GetQRInfo", RequestBuilder.getQRInfo()));
            t.start();
            t.join();
            token = payee.getField("GetQRInfo", "QRTime");
        } while (!readable("9999;1;100003;1000031;1;" + token) || !readable("1001;1;100003;1000031;1;" + token));
        scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.qr_scan_preview)).getHolder());

        show(scan, "9999;1;100003;1000031;1;" + token);
        await(() -> ShadowToast.showedToast("不同平台的账户不可转账"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show(scan, "1001;1;100003;1000031;1;" + token);
        QRTransfer transfer = next(scan, QRTransfer.class);
        assertEquals("王五", ((TextView) transfer.findViewById(R.id.qr_transfer_acc_name)).getText().toString());

        ((TextView) transfer.findViewById(R.id.qr_transfer_money)).setText("10");
        transfer.findViewById(R.id.qr_transfer_confirm).performClick();
        enterInDialog("123456");
        Intent done = await(() -> shadowOf(transfer).getNextStartedActivity());
        assertEquals(SuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("转账成功", done.getStringExtra("Msg"));
        controller.pause().stop().destroy();
    }
}
