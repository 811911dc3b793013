/*
 * Logs in against the local server, opens the personal centre and checks the push switch and log
 * out. Turning the switch off clears the push preference and the stored alias, and turning it on
 * again sets the alias to the account number. A confirmed logout finishes the screen, turns auto
 * login off and revokes the login token, so a gateway token request that uses it fails. The server
 * is started once per class, and the login is forgotten after each test.
 */
package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.AppPreferences;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The push switch and log out, in the personal centre after a login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class MyCenterTest {

    @After
    public void forgetLogin() {
        CardTestSupport.forgetLogin();
    }

    @BeforeClass
    public static void startServer() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
    }

    @Test
    public void pushSwitchAndLogoutRevokeTheSession() throws Exception {
        Main main = CardTestSupport.next(AccountLoginTest.login("20230001", "Campus@2023"), Main.class);
        LoginHelper helper = new LoginHelper(main);
        // The login token is read from the stored login response before logout, so it can be sent
        // again afterwards.
        String loginToken = helper.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
        MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
        // The switch's effect on the push alias is read from these preferences.
        android.content.SharedPreferences push = RuntimeEnvironment.getApplication().getSharedPreferences("jpush_standin", 0);

        ((Switch) center.findViewById(R.id.my_center_push_switch)).setChecked(false);
        assertFalse(AppPreferences.getInstance().isPushOpen());
        // Turning push off removes the alias key entirely instead of leaving it blank.
        assertFalse(push.contains("alias"));
        ((Switch) center.findViewById(R.id.my_center_push_switch)).setChecked(true);
        // Turned on again, the alias is the logged-in account number.
        assertEquals("20230001", push.getString("alias", ""));

        center.findViewById(R.id.my_center_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_confirm_bt).performClick();
        // Logout finishes the screen only after the confirm has been handled, so the test polls
        // for it.
        CardTestSupport.await(center::isFinishing);
        assertFalse(helper.isAutoLogin());
        // the stand-in no longer knows the login token
        assertFalse(helper.postTask(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/getGatewayToken",
                RequestParams.loginTokenQueryParams(loginToken)));
        // The rejected request returns false, and the helper records the server's error code for
        // that path.
        assertEquals("100041", helper.getResultCode("/eusp-unify-terminal/app-user/getGatewayToken"));
    }
}
