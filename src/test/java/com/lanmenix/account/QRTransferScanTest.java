/*
 * Tests paying a receive QR code. A collect screen renders an account's code as a bitmap, a
 * logged-in account opens the scanner, show feeds that bitmap to the scanner's decoder as a camera
 * frame, and the transfer screen that follows is filled and confirmed with a pay password. The
 * first test refuses a code from another platform, pays another account twice and then queries
 * that account's wallet balance. The second pays the account's own code from a different wallet.
 */
package com.lanmenix.account;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.enterInDialog;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanmenix.common.SuccessActivity;
import com.lanmenix.qr.EncodeQr;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.utility.EncryptUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class QRTransferScanTest {

    /**
     * SessionManager is reached through a static getInstance, so observers left on it would still
     * be there in the next test.
     */
    @After
    public void tearDown() {
        CardTestSupport.destroyScreens();
        com.lanmenix.util.SessionManager.getInstance().deleteObservers();
    }

    /**
     * Shows the camera a frame (its luminance, as NV21) of the picture of a QR code, turned a quarter at a time until a
     * reader can read it, as a user turns the phone: a few codes aren't found in one frame held one way.
     */
    private static void show(QRTransferScan scan, Bitmap code) throws Exception {
        // The scanner is told its preview surface exists before any frame is sent; the decoder
        // handler used below is reached through scan.getHandler().
        scan.surfaceCreated(((SurfaceView) scan.findViewById(R.id.qr_scan_preview)).getHolder());
        int w = code.getWidth();
        int h = code.getHeight();
        // getPixels fills one ARGB int per pixel, row after row.
        int[] pixels = new int[w * h];
        code.getPixels(pixels, 0, w, 0, 0, w, h);
        // An NV21 frame is w*h luminance bytes followed by w*h/2 chroma bytes; the chroma part
        // stays zero, and PlanarYUVLuminanceSource reads only the luminance plane.
        byte[] frame = new byte[w * h * 3 / 2 + 1];
        for (int turn = 0; turn < 4; turn++) {
            for (int i = 0; i < w * h; i++) {
                // Casting to byte keeps the lowest 8 bits, the blue channel, which serves as
                // luminance for a black-and-white code: black 0xFF000000 gives 0, and white
                // 0xFFFFFFFF gives -1, read as 255.
                frame[i] = (byte) pixels[i];
            }
            // At most four tries are made, stopping at the first orientation the reader decodes.
            // If none decodes, the frame keeps the last orientation written.
            try {
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(frame, w, h, 0, 0, w, h, false))));
                break;
            } catch (ReaderException e) {
                // the codes are square: the picture turned a quarter
                int[] turned = new int[w * h];
                for (int i = 0; i < w * h; i++) {
                    // Row r and column c of the result take the pixel at row w-1-c, column r, a
                    // quarter turn clockwise that holds only for square pictures. With w=h=3, i=0
                    // takes pixels[6], the bottom-left corner.
                    turned[i] = pixels[(w - 1 - i % w) * w + i / w];
                }
                pixels = turned;
            }
        }
        // The frame goes to the handler held in the private field "decoder" of the scanner's
        // handler, reached by reflection; arg1 and arg2 carry width and height, and obj carries
        // the frame.
        Field decoder = scan.getHandler().getClass().getDeclaredField("decoder");
        decoder.setAccessible(true);
        ((Handler) decoder.get(scan.getHandler())).obtainMessage(R.id.decode, w, h, frame).sendToTarget();
    }

    /** 王五 shows his receive code; 100001 scans it from the account home and pays him twice (a wrong pay password is refused); a code of another platform is refused. */
    @Test
    public void scannedPayeeGetsTheTransfer() throws Exception {
        AccountMain payee = CardTestSupport.login("100003", "222222");
        ((ListView) payee.findViewById(R.id.account_fragment_list)).performItemClick(null, 6, 6);
        ImageView image = next(payee, AccountCollect.class).findViewById(R.id.account_collect_image);
        // Polls until the collect screen has set its image, then returns that bitmap.
        Bitmap code = await(() -> image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap());

        AccountMain main = CardTestSupport.signIn("100001", "111111");
        // Registers camera 0 with Robolectric so the scanner finds a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ((ListView) main.findViewById(R.id.account_fragment_list)).performItemClick(null, 7, 7);
        QRTransferScan foreign = next(main, QRTransferScan.class);
        // This code is made by EncodeQr from a DES-encrypted payload rather than taken from a
        // collect screen, and scanning it must end in the other-platform toast.
        show(foreign, new EncodeQr(foreign).encode(EncryptUtil.DesEncrypt("9999;1;100003;1000031;1;20260101000000", "azbycxdwevfugthsirjqkplo"), 5));
        await(() -> ShadowToast.showedToast("不同平台的账户不可转账"));
        // The refused scanner is taken down by hand before the next scanner is opened.
        CardTestSupport.controllerOf(foreign).pause().stop().destroy();

        // The two amounts add up to 12.50, and the final balance check of 1012.50 includes both.
        String[] amounts = {"10", "2.50"};
        for (String amount : amounts) {
            ((ListView) main.findViewById(R.id.account_fragment_list)).performItemClick(null, 7, 7);
            QRTransferScan scan = next(main, QRTransferScan.class);
            show(scan, code);
            QRTransfer transfer = next(scan, QRTransfer.class);
            assertEquals("王五", ((TextView) transfer.findViewById(R.id.qr_transfer_acc_name)).getText().toString());
            ((TextView) transfer.findViewById(R.id.qr_transfer_money)).setText(amount);
            // Only the first round tries a wrong pay password first; both rounds then confirm with
            // the right one.
            if (amount.equals("10")) {
                transfer.findViewById(R.id.qr_transfer_confirm).performClick();
                enterInDialog("000000");
                await(() -> ShadowToast.showedToast("交易密码错误"));
            }
            transfer.findViewById(R.id.qr_transfer_confirm).performClick();
            enterInDialog("123456");
            SuccessActivity done = next(transfer, SuccessActivity.class);
            assertEquals("转账成功", ((TextView) done.findViewById(R.id.success_msg)).getText().toString());
            assertEquals(amount + " 元", ((TextView) done.findViewById(R.id.success_info_value)).getText().toString());
            // closing the result closes the transfer and the scanner
            done.findViewById(R.id.success_back).performClick();
            // Idling runs the finish calls posted by the result screen, so both screens report
            // isFinishing.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(transfer.isFinishing() && scan.isFinishing());
            // Each round's screens are destroyed so the next round opens a new scanner and
            // transfer screen.
            CardTestSupport.controllerOf(transfer).pause().stop().destroy();
            CardTestSupport.controllerOf(scan).pause().stop().destroy();
        }

        ActivityHelper helper = new ActivityHelper(main);
        // The request runs on its own thread and is joined, so it has finished before getList
        // reads its result.
        Thread query = new Thread(() -> helper.request("GetWalletMoney", RequestBuilder.getWalletMoney("100003")));
        query.start();
        query.join();
        ArrayList<HashMap<String, String>> wallets = new ArrayList<>();
        helper.getList("GetWalletMoney", wallets);
        // The payee's first wallet must show the 12.50 paid in the two rounds above.
        assertEquals("1012.50", wallets.get(0).get("WalletMoney"));
    }

    /** 100001 scans his own receive code: the paying wallet offered is another of his wallets, and the transfer goes through. */
    @Test
    public void ownCodeIsPaidFromAnotherWallet() throws Exception {
        AccountMain main = CardTestSupport.login("100001", "111111");
        ((ListView) main.findViewById(R.id.account_fragment_list)).performItemClick(null, 6, 6);
        ImageView image = next(main, AccountCollect.class).findViewById(R.id.account_collect_image);
        Bitmap code = await(() -> image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap());

        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ((ListView) main.findViewById(R.id.account_fragment_list)).performItemClick(null, 7, 7);
        QRTransferScan scan = next(main, QRTransferScan.class);
        show(scan, code);
        QRTransfer transfer = next(scan, QRTransfer.class);
        // Paying one's own code offers "补助钱包" as the source wallet.
        assertEquals("补助钱包", ((TextView) transfer.findViewById(R.id.qr_transfer_wallet_name)).getText().toString());
        ((TextView) transfer.findViewById(R.id.qr_transfer_money)).setText("5");
        transfer.findViewById(R.id.qr_transfer_confirm).performClick();
        enterInDialog("123456");
        SuccessActivity done = next(transfer, SuccessActivity.class);
        assertEquals("转账成功", ((TextView) done.findViewById(R.id.success_msg)).getText().toString());
    }
}
