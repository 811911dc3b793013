/*
 * Robolectric tests of the two places that ask for consent to the privacy policy: the prompt shown
 * at the first start, and the dialog a login raises while the privacy box is unticked. The first
 * test checks that refusing only leads to a reminder and that the stored flag changes only on
 * consent. The second checks that reading the policy opens it in H5Activity, and that confirming
 * ticks the box and lets the login reach Main.
 */
package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The privacy prompt at the first start and the privacy page at login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class PrivacyTest {

    @Before
    public void startServer() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
    }

    @After
    public void forgetLogin() {
        CardTestSupport.forgetLogin();
        CardTestSupport.destroyScreens();
    }

    @Test
    public void refusingThePromptRemindsAndOnlyConsentIsStored() {
        // With the flag cleared, the start shows its privacy prompt.
        AppPreferences.getInstance().setPrivacyRead(false);
        StartPageTest.launch();
        // the start's prompt (a screen left by an earlier test may show a dialog of its own)
        Dialog prompt = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.privacy_prompt_refuse) != null).findFirst().get();
        prompt.findViewById(R.id.privacy_prompt_refuse).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("您需要同意《隐私政策》，才能继续使用服务。", ((TextView) hint.findViewById(R.id.common_alert_msg)).getText().toString());
        // "去同意" goes back to the prompt
        hint.findViewById(R.id.common_alert_confirm_bt).performClick();
        // The reminder's button returns to the prompt, which is still open, and the refusal has
        // stored nothing.
        assertTrue(prompt.isShowing());
        assertFalse(AppPreferences.getInstance().getPrivacyRead());
        prompt.findViewById(R.id.privacy_prompt_confirm).performClick();
        assertTrue(AppPreferences.getInstance().getPrivacyRead());
    }

    @Test
    public void loginWithoutConsentOffersThePolicyPageThenGoesOn() throws Exception {
        // The privacy box is left unticked, so the login tap raises the read dialog instead of
        // logging in.
        AccountLogin login = CardTestSupport.open(AccountLogin.class);
        ((EditText) login.findViewById(R.id.account_login_usr_name)).setText("20230001");
        ((EditText) login.findViewById(R.id.account_login_password)).setText("Campus@2023");
        login.findViewById(R.id.account_login_bt).performClick();
        Dialog read = ShadowDialog.getLatestDialog();
        read.findViewById(R.id.read_privacy_read).performClick();
        assertFalse(read.isShowing());
        H5Activity page = CardTestSupport.next(login, H5Activity.class);
        // getLastLoadedUrl reports what the web view was asked to load, so the page need not be
        // fetched.
        assertEquals("https://appservice.example/appsy/yszc/yszc.html", shadowOf((BridgeWebView) page.findViewById(R.id.h5_web)).getLastLoadedUrl());

        // Second attempt: confirming in the dialog ticks the box, and the login goes on to Main.
        login.findViewById(R.id.account_login_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.read_privacy_confirm).performClick();
        assertTrue(((CheckBox) login.findViewById(R.id.account_login_cb_privacy)).isChecked());
        CardTestSupport.next(login, Main.class);
    }
}
