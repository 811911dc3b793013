/*
 * One Robolectric test of ScanPay, paying a merchant order from the card's wallet against the
 * server CardTestSupport starts. Calls made through LoginHelper look up the account, its card and
 * each order first. ScanPay is then opened with the order number and amount in its CategoryID
 * extra. An amount above the balance is refused. A payable one is confirmed with the password and
 * leads to PaySuccess, and choosing the card again shows the balance after the payment.
 */
package com.lanmenix.easytong;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.enterInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Command;
import com.lanmenix.utility.LoginHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanPayTest {

    @After
    public void restart() {
        ShadowToast.reset();
        CardTestSupport.startServer();
    }

    /** What the screen that decoded the merchant's QR (absent: nothing opens ScanPay) fetches first, then the pay screen. */
    private static ScanPay open(LoginHelper api, Activity home, String order, String fen) {
        // Each order is fetched for account 100001 before its pay screen opens, and the request
        // must succeed.
        assertTrue(api.sendGetRequest("GetOrderByNum", Command.getOrderByNumCommand("100001", order, "1000011")));
        // CategoryID carries the order number at index 4 and the amount at index 5; the other
        // entries are empty.
        return Robolectric.buildActivity(ScanPay.class, new Intent(home, ScanPay.class)
                .putExtra("CategoryID", new String[]{"", "", "", "", order, fen})).setup().get();
    }

    /** A merchant order paid by QR from the card's wallet; an order above the balance is refused. */
    @Test
    public void orderIsPaidFromTheWallet() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CardTestSupport.startServer();
        LoginHelper api = new LoginHelper(home);
        // The account of 20230001 and its card are looked up first, and both requests must
        // succeed.
        assertTrue(api.sendGetRequest("GetAccInfoByPercode", Command.creator(new String[]{"PerCode"}, "20230001")));
        assertTrue(api.sendGetRequest("GetAccCardInfo", Command.creator(new String[]{"AccNum", "Type"}, "100001", "1")));

        ScanPay big = open(api, home, "OD20261216002", "50000");
        assertEquals("校园超市", ((TextView) big.findViewById(R.id.scan_pay_business)).getText().toString());
        big.findViewById(R.id.scan_pay_next).performClick();
        // The order of 50000 is refused at the next step with the insufficient balance message.
        assertEquals(big.getString(R.string.wallet_balance_insufficient), ShadowToast.getTextOfLatestToast());

        ScanPay pay = open(api, home, "OD20261216001", "1500");
        assertEquals("268.50", ((TextView) pay.findViewById(R.id.wallet_opt_balance)).getText().toString());
        pay.findViewById(R.id.scan_pay_next).performClick();
        // enterInDialog types the password into the dialog that the next step raised.
        enterInDialog("123456");
        Intent done = await(() -> shadowOf(pay).getNextStartedActivity());
        PaySuccess success = Robolectric.buildActivity(PaySuccess.class, done).setup().get();
        // 14.00 was paid, so the balance falls from 268.50 to 254.50.
        assertEquals("14.00", ((TextView) success.findViewById(R.id.pay_success_real)).getText().toString());

        // choosing the card again asks the server for the order's wallet: the balance is lower now
        pay.findViewById(R.id.wallet_opt_change).performClick();
        Intent pick = shadowOf(pay).getNextStartedActivity();
        QRCard cards = Robolectric.buildActivity(QRCard.class, pick).setup().get();
        ((ListView) cards.findViewById(R.id.qr_card_list)).performItemClick(null, 0, 0);
        // Delivers the card list's result to the pay screen as if it had returned from the picker.
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        TextView balance = pay.findViewById(R.id.wallet_opt_balance);
        // The new balance comes from the server, so it is awaited.
        await(() -> "254.50".equals(balance.getText().toString()));
    }
}
