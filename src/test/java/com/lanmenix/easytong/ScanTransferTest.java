/*
 * Drives the scan-to-transfer screen under Robolectric. It first makes the two requests that the
 * screen which decoded the payee's QR would make, then opens ScanTransfer with the payee as the
 * "Msg" string array extra and checks the wallet balance. It then goes through a refused empty
 * amount, a refused wrong password and an accepted one. Afterwards it reopens the wallet picker
 * and hands WalletChoose's result back to ScanTransfer, expecting the balance to be 10 lower.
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
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.utility.Command;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.widget.MoneyEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanTransferTest {

    @After
    public void restart() {
        // ShadowToast keeps the latest toast across tests, so it is reset to keep one test's toast
        // from satisfying another test's assertion.
        ShadowToast.reset();
        // Called after each test as well, so the next test's requests go to a freshly started
        // server.
        CardTestSupport.startServer();
    }

    /** Money sent to a scanned person's card (empty amount and wrong password refused); the wallet shows it. */
    @Test
    public void moneyIsSentToTheScannedPerson() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CardTestSupport.startServer();
        // what the screen that decoded the payee's QR (absent: nothing opens ScanTransfer) fetches first
        assertTrue(new ActivityHelper(home).request("GetAccInfoByPercode", Command.creator(new String[]{"PerCode"}, "20230001")));
        assertTrue(new LoginHelper(home).sendGetRequest("GetQRTransferWallet", Command.getQRTransferWalletCommand("100001")));
        // The payee is passed by position as a ten-element array; empty strings fill the positions
        // this flow leaves unset.
        String[] payee = {"1001", "1", "", "", "100003", "", "", "", "", "1000031"};
        ScanTransfer transfer = Robolectric.buildActivity(ScanTransfer.class,
                new Intent(home, ScanTransfer.class).putExtra("Msg", payee)).setup().get();
        TextView balance = transfer.findViewById(R.id.wallet_opt_balance);
        // 268.50 is the starting balance shown for the wallet; the later 258.50 is this minus the
        // 10 sent.
        assertEquals("268.50", balance.getText().toString());

        transfer.findViewById(R.id.scan_transfer_next).performClick();
        // With no amount entered, the next button only raises the input_pay_money toast and goes
        // no further.
        assertEquals(transfer.getString(R.string.input_pay_money), ShadowToast.getTextOfLatestToast());
        ((MoneyEditText) transfer.findViewById(R.id.wallet_opt_money)).setText("10");
        transfer.findViewById(R.id.scan_transfer_next).performClick();
        enterInDialog("000000");
        // await polls until the lambda returns non-null. Returning the toast only once it matches
        // makes the wait end on the wrong-password message, not on the earlier input_pay_money
        // toast.
        assertEquals("交易密码错误", await(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()) ? ShadowToast.getTextOfLatestToast() : null));
        transfer.findViewById(R.id.scan_transfer_next).performClick();
        enterInDialog("123456");
        // getNextStartedActivity consumes the started intent, so the later wait sees only the
        // picker's intent.
        Intent done = await(() -> shadowOf(transfer).getNextStartedActivity());
        assertEquals(transfer.getString(R.string.transfer_success), done.getStringExtra("Msg"));

        // choosing the wallet again asks the server: 10 less here
        transfer.findViewById(R.id.wallet_opt_change).performClick();
        Intent pick = await(() -> shadowOf(transfer).getNextStartedActivity());
        WalletChoose choose = Robolectric.buildActivity(WalletChoose.class, pick).setup().get();
        ((ListView) choose.findViewById(R.id.wallet_choose_list)).performItemClick(null, 0, 0);
        // receiveResult delivers WalletChoose's result as if the picker had returned, matched to
        // the start by the same pick intent.
        shadowOf(transfer).receiveResult(pick, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("258.50", balance.getText().toString());
    }
}
