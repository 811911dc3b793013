/*
 * Robolectric test in which a logged-in operator binds a card-holder account from the "my" tab and
 * then switches into it. A wrong trade password is tried first, and the server is asked directly
 * whether an account got bound. The correct password leads to the success screen. After that, the
 * switch screen shows the bound account and opens the holder's home. Screens move forward through
 * CardTestSupport.next, and SessionManager's observers are removed after the test because the
 * singleton outlives it.
 */
package com.lanmenix.opt;

import static com.lanmenix.account.CardTestSupport.await;
import static com.lanmenix.account.CardTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.account.AccountMain;
import com.lanmenix.account.CardTestSupport;
import com.lanmenix.common.SuccessActivity;
import com.lanmenix.easytong.CustomPushReceiverTest;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class BindAccountTest {
    @After
    public void tearDown() {
        CardTestSupport.destroyScreens();
        SessionManager.getInstance().deleteObservers();
    }

    /** From the operator's "my" tab the operator binds the offered card-holder account (a wrong password refused first), then switches to it. */
    @Test
    public void operatorBindsAnAccountAndSwitchesToIt() throws Exception {
        OptMain main = OptCardManagerTest.operatorLogin();
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        // The fragment under tag "2" gets its view only after the tab switch settles, so await
        // polls until the view is non-null.
        ListView my = await(() -> main.getSupportFragmentManager().findFragmentByTag("2").getView()).findViewById(R.id.account_fragment_list);
        // Row 2 of the "my" list opens the bind screen, which shows the offered holder and expiry
        // date.
        my.performItemClick(null, 2, 2);
        BindAccount bind = next(main, BindAccount.class);
        assertEquals("张三", ((TextView) bind.findViewById(R.id.bind_account_name)).getText().toString());
        assertEquals("2027-07-01", ((TextView) bind.findViewById(R.id.bind_account_disable_date)).getText().toString());

        bind.findViewById(R.id.bind_account_bt).performClick();
        // The wrong password is entered in the dialog; the bind must fail and leave nothing bound
        // on the server.
        CardTestSupport.enterInDialog("000000");
        assertEquals("交易密码错误", await(ShadowToast::getTextOfLatestToast));
        ActivityHelper helper = new ActivityHelper(bind);
        assertFalse(boundOnServer(helper));

        bind.findViewById(R.id.bind_account_bt).performClick();
        CardTestSupport.enterInDialog("123456");
        // The correct password leads on to the success screen.
        next(bind, SuccessActivity.class);

        // the switch screen shows the account the stand-in now holds bound
        my.performItemClick(null, 3, 3);
        ChangeID change = next(main, ChangeID.class);
        assertEquals("20230001", ((TextView) change.findViewById(R.id.opt_changed_id_acc_num)).getText().toString());
        change.findViewById(R.id.opt_changed_id_acc).performClick();
        AccountMain account = next(change, AccountMain.class);
        // The holder's home shows the name in fragment "0" once that fragment's view exists.
        TextView title = await(() -> account.getSupportFragmentManager().findFragmentByTag("0").getView())
                .findViewById(R.id.account_fragment_title);
        assertEquals("张三", title.getText().toString());
    }

    // Sends GetBindedAccInfo for the logged-in user on its own thread and joins it, so the test
    // blocks until the answer arrives; the one-element array carries the result out of the lambda.
    private static boolean boundOnServer(ActivityHelper helper) throws InterruptedException {
        boolean[] bound = new boolean[1];
        Thread query = new Thread(() -> bound[0] = helper.sendRequest("GetBindedAccInfo",
                RequestBuilder.buildGetBindedAccInfo(helper.getLoginId(), "2")));
        query.start();
        query.join();
        return bound[0];
    }
}
