/*
 * Covers moving money between one account's own wallets. It opens the first wallet from the wallet
 * list, goes to its balance screen and then to the transfer screen. The first test has an amount
 * past the balance refused, then transfers 10 and waits for the balance screen to show the old
 * amount minus 10. The second opens the source-wallet chooser and checks that its first row shows
 * an icon.
 */
package com.lanmenix.account;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.enterInDialog;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;

import com.lanmenix.common.ChooseListActivity;

import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.MoneyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTransferTest {

    /** Log in, open a wallet, transfer to another own wallet; past the balance it is refused. */
    @Test
    public void transferBetweenOwnWalletsIsRefusedPastTheBalance() throws Exception {
        CardTestSupport.login("100001", "111111");
        WalletList list = Robolectric.buildActivity(WalletList.class).setup().get();
        ListView wallets = list.findViewById(R.id.wallet_list_view);
        await(() -> wallets.getAdapter().getCount() >= 2);
        wallets.performItemClick(null, 0, 0);
        AccountBalance balance = next(list, AccountBalance.class);
        balance.findViewById(R.id.account_balance_transfer).performClick();
        WalletTransfer transfer = next(balance, WalletTransfer.class);
        // The source wallet's money is read from the transfer screen, then compared with the
        // balance screen after the transfer.
        String before = ((android.widget.TextView) transfer.findViewById(R.id.wallet_transfer_wallet_money_out)).getText().toString();

        ((MoneyEditText) transfer.findViewById(R.id.wallet_transfer_trans_money)).setText("100000");
        transfer.findViewById(R.id.wallet_transfer_confirm).performClick();
        enterInDialog("123456");
        String refused = await(ShadowToast::getTextOfLatestToast);
        assertTrue(refused, refused.contains("余额"));

        ((MoneyEditText) transfer.findViewById(R.id.wallet_transfer_trans_money)).setText("10");
        transfer.findViewById(R.id.wallet_transfer_confirm).performClick();
        enterInDialog("123456");
        // The transfer screen finishing is what marks a successful transfer.
        await(transfer::isFinishing);

        // Robolectric doesn't deliver the transfer screen's result, so the balance screen's
        // onActivityResult is called directly with request code 3 to make it reload.
        balance.onActivityResult(3, 0, null);
        // Returning null while the text still equals the old value keeps the wait polling until
        // the reloaded balance shows.
        String after = await(() -> {
            String s = ((android.widget.TextView) balance.findViewById(R.id.account_balance_money)).getText().toString();
            return s.equals(before) ? null : s;
        });
        // BigDecimal equality also compares scale: "239.00" minus TEN gives 229.00 at scale 2, so
        // the screen must show two decimals to match.
        assertEquals(new java.math.BigDecimal(before).subtract(java.math.BigDecimal.TEN), new java.math.BigDecimal(after));
    }

    /** The wallets offered to transfer from show their icons. */
    @Test
    public void sourceWalletChoicesShowTheirIcons() throws Exception {
        CardTestSupport.login("100001", "111111");
        WalletList list = Robolectric.buildActivity(WalletList.class).setup().get();
        ListView wallets = list.findViewById(R.id.wallet_list_view);
        await(() -> wallets.getAdapter().getCount() >= 2);
        wallets.performItemClick(null, 0, 0);
        AccountBalance balance = next(list, AccountBalance.class);
        balance.findViewById(R.id.account_balance_transfer).performClick();
        WalletTransfer transfer = next(balance, WalletTransfer.class);
        // Clicking the source field opens ChooseListActivity with the wallets to pick from.
        transfer.findViewById(R.id.wallet_transfer_out).performClick();
        ListView choices = next(transfer, ChooseListActivity.class).getListView();
        // A null convertView makes the adapter build row 0 fresh, so its icon is read without the
        // list laying the row out.
        ImageView icon = choices.getAdapter().getView(0, null, choices).findViewById(R.id.choose_list_item_icon);
        assertNotNull(icon.getDrawable());
    }
}
