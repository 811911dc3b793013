/*
 * Walks from the wallet list through the balance screen and the top-up screen to the automatic
 * top-up settings. The tests check the amounts the screen loads, the check for an empty threshold,
 * and a transfer-in card picked through ChooseListActivity. Saved values are checked by reopening
 * the screen, which loads them again from the server. Wallet protection limits are reached from
 * account settings in the same way. @After reseeds the server, so the amounts saved by one test do
 * not carry into the next.
 */
package com.lanmenix.account;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.choose;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AutoTransferSettingTest {

    @After
    public void restart() {
        // The first test reads toasts without await, so a stale toast left by the previous test
        // must be cleared.
        ShadowToast.reset();
        CardTestSupport.startServer();
    }

    /** Change the amounts of automatic top-up (an empty threshold is refused); set a wallet's limits. */
    @Test
    public void automaticTopUpAndWalletLimitsAreKept() throws Exception {
        CardTestSupport.login("100001", "111111");
        WalletList list = Robolectric.buildActivity(WalletList.class).setup().get();
        ListView wallets = list.findViewById(R.id.wallet_list_view);
        await(() -> wallets.getAdapter().getCount() >= 2);
        wallets.performItemClick(null, 0, 0);
        AccountBalance balance = next(list, AccountBalance.class);
        balance.findViewById(R.id.account_balance_recharge).performClick();
        BankTransfer topUp = next(balance, BankTransfer.class);
        // The add button in the top-up screen's title bar is what starts the automatic top-up
        // settings screen.
        topUp.findViewById(R.id.title_add).performClick();
        AutoTransferSetting auto = next(topUp, AutoTransferSetting.class);

        EditText limit = auto.findViewById(R.id.auto_transfer_setting_limit);
        // switched on: the screen shows the switch on and loads the amounts
        await(() -> "50.00".equals(limit.getText().toString()));
        assertTrue(((CheckBox) auto.findViewById(R.id.auto_transfer_setting_switch)).isChecked());
        limit.setText("");
        auto.findViewById(R.id.auto_transfer_setting_confirm).performClick();
        // The empty threshold is refused before any request is sent, so the toast can be read
        // straight away.
        assertEquals("请设置自动转账警戒额", ShadowToast.getTextOfLatestToast());
        auto.findViewById(R.id.auto_transfer_setting_in).performClick();
        // choose() waits for the ChooseListActivity started for a result, taps row 1, and hands
        // the result back to this screen.
        choose(auto, 1);
        assertEquals("副卡", ((TextView) auto.findViewById(R.id.auto_transfer_setting_in_card)).getText().toString());
        limit.setText("30");
        ((EditText) auto.findViewById(R.id.auto_transfer_setting_transfer)).setText("150");
        auto.findViewById(R.id.auto_transfer_setting_confirm).performClick();
        // The screen finishes only once the save has been answered, and only after that is the
        // success toast present.
        await(auto::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // A fresh screen built without an intent loads its values from the server. Seeing 30 come
        // back as 30.00 proves the values were saved, not just held by the old screen.
        AutoTransferSetting again = Robolectric.buildActivity(AutoTransferSetting.class).setup().get();
        EditText kept = again.findViewById(R.id.auto_transfer_setting_limit);
        await(() -> "30.00".equals(kept.getText().toString()));
        assertTrue(((CheckBox) again.findViewById(R.id.auto_transfer_setting_switch)).isChecked());
        assertEquals("副卡", ((TextView) again.findViewById(R.id.auto_transfer_setting_in_card)).getText().toString());

        // The server has not been restarted since the save, so the protection settings continue on
        // the same account state.
        AccountSetting settings = Robolectric.buildActivity(AccountSetting.class).setup().get();
        settings.findViewById(R.id.account_setting_wallet_protect).performClick();
        WalletProtectedSetting protect = next(settings, WalletProtectedSetting.class);
        protect.findViewById(R.id.wallet_protect_setting_wallet_area).performClick();
        choose(protect, 0);
        EditText day = protect.findViewById(R.id.wallet_protect_setting_day_money);
        // 500.00 is the seeded daily limit of the wallet at row 0.
        await(() -> "500.00".equals(day.getText().toString()));
        day.setText("800");
        protect.findViewById(R.id.wallet_protect_setting_confirm).performClick();
        await(() -> "电子账户保护设置成功".equals(ShadowToast.getTextOfLatestToast()));
        // The field is cleared before the wallet is picked again, so 800.00 can only come from a
        // fresh load of the saved limit.
        protect.findViewById(R.id.wallet_protect_setting_wallet_area).performClick();
        day.setText("");
        choose(protect, 0);
        await(() -> "800.00".equals(day.getText().toString()));
    }

    /** Automatic top-up switched off; opened again from the top-up, confirming closes the setting. */
    @Test
    public void switchedOffTopUpIsConfirmed() throws Exception {
        // login() reseeds the server, so the switch starts on with a 50.00 threshold, whatever the
        // other test saved.
        CardTestSupport.login("100001", "111111");
        WalletList list = Robolectric.buildActivity(WalletList.class).setup().get();
        ListView wallets = list.findViewById(R.id.wallet_list_view);
        await(() -> wallets.getAdapter().getCount() >= 2);
        wallets.performItemClick(null, 0, 0);
        AccountBalance balance = next(list, AccountBalance.class);
        balance.findViewById(R.id.account_balance_recharge).performClick();
        BankTransfer topUp = next(balance, BankTransfer.class);
        topUp.findViewById(R.id.title_add).performClick();
        AutoTransferSetting auto = next(topUp, AutoTransferSetting.class);
        EditText limit = auto.findViewById(R.id.auto_transfer_setting_limit);
        await(() -> "50.00".equals(limit.getText().toString()));
        // Tapping the switch itself, not confirm, starts the change; the wait ends when the latest
        // dialog is no longer showing.
        auto.findViewById(R.id.auto_transfer_setting_switch).performClick();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // next() asserts that the same top-up screen starts the settings screen again.
        topUp.findViewById(R.id.title_add).performClick();
        AutoTransferSetting again = next(topUp, AutoTransferSetting.class);
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The unchecked switch on the new screen shows that the off state came back from the
        // server.
        assertFalse(((CheckBox) again.findViewById(R.id.auto_transfer_setting_switch)).isChecked());
        again.findViewById(R.id.auto_transfer_setting_confirm).performClick();
        // With the switch off, confirming finishes the screen without waiting for an answer, so no
        // await is used.
        assertTrue(again.isFinishing());
    }
}
