/*
 * Tests the login form and how a login returns to Main, against a server started once for the
 * class. launch runs the app as the launcher would: StartPage, consent on its prompt, and the Main
 * its countdown starts. logInFrom replays by hand what Android does when a login leaves and comes
 * back to a singleTask Main: Main stops, the form is built from the intent Main started, and after
 * the login Main restarts, gets a canceled result if it asked for one, then the new intent, and
 * resumes. The other tests drive AccountLogin directly with the login helper, which ResetLoginPwd
 * and AccountSecurityTest also use. TabHost and its tab specs are replaced by the shadows from
 * CustomPushReceiverTest.
 */
package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.AppPreferences;
import com.lanmenix.utility.LoginHelper;

import org.junit.BeforeClass;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The login form's own checks and the one Main it comes back to, and forgot password (the find-password page of the start resources). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class AccountLoginTest {
    // Set only by tests that launch Main; it stays null otherwise, and teardown then skips Main's
    // shutdown.
    private ActivityController<Main> main;

    @After
    public void forgetLogin() {
        if (main != null) {
            // Workers are awaited before Main is taken down, and the lifecycle then runs pause,
            // stop and destroy in Android's order.
            CardTestSupport.awaitWorkers();
            main.pause().stop().destroy();
        }
        // Runs for every test, including those that never set main, so no login carries into the
        // next test.
        CardTestSupport.forgetLogin();
    }

    /** The app as the launcher starts it: StartPage, consent on its prompt, then the Main its countdown opens. */
    public static ActivityController<Main> launch() throws Exception {
        StartPage start = StartPageTest.launch();
        // the first start asks for consent
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The consent prompt shows only on a first start; the check for its confirm button keeps
        // any other latest dialog from being clicked.
        if (prompt != null && prompt.isShowing() && prompt.findViewById(R.id.privacy_prompt_confirm) != null) {
            prompt.findViewById(R.id.privacy_prompt_confirm).performClick();
        }
        // Each poll moves the main looper clock one second forward so StartPage's countdown can
        // run. Polling goes on until StartPage has started an activity, and that intent builds
        // Main.
        Intent intent = CardTestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(start).getNextStartedActivity();
        });
        // setup takes Main through create, start and resume, as a launched activity would be.
        return Robolectric.buildActivity(Main.class, intent).setup();
    }

    /**
     * Logs in on the login form Main opened and comes back as Android does: Main's launch mode hands
     * the Main the form starts to the running one (after the form's result, where Main asked for one).
     */
    public static void logInFrom(ActivityController<Main> main, String user, String password) throws Exception {
        Main m = main.get();
        // Intents started for a result are taken off the record one per poll, and the wait ends at
        // the first one aimed at AccountLogin. Any earlier entries are consumed and dropped.
        ShadowActivity.IntentForResult asked = CardTestSupport.await(() -> {
            ShadowActivity.IntentForResult next = shadowOf(m).getNextStartedActivityForResult();
            return next != null && next.intent.getComponent().getClassName().equals(AccountLogin.class.getName()) ? next : null;
        });
        // Main stops while the form covers it, as it would on a device.
        main.pause().stop();
        AccountLogin form = Robolectric.buildActivity(AccountLogin.class, asked.intent).setup().get();
        ((EditText) form.findViewById(R.id.account_login_usr_name)).setText(user);
        ((EditText) form.findViewById(R.id.account_login_password)).setText(password);
        ((CheckBox) form.findViewById(R.id.account_login_cb_privacy)).setChecked(true);
        form.findViewById(R.id.account_login_bt).performClick();
        Intent back = CardTestSupport.await(() -> {
            Intent next = shadowOf(form).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(Main.class.getName()) ? next : null;
        });
        // Main's singleTask launch mode is what makes Android hand this intent to the running
        // Main; the assertion backs the newIntent call below instead of building a second Main.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, m.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        main.restart();
        // A request code below zero means Main used a plain startActivity, so no result is
        // delivered then. Otherwise Main gets RESULT_CANCELED with no data before the new intent
        // and resume.
        if (asked.requestCode >= 0) {
            shadowOf(m).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        }
        main.newIntent(back).resume();
    }

    /** A login from the schedule tab comes back to that tab of the running Main. */
    @Test
    public void aLoginFromTheScheduleTabComesBackToThatTab() throws Exception {
        // Tab 1 is chosen before the login so the test can check that the returning intent leaves
        // the current tab alone.
        main = launch();
        TabHost tabs = main.get().findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        logInFrom(main, "20230001", "Campus@2023");
        assertEquals(1, tabs.getCurrentTab());
    }

    /** A staff login (no security settings yet) from the messages tab: the running Main opens the security settings. */
    @Test
    public void aStaffLoginFromTheMessagesTabOpensTheSecuritySettings() throws Exception {
        main = launch();
        Main m = main.get();
        TabHost tabs = m.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2);
        logInFrom(main, "10010001", "Teach@2023");
        assertEquals(2, tabs.getCurrentTab());
        // The staff account has no security settings yet, so the test waits until the running Main
        // has started AccountSecurity, skipping any other started intents.
        CardTestSupport.await(() -> {
            Intent next = shadowOf(m).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(AccountSecurity.class.getName());
        });
    }

    @BeforeClass
    public static void startServer() {
        // Sets a process-wide handler that prints the stack trace of any exception leaving a
        // thread.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        // With @BeforeClass the server is started once, before all tests of the class.
        CardTestSupport.startServer();
    }

    @Test
    public void theFormRefusesAMissingNameAndAMailAddress() {
        // Built with no intent, so the form starts empty.
        AccountLogin login = Robolectric.buildActivity(AccountLogin.class).setup().get();
        // An empty form must be refused with the please_input_user_name text. A name containing
        // "@" is then refused with no_domain even though a password is given.
        login.findViewById(R.id.account_login_bt).performClick();
        assertEquals(login.getString(R.string.please_input_user_name), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.account_login_usr_name)).setText("20230001@campus.example");
        ((EditText) login.findViewById(R.id.account_login_password)).setText("Campus@2023");
        login.findViewById(R.id.account_login_bt).performClick();
        assertEquals(login.getString(R.string.no_domain), ShadowToast.getTextOfLatestToast());
    }

    // Fills the form, ticks the privacy box and presses login, then returns the form without
    // waiting; callers wait for the toast or the next screen themselves.
    static AccountLogin login(String user, String password) {
        AccountLogin login = Robolectric.buildActivity(AccountLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.account_login_usr_name)).setText(user);
        ((EditText) login.findViewById(R.id.account_login_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.account_login_cb_privacy)).setChecked(true);
        login.findViewById(R.id.account_login_bt).performClick();
        return login;
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndTheRightOneOpensMain() throws Exception {
        AccountLogin login = login("20230001", "Wrong@2023");
        // The server's refusal arrives asynchronously, so the test waits for any toast before
        // comparing it.
        CardTestSupport.await(() -> ShadowToast.getTextOfLatestToast());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        login = login("20230001", "Campus@2023");
        Main main = CardTestSupport.next(login, Main.class);
        // The stored token carries the "Bearer " prefix after a successful login.
        assertTrue(AppPreferences.getInstance().getToken().startsWith("Bearer "));
        // The cached userInfo answer must hold the account number in its xykh field.
        assertEquals("20230001", new LoginHelper(main).getDataField("/eusp-unify-terminal/app-user/userInfo", "xykh"));
    }

    @Test
    public void loginCode2OpensThePasswordResetWhichSetsTheNewPassword() throws Exception {
        // This account's initial password gets the login answer that opens ResetLoginPwd instead
        // of Main.
        ResetLoginPwd reset = CardTestSupport.next(login("20230002", "Init@123456"), ResetLoginPwd.class);
        ((EditText) reset.findViewById(R.id.reset_pwd_new)).setText("New@123456");
        ((EditText) reset.findViewById(R.id.reset_pwd_confirm)).setText("New@654321");
        // Clearing the toast record makes the await return the mismatch message, not an older
        // toast.
        ShadowToast.reset();
        reset.findViewById(R.id.reset_pwd_save).performClick();
        assertEquals("两次输入的密码不一致", CardTestSupport.await(ShadowToast::getTextOfLatestToast));
        ((EditText) reset.findViewById(R.id.reset_pwd_confirm)).setText("New@123456");
        reset.findViewById(R.id.reset_pwd_save).performClick();
        // The screen finishing marks the new password as saved, and a login with it then reaches
        // Main.
        CardTestSupport.await(reset::isFinishing);
        CardTestSupport.next(login("20230002", "New@123456"), Main.class);
    }

    @Test
    public void forgotPasswordOpensTheFindPasswordPage() throws Exception {
        // A fresh Main fetches the static resources. The loop polls for up to 20 seconds until the
        // find-password URL is cached, idling the main looper each round so posted callbacks run;
        // assertTrue fails with "timed out" when the time is up.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        LoginHelper cache = new LoginHelper(main);
        long end = System.currentTimeMillis() + 20000;
        while (cache.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic", "zhmm_url").isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        AccountLogin login = Robolectric.buildActivity(AccountLogin.class).setup().get();
        // The find-password button must start H5Activity with a Url extra ending in the
        // find-password path; the failure message shows the actual URL.
        login.findViewById(R.id.account_login_find_pwd).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("Url"), page.getStringExtra("Url").endsWith("/api/h5/find-password"));
    }
}
