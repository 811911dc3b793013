/*
 * Covers the security area reached from the personal centre: the gateway token refresh, login
 * records, password change, phone and mail binding, and the protection questions. openSecurity
 * logs in through AccountLoginTest.login, waits for Main, opens MyCenter and presses its security
 * entry, so each test starts from a logged-in AccountSecurity. Verification codes are read back
 * from what the server recorded as sent, and results are checked through screen text, toasts and
 * the screens started. The server is started before every test, and afterwards the session token,
 * the login and all screens are cleared.
 */
package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The gateway token refresh, the login records, the login password change, the
 * overview, the password check, the phone, the mail and the protection questions,
 * from the personal centre.
 */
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
        // AppSession.loginToken is static, so it is emptied here or the next test would start with
        // this test's token.
        AppSession.loginToken = "";
        CardTestSupport.forgetLogin();
        CardTestSupport.destroyScreens();
    }

    // Opens the security screen for the default student account.
    private static AccountSecurity openSecurity() throws Exception {
        return openSecurity("20230001", "Campus@2023");
    }

    private static AccountSecurity openSecurity(String user, String password) throws Exception {
        // next waits for Main, so the login has finished before MyCenter is opened.
        CardTestSupport.next(AccountLoginTest.login(user, password), Main.class);
        MyCenter center = CardTestSupport.open(MyCenter.class);
        center.findViewById(R.id.my_center_security).performClick();
        return CardTestSupport.next(center, AccountSecurity.class);
    }

    @Test
    public void anExpiredGatewayTokenIsRefreshed() throws Exception {
        AccountLogin login = AccountLoginTest.login("20230001", "Campus@2023");
        // Waits until the login has started its next screen, the sign that it succeeded.
        CardTestSupport.await(() -> shadowOf(login).getNextStartedActivity());
        // the login's own records reach the stand-in first, so that one screen alone meets the expiry
        CardTestSupport.await(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().endsWith("LoginHelper$WorkerThread")));
        // The current token is kept so the wait below can tell when it has been replaced.
        String expired = AppPreferences.getInstance().getToken();
        // The server marks its issued gateway tokens as expired, so the next gateway request made
        // by a screen meets the expiry.
        CardTestSupport.server().expireGatewayTokens();
        MyCenter center = CardTestSupport.open(MyCenter.class);
        center.findViewById(R.id.my_center_security).performClick();
        AccountSecurity security = CardTestSupport.next(center, AccountSecurity.class);
        // The stored token changing shows the expiry was met and a new token fetched while the
        // security screen loaded.
        CardTestSupport.await(() -> !expired.equals(AppPreferences.getInstance().getToken()));
        // the stand-in takes the new token
        assertTrue(new LoginHelper(security).postTask(Address.SERVER_GATEWAY, "/eusp-terminal-user-center/grxxpz/getGrxxpz", ""));
    }

    @Test
    public void loginRecordsListTheLoginsNewestFirst() throws Exception {
        // A failed login first, and waiting for its toast makes sure it is answered before the
        // successful login, giving two records in a known order.
        AccountLoginTest.login("20230001", "Wrong@2023");
        CardTestSupport.await(ShadowToast::getTextOfLatestToast);
        AccountSecurity security = openSecurity();
        security.findViewById(R.id.account_security_login_record).performClick();
        LoginRecord records = CardTestSupport.next(security, LoginRecord.class);
        ListView list = records.findViewById(R.id.login_record_list);
        // The wait accepts two or more rows, and the next assertion then requires exactly two. Row
        // 0 is the later successful login and row 1 the failed one.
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
        // Clearing the toast record makes the await return this save's answer. The toast only has
        // to differ from "请先输入密码", the message for an empty field.
        ShadowToast.reset();
        modify.findViewById(R.id.modify_pwd_save).performClick();
        CardTestSupport.await(ShadowToast::getTextOfLatestToast);
        assertNotEquals("请先输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.modify_pwd_original)).setText("Campus@2023");
        modify.findViewById(R.id.modify_pwd_save).performClick();
        // The success screen confirms the change, and a login with the new password must then
        // reach Main.
        CardTestSupport.next(modify, ModifyPwdSucceed.class);
        CardTestSupport.next(AccountLoginTest.login("20230001", "Next@2024"), Main.class);
    }

    /** The first button of the screen (those without an id call the screen's onClick). */
    static Button button(View view) {
        // Depth-first in child order, the view itself first. A view that is not a ViewGroup ends
        // the loop at once, and null comes back when no Button is found.
        if (view instanceof Button) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button b = button(((ViewGroup) view).getChildAt(i));
            if (b != null) {
                return b;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the code the stand-in sent to the address. */
    private static String sentCode(String to) throws Exception {
        // Polls the server's record of codes sent to this address and returns the first non-empty
        // one; the record is read twice on the returning poll.
        return CardTestSupport.await(() -> CardTestSupport.server().sentCode(to).isEmpty() ? null : CardTestSupport.server().sentCode(to));
    }

    @Test
    public void thePhoneChangesWithACodeAfterTheCurrentPasswordIsChecked() throws Exception {
        AccountSecurity security = openSecurity();
        // The security details load asynchronously, so the test waits for the phone text before
        // checking the masked number, the mail and the protection state.
        CardTestSupport.await(() -> text(security, R.id.account_security_phone_set).startsWith("138"));
        assertEquals("13800****01", text(security, R.id.account_security_phone_set));
        assertEquals("zhangsan@mail.campus.test", text(security, R.id.account_security_mail_set));
        assertEquals("已设置", text(security, R.id.account_security_pwd_protect_set));
        security.findViewById(R.id.account_security_bind_phone).performClick();
        ModifyPhone modify = CardTestSupport.next(security, ModifyPhone.class);
        // The first button on ModifyPhone has no id and leads to CheckPassword, where the current
        // password is checked before any change.
        button(modify.findViewById(android.R.id.content)).performClick();
        CheckPassword check = CardTestSupport.next(modify, CheckPassword.class);
        ((EditText) check.findViewById(R.id.check_pwd_pwd)).setText("Wrong@2023");
        // Clearing the toast record lets the await catch the refusal of the wrong password.
        ShadowToast.reset();
        button(check.findViewById(android.R.id.content)).performClick();
        assertEquals("当前密码不正确", CardTestSupport.await(ShadowToast::getTextOfLatestToast));
        ((EditText) check.findViewById(R.id.check_pwd_pwd)).setText("Campus@2023");
        button(check.findViewById(android.R.id.content)).performClick();
        BindPhone bind = CardTestSupport.next(check, BindPhone.class);
        ((EditText) bind.findViewById(R.id.bind_phone_num)).setText("13900000009");
        // Asks the server to send a code, then types the code it recorded.
        bind.findViewById(R.id.bind_phone_get_ver_code).performClick();
        ((EditText) bind.findViewById(R.id.bind_phone_ver_code)).setText(sentCode("13900000009"));
        bind.findViewById(R.id.bind_phone_next).performClick();
        BindPhoneSucceed done = CardTestSupport.next(bind, BindPhoneSucceed.class);
        assertEquals("13900000009", text(done, R.id.bind_phone_succeed_num));
        // A reopened AccountSecurity queries again and must show the new number masked.
        AccountSecurity again = CardTestSupport.open(AccountSecurity.class);
        CardTestSupport.await(() -> text(again, R.id.account_security_phone_set).equals("13900****09"));
    }

    @Test
    public void aFirstMailAndThreeQuestionsAreSet() throws Exception {
        // The staff account starts with no mail and no protection questions, both shown as "未设置".
        AccountSecurity security = openSecurity("10010001", "Teach@2023");
        CardTestSupport.await(() -> text(security, R.id.account_security_mail_set).equals("未设置"));
        assertEquals("未设置", text(security, R.id.account_security_pwd_protect_set));
        security.findViewById(R.id.account_security_mail).performClick();
        BindMail bind = CardTestSupport.next(security, BindMail.class);
        ((EditText) bind.findViewById(R.id.bind_mail_num)).setText("wangwu@mail.campus.test");
        bind.findViewById(R.id.bind_mail_get_ver_code).performClick();
        ((EditText) bind.findViewById(R.id.bind_mail_ver_code)).setText(sentCode("wangwu@mail.campus.test"));
        bind.findViewById(R.id.bind_mail_next).performClick();
        CardTestSupport.next(bind, BindMailSucceed.class);

        security.findViewById(R.id.account_security_pwd_question).performClick();
        PasswordProtect protect = CardTestSupport.next(security, PasswordProtect.class);
        int[] questions = {R.id.pwd_protect_question_1, R.id.pwd_protect_question_2, R.id.pwd_protect_question_3};
        // Each question field opens a dialog whose list holds five questions once loaded. Picking
        // position i + 1 gives the three fields positions 1, 2 and 3, so no two fields share a
        // question.
        for (int i = 0; i < 3; i++) {
            protect.findViewById(questions[i]).performClick();
            android.widget.ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.pwd_question_list);
            CardTestSupport.await(() -> list.getAdapter().getCount() == 5);
            list.performItemClick(null, i + 1, i + 1);
        }
        // The question at position 1 is the one shown in the first field.
        assertEquals("您小学班主任的姓名是？", text(protect, R.id.pwd_protect_question_1));
        ((EditText) protect.findViewById(R.id.pwd_protect_answer_1)).setText("李老师");
        ((EditText) protect.findViewById(R.id.pwd_protect_answer_2)).setText("0101");
        // With the third answer empty, saving must be refused with a toast and the screen stays.
        protect.findViewById(R.id.pwd_protect_save).performClick();
        assertEquals("请先输入密保问题答案", ShadowToast.getTextOfLatestToast());
        ((EditText) protect.findViewById(R.id.pwd_protect_answer_3)).setText("蓝色");
        protect.findViewById(R.id.pwd_protect_save).performClick();
        CardTestSupport.next(protect, PasswordProtectSucceed.class);
        // A reopened AccountSecurity shows the protection as set, along with the bound mail.
        AccountSecurity again = CardTestSupport.open(AccountSecurity.class);
        CardTestSupport.await(() -> text(again, R.id.account_security_pwd_protect_set).equals("已设置"));
        assertEquals("wangwu@mail.campus.test", text(again, R.id.account_security_mail_set));
    }
}
