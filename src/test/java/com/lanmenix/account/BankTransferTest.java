/*
 * Follows the path from the wallet list to the top-up screen of the first wallet. It tops up
 * twice, each time entering the trade password in the dialog that opens on confirm. An amount over
 * the one-time limit is refused with a toast, while a small amount starts SuccessActivity with its
 * message.
 */
package com.lanmenix.account;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.enterInDialog;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.lanmenix.common.SuccessActivity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.MoneyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankTransferTest {

    /** Top up a wallet from the bound bank card; past the one-time limit it is refused. */
    @Test
    public void topUpIsRefusedPastTheOneTimeLimit() throws Exception {
        CardTestSupport.login("100001", "111111");
        WalletList list = Robolectric.buildActivity(WalletList.class).setup().get();
        ListView wallets = list.findViewById(R.id.wallet_list_view);
        await(() -> wallets.getAdapter().getCount() >= 2);
        wallets.performItemClick(null, 0, 0);
        AccountBalance balance = next(list, AccountBalance.class);
        balance.findViewById(R.id.account_balance_recharge).performClick();
        BankTransfer topUp = next(balance, BankTransfer.class);

        ((MoneyEditText) topUp.findViewById(R.id.bank_transfer_trans_money)).setText("1000");
        // Confirm opens a password dialog, and enterInDialog types into its first EditText and
        // presses the positive button.
        topUp.findViewById(R.id.bank_transfer_confirm).performClick();
        enterInDialog("123456");
        String refused = await(ShadowToast::getTextOfLatestToast);
        // The toast is only required to contain the word for limit; passing it as the assertion
        // message shows the full text if the check fails.
        assertTrue(refused, refused.contains("限额"));

        ((MoneyEditText) topUp.findViewById(R.id.bank_transfer_trans_money)).setText("50");
        topUp.findViewById(R.id.bank_transfer_confirm).performClick();
        enterInDialog("123456");
        // The success screen carries its message in the Msg extra.
        Intent result = await(() -> shadowOf(topUp).getNextStartedActivity());
        assertEquals(SuccessActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("充值成功", result.getStringExtra("Msg"));
    }
}
