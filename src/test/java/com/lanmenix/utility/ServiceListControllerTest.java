/*
 * Drives Main and AccountLogin, both opened through CardTestSupport against its server. It checks
 * how many records of each kind (terminal, userInfo, service) the server counts, and which
 * activity each grid tap starts. tap and shows find grid items by the service_name entry of their
 * HashMap. Counts add up within a test, and the After step forgets the login and destroys the
 * screens so each test starts logged out.
 */
package com.lanmenix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.CustomPushReceiverTest;
import com.lanmenix.easytong.H5Activity;
import com.lanmenix.easytong.Main;
import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

/** The usage records: the login's user info and terminal record, Home's visit and each service tap reach the stand-in; a light app gets its ticket. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class ServiceListControllerTest {

    @Before
    public void startServer() {
        // Exceptions on background threads are only printed here instead of reaching whatever
        // default handler was installed before.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
    }

    @After
    public void forgetLogin() {
        CardTestSupport.forgetLogin();
        CardTestSupport.destroyScreens();
    }

    // Clicks every item whose service_name matches, since the loop does not stop at the first,
    // then waits for the started Intent and returns it.
    private static Intent tap(Main main, String name) throws Exception {
        GridView grid = main.findViewById(R.id.main_fragment_grid);
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((HashMap<?, ?>) grid.getItemAtPosition(i)).get("service_name"))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        return CardTestSupport.await(() -> shadowOf(main).getNextStartedActivity());
    }

    // True once an item of that name is in the grid's adapter; callers poll it with await while
    // the list loads.
    private static boolean shows(Main main, String name) {
        GridView grid = main.findViewById(R.id.main_fragment_grid);
        for (int i = 0; i < grid.getCount(); i++) {
            if (name.equals(((HashMap<?, ?>) grid.getItemAtPosition(i)).get("service_name"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginHomeAndServiceTapsAreRecordedAndCounted() throws Exception {
        Main main = CardTestSupport.open(Main.class);
        // Home's visit is one terminal record
        CardTestSupport.await(() -> CardTestSupport.server().count("terminal") == 1);
        AccountLogin login = CardTestSupport.open(AccountLogin.class);
        ((EditText) login.findViewById(R.id.account_login_usr_name)).setText("20230001");
        ((EditText) login.findViewById(R.id.account_login_password)).setText("Campus@2023");
        ((CheckBox) login.findViewById(R.id.account_login_cb_privacy)).setChecked(true);
        login.findViewById(R.id.account_login_bt).performClick();
        CardTestSupport.await(() -> shadowOf(login).getNextStartedActivity());
        // the login sends the user's info and one more terminal record; Home then shows the user's services
        CardTestSupport.await(() -> CardTestSupport.server().count("userInfo") == 1 && CardTestSupport.server().count("terminal") == 2);
        CardTestSupport.await(() -> shows(main, "宿舍报修"));
        assertEquals("com.lanmenix.account.WalletList", tap(main, "我的钱包").getComponent().getClassName());
        // The wallet tap is the first service record.
        CardTestSupport.await(() -> CardTestSupport.server().count("service") == 1);
        // a light app with is_login "0" opens after its ticket, which its page gets and knows the user by
        Intent repair = tap(main, "宿舍报修");
        assertEquals(H5Activity.class.getName(), repair.getComponent().getClassName());
        // Fetches the page at the Url extra; the \\A delimiter makes next return the whole body,
        // which must carry the user's number 20230001.
        try (Scanner in = new Scanner(new URL(repair.getStringExtra("Url")).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("<p>20230001</p>"));
        }
        CardTestSupport.await(() -> CardTestSupport.server().count("service") == 2);
        // userInfo stays at 1: the two taps sent service records only.
        assertEquals(1, CardTestSupport.server().count("userInfo"));
    }

    /** Back on the loading dialog of "more" cancels it: the service tapped next opens, and the list of all services does not. */
    @Test
    public void aCancelledMoreOpensNothingAfterTheNextTap() throws Exception {
        Main main = CardTestSupport.open(Main.class);
        String more = main.getString(R.string.more);
        CardTestSupport.await(() -> shows(main, more) && shows(main, "我的钱包"));
        GridView grid = main.findViewById(R.id.main_fragment_grid);
        for (int i = 0; i < grid.getCount(); i++) {
            if (more.equals(((HashMap<?, ?>) grid.getItemAtPosition(i)).get("service_name"))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        // A back key on the latest dialog, the loading dialog of more, cancels it before its work
        // finishes.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("com.lanmenix.account.WalletList", tap(main, "我的钱包").getComponent().getClassName());
        CardTestSupport.awaitWorkers();
        // tap already took the wallet's Intent, so once the workers finish, any further Intent
        // could only come from the cancelled more.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
