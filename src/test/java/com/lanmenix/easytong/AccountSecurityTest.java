package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.AppPreferences;
import com.lanmenix.utility.AppSession;
import com.lanmenix.utility.LoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** J07 the gateway token refresh, J38 the login records and J33 the login password change, from the personal centre. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class AccountSecurityTest {

    @Before
    public void startServer() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
    }

    @After
    public void forgetTheLastAnswerCode() {
        AppSession.loginToken = "";
        CardTestSupport.forgetLogin();
    }

    private static AccountSecurity openSecurity() throws Exception {
        CardTestSupport.next(AccountLoginTest.login("20230001", "Campus@2023"), Main.class);
        MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
        center.findViewById(R.id.my_center_security).performClick();
        return CardTestSupport.next(center, AccountSecurity.class);
    }

    @Test
    public void anExpiredGatewayTokenIsRefreshed() throws Exception {
        AccountLogin login = AccountLoginTest.login("20230001", "Campus@2023");
        CardTestSupport.await(() -> shadowOf(login).getNextStartedActivity());
        // the login's own records reach the stand-in first, so that one screen alone meets the expiry
        CardTestSupport.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().endsWith("LoginHelper$WorkerThread")));
        String expired = AppPreferences.getInstance().getToken();
        CardTestSupport.server().expireGatewayTokens();
        MyCenter center = Robolectric.buildActivity(MyCenter.class).setup().get();
        center.findViewById(R.id.my_center_security).performClick();
        AccountSecurity security = CardTestSupport.next(center, AccountSecurity.class);
        CardTestSupport.await(() -> !expired.equals(AppPreferences.getInstance().getToken()));
        // the stand-in takes the new token
        assertTrue(new LoginHelper(security).postTask(Address.SERVER_GATEWAY, "/eusp-terminal-user-center/grxxpz/getGrxxpz", ""));
    }

    @Test
    public void loginRecordsListTheLoginsNewestFirst() throws Exception {
        AccountLoginTest.login("20230001", "Wrong@2023");
        CardTestSupport.await(ShadowToast::getTextOfLatestToast);
        AccountSecurity security = openSecurity();
        security.findViewById(R.id.account_security_login_record).performClick();
        LoginRecord records = CardTestSupport.next(security, LoginRecord.class);
        ListView list = records.findViewById(R.id.login_record_list);
        CardTestSupport.await(() -> list.getAdapter().getCount() >= 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("登录成功", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.login_rec_type)).getText().toString());
        assertEquals("密码错误", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.login_rec_type)).getText().toString());
    }

    @Test
    public void modifyLoginPasswordChecksTheCurrentOneAndSetsTheNew() throws Exception {
        AccountSecurity security = openSecurity();
        security.findViewById(R.id.account_security_pwd).performClick();
        ModifyLoginPwd modify = CardTestSupport.next(security, ModifyLoginPwd.class);
        ((EditText) modify.findViewById(R.id.modify_pwd_original)).setText("Wrong@2023");
        ((EditText) modify.findViewById(R.id.modify_pwd_new)).setText("Next@2024");
        ((EditText) modify.findViewById(R.id.modify_pwd_confirm)).setText("Next@2024");
        ShadowToast.reset();
        modify.findViewById(R.id.modify_pwd_save).performClick();
        CardTestSupport.await(ShadowToast::getTextOfLatestToast);
        assertNotEquals("请先输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.modify_pwd_original)).setText("Campus@2023");
        modify.findViewById(R.id.modify_pwd_save).performClick();
        CardTestSupport.next(modify, ModifyPwdSucceed.class);
        CardTestSupport.next(AccountLoginTest.login("20230001", "Next@2024"), Main.class);
    }
}
