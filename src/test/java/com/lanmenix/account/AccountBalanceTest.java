/*
 * Drives the wallet screens against the campus server that CardTestSupport restarts with its seed
 * data. Each test logs in, builds WalletList, and waits on its adapter until the wallet answer has
 * filled it. It then checks the rows, which are maps keyed by field name, or taps one row and
 * checks the AccountBalance screen that next() builds from the started intent. The gateway test
 * takes a different path: it signs in from the app's own login screen and reaches the same lists
 * through Home's service grid.
 */
package com.lanmenix.account;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.easytong.CustomPushReceiverTest;
import com.lanmenix.easytong.Main;
import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountBalanceTest {

    /**
     * The order matters. Screens are destroyed while pending worker answers can still reach them,
     * then the login and observers are cleared, and the server is reseeded last so amounts such as
     * 120.00 always come from fresh seed data.
     */
    @After
    public void restart() {
        CardTestSupport.destroyScreens();
        CardTestSupport.forgetLogin();
        CardTestSupport.startServer();
    }

    /** The wallets of all cards with their balances; an account without top-up rights is refused. */
    @Test
    public void walletsShowTheirBalancesAndTopUpNeedsTheRight() throws Exception {
        CardTestSupport.login("100001", "111111");
        WalletList list = Robolectric.buildActivity(WalletList.class).setup().get();
        ListView wallets = list.findViewById(R.id.wallet_list_view);
        // await idles the main looper between polls, so the worker's answer reaches the adapter.
        // It gives up with "timed out" after 4000 polls taken 10 ms apart.
        await(() -> wallets.getAdapter().getCount() >= 3);
        assertEquals("现金钱包", ((Map<?, ?>) wallets.getAdapter().getItem(0)).get("WalletName"));
        assertEquals("补助钱包", ((Map<?, ?>) wallets.getAdapter().getItem(1)).get("WalletName"));
        // The arguments are the view, the position and the id. Position 1 is the second wallet, so
        // the balance screen should show that wallet's name and amount.
        wallets.performItemClick(null, 1, 1);
        AccountBalance balance = next(list, AccountBalance.class);
        assertEquals("补助钱包", ((TextView) balance.findViewById(R.id.account_balance_name)).getText().toString());
        assertEquals("120.00", ((TextView) balance.findViewById(R.id.account_balance_money)).getText().toString());

        // login() restarts the server before signing in, so this second holder starts on seed
        // data, with nothing left over from the first holder.
        CardTestSupport.login("100003", "222222");
        WalletList staff = Robolectric.buildActivity(WalletList.class).setup().get();
        ListView own = staff.findViewById(R.id.wallet_list_view);
        // A count alone is not enough here; the check also waits until the first row holds an
        // item.
        await(() -> own.getAdapter().getCount() > 0 && own.getAdapter().getItem(0) != null);
        own.performItemClick(null, 0, 0);
        AccountBalance mine = next(staff, AccountBalance.class);
        assertEquals("1000.00", ((TextView) mine.findViewById(R.id.account_balance_money)).getText().toString());
        // Clearing earlier toasts keeps await from returning an old message; await returns the
        // first non-null toast text.
        ShadowToast.reset();
        mine.findViewById(R.id.account_balance_recharge).performClick();
        assertEquals("您没有充值权限", await(ShadowToast::getTextOfLatestToast));
    }

    /** Each wallet row shows its wallet icon. */
    @Test
    public void walletRowsShowTheirIcons() throws Exception {
        CardTestSupport.login("100001", "111111");
        WalletList list = Robolectric.buildActivity(WalletList.class).setup().get();
        ListView wallets = list.findViewById(R.id.wallet_list_view);
        await(() -> wallets.getAdapter().getCount() >= 3);
        // A null convertView makes the adapter build a fresh row, whose icon must already have a
        // drawable.
        ImageView icon = wallets.getAdapter().getView(0, null, wallets).findViewById(R.id.wallet_list_item_icon);
        assertNotNull(icon.getDrawable());
    }

    /** From Home for a gateway user (no card login): the wallets and pending fees of the person's card account. */
    @Test
    @Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
    public void gatewayUserSeesWalletsAndPendingFeesFromHome() throws Exception {
        // No login() runs in this test, so the server is reseeded here.
        CardTestSupport.startServer();
        Main main = CardTestSupport.open(Main.class);
        CardTestSupport.gatewayLogin("20230001", "Campus@2023");
        // tapHome finds the grid entry whose service_name matches, taps it, and returns the intent
        // it starts. Building WalletList from that intent lets the screen see whatever extras Home
        // passes to it.
        WalletList list = Robolectric.buildActivity(WalletList.class, CardTestSupport.tapHome(main, "我的钱包")).setup().get();
        ListView wallets = list.findViewById(R.id.wallet_list_view);
        // ListView.getCount() includes footer views, so subtracting them leaves only the data
        // rows; exactly three wallets are expected.
        await(() -> wallets.getCount() - wallets.getFooterViewsCount() == 3);
        assertEquals("补助钱包", ((Map<?, ?>) wallets.getAdapter().getItem(1)).get("WalletName"));
        ListPayTotal total = Robolectric.buildActivity(ListPayTotal.class, CardTestSupport.tapHome(main, "待缴费用")).setup().get();
        ListView fees = total.findViewById(R.id.list_pay_total_list);
        // The same footer subtraction applies here, leaving the two pending fee rows.
        await(() -> fees.getCount() - fees.getFooterViewsCount() == 2);
        assertEquals("2026-2027学年住宿费", ((Map<?, ?>) fees.getAdapter().getItem(0)).get("ItemName"));
    }
}
