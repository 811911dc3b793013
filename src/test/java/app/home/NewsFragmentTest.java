/*
 * Tests the news tab, tab 3 of Main. After login its web view loads the news list with a service
 * ticket in the st query parameter, and the app hides its title bar once the page finishes.
 * Restarting the card server drops the login, so resuming Main makes the tab start AccountLogin
 * with LoginFrom 1. The controller field lets the after-method await workers and destroy Main
 * before forgetting the login.
 */
package app.home;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lanmenix.account.CardTestSupport;
import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.CustomPushReceiverTest;
import com.lanmenix.easytong.Main;
import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The news tab: the news page opened with a ticket of the gateway; a login the gateway no longer knows asks for a new one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class NewsFragmentTest {
    private ActivityController<Main> main;

    @Before
    public void startServer() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
    }

    @After
    public void forgetLogin() {
        CardTestSupport.awaitWorkers();
        main.pause().stop().destroy();
        CardTestSupport.forgetLogin();
    }

    @Test
    public void theNewsPageOpensWithATicketAndAnExpiredLoginAsksForANewOne() throws Exception {
        AccountLogin form = Robolectric.buildActivity(AccountLogin.class).setup().get();
        ((EditText) form.findViewById(R.id.account_login_usr_name)).setText("20230001");
        ((EditText) form.findViewById(R.id.account_login_password)).setText("Campus@2023");
        ((CheckBox) form.findViewById(R.id.account_login_cb_privacy)).setChecked(true);
        form.findViewById(R.id.account_login_bt).performClick();
        // Intents are skipped until one names Main.
        Intent start = await(() -> {
            Intent next = shadowOf(form).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(Main.class.getName()) ? next : null;
        });
        main = Robolectric.buildActivity(Main.class, start).setup();
        Main m = main.get();
        ((TabHost) m.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // The web view is awaited until the tab has created it.
        BridgeWebView page = await(() -> m.findViewById(R.id.wv_h5_news));
        // Only a loaded URL carrying st=ST- is accepted, so the wait ends once the ticket is in
        // the address.
        String url = await(() -> {
            String u = shadowOf(page).getLastLoadedUrl();
            return u != null && u.contains("?st=ST-") ? u : null;
        });
        assertTrue(url, url.contains("/api/h5/news/xinwen_vue_app/list?st=ST-"));
        // the list page shows without the app's title bar
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        assertEquals(View.GONE, m.findViewById(R.id.title_ll_parent).getVisibility());

        // the gateway forgets the login (a restart): the tab asks for the login again
        CardTestSupport.startServer();
        // Resuming makes the tab check the login again against the restarted server.
        main.pause().resume();
        Intent login = await(() -> {
            Intent next = shadowOf(m).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(AccountLogin.class.getName()) ? next : null;
        });
        // This tab starts the login with LoginFrom 1, where the messages tab uses 2.
        assertEquals(1, login.getIntExtra("LoginFrom", 0));
    }
}
