/*
 * Checks the receive-money QR code and the identity QR code by reading the drawn bitmaps back with
 * ZXing. Each decoded text is compared with plaintext built from cached answer fields, or with a
 * fresh DES encryption of those fields. The two activity controllers are kept in fields, so @After
 * can destroy both screens even when an assertion fails partway through. Afterwards the server is
 * reseeded for the next test.
 */
package com.lanmenix.account;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanmenix.common.MyQrCode;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.EncryptUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountCollectTest {
    /**
     * This controller stays null until the test builds the screen; close() skips any screen that
     * was never built.
     */
    private ActivityController<AccountCollect> receive;
    private ActivityController<MyQrCode> identity;

    @After
    public void close() {
        // both screens stop their refresh timers when destroyed
        if (receive != null) {
            receive.pause().stop().destroy();
        }
        if (identity != null) {
            identity.pause().stop().destroy();
        }
        // Restarts the server from seed data, because the wallet change may have altered what it
        // holds.
        CardTestSupport.startServer();
    }

    /**
     * Copies the ImageView's bitmap into ARGB ints, row by row with a stride of the bitmap width,
     * and decodes them as a QR code. The call throws if the drawable is not a BitmapDrawable or if
     * no code is found.
     */
    private static String qr(View image) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels);
        // a drawn code, not a photo of one: read its modules straight
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /**
     * A depth-first search that returns the first ListView in a view tree, or null if there is
     * none. The loop condition also checks that the view is a ViewGroup, so a leaf view ends the
     * search at once.
     */
    private static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /** The receive-money QR of the chosen wallet, and the identity QR with its refreshed time. */
    @Test
    public void receiveQrFollowsTheWalletAndIdentityQrIsRefreshed() throws Exception {
        AccountMain main = CardTestSupport.login("100001", "111111");
        ((ListView) main.findViewById(R.id.account_fragment_list)).performItemClick(null, 6, 6);
        // The screen is built directly rather than through next(), so its controller ends up in
        // the receive field for close().
        receive = Robolectric.buildActivity(AccountCollect.class, await(() -> shadowOf(main).getNextStartedActivity())).setup();
        AccountCollect collect = receive.get();
        assertEquals("现金钱包", ((TextView) collect.findViewById(R.id.account_collect_wallet_name)).getText().toString());
        // the first code already carries a fresh QR time, encrypted with the scanner's key
        ImageView image = collect.findViewById(R.id.account_collect_image);
        // await retries only while the drawable is null. Once a drawable is set, a decode failure
        // throws straight out of await instead of being retried.
        String cash = await(() -> image.getDrawable() == null ? null : qr(image));
        com.lanmenix.util.ActivityHelper cached = new com.lanmenix.util.ActivityHelper(collect);
        // The expected plaintext is a set of fields joined by ';', ending with the QRTime cached
        // from the GetQRInfo answer. The drawn code is decrypted with the receive screen's key.
        assertEquals("1001;1;100001;1000011;1;" + cached.getValue("GetQRInfo", "QRTime"), EncryptUtil.DesDecode("azbycxdwevfugthsirjqkplo", cash));
        // Without this check, both sides of the previous assertion could match even though no time
        // had been cached.
        assertNotEquals("", cached.getValue("GetQRInfo", "QRTime"));
        collect.findViewById(R.id.account_collect_change).performClick();
        // The wallet picker is a dialog, so its list has to be found inside the dialog window's
        // decor view.
        ListView wallets = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(3, wallets.getAdapter().getCount());
        wallets.performItemClick(null, 1, 1);
        assertEquals("补助钱包", ((TextView) collect.findViewById(R.id.account_collect_wallet_name)).getText().toString());
        // After the second wallet is picked, the drawn code must differ from the one decoded for
        // the first wallet.
        assertNotEquals(cash, qr(collect.findViewById(R.id.account_collect_image)));

        // the profile as the "我的" tab opens it
        AccountDetail detail = Robolectric.buildActivity(AccountDetail.class,
                new Intent(main, AccountDetail.class).putExtra("AccName", "张三")).setup().get();
        // rows with dividers between them: photo, name, my QR code
        ((ViewGroup) detail.findViewById(R.id.account_detail_per_area)).getChildAt(4).performClick();
        // getNextStartedActivity pops queued intents in order, so the loop discards any that were
        // started earlier until it reaches the MyQrCode intent.
        Intent open = shadowOf(detail).getNextStartedActivity();
        while (!MyQrCode.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(detail).getNextStartedActivity();
        }
        // Kept in the identity field, so close() stops the screen's refresh timer.
        identity = Robolectric.buildActivity(MyQrCode.class, open).setup();
        MyQrCode code = identity.get();
        assertEquals("张三", ((TextView) code.findViewById(R.id.my_qr_code_name)).getText().toString());
        assertEquals("计算机学院", ((TextView) code.findViewById(R.id.my_qr_code_dep)).getText().toString());
        // the timer's GetQRInfo redraws the code with the server's QR time (until its answer comes, the
        // cache still holds the receive screen's time)
        com.lanmenix.util.ActivityHelper cache = new com.lanmenix.util.ActivityHelper(code);
        // The match is made on encrypted text, so it relies on DesEncrypt giving the same output
        // for the same input and key. Polling continues until the redrawn code carries the cached
        // ClientID and QRTime.
        await(() -> EncryptUtil.DesEncrypt(cache.getValue("AccountLogin", "ClientID") + ";2;100001;" + cache.getValue("GetQRInfo", "QRTime"),
                "QR_CODE_KEY_PLACEHOLDER!").equals(qr(code.findViewById(R.id.my_qr_code_image))));
    }
}
