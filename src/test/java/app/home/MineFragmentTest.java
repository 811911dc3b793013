/*
 * Tests Main's Mine tab. A visitor taps login and signs in; the tab then shows the profile, a 1x1
 * avatar from the card server and two services. One service opens an H5 page and sends one service
 * request, and the setting button opens MyCenter. The second test logs out through MyCenter and
 * checks the tab returns to the visitor state with an empty department. mineTab builds Main from
 * an optional intent and switches to tab 4 before idling the looper; each test starts the server
 * and ends by forgetting the login and destroying screens.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.CustomPushReceiverTest;
import com.lanmenix.easytong.H5Activity;
import com.lanmenix.easytong.Main;
import com.lanmenix.easytong.MyCenter;
import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** My profile (with the avatar from the stand-in) and my services, on the Mine tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class MineFragmentTest {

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

    // A null intent builds Main as a fresh launch; the intent from the login screen builds it
    // after login.
    private static Main mineTab(Intent intent) {
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        // Idling runs the tab's posted work before any field is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void mineShowsTheProfileAvatarAndServicesOnceLoggedIn() throws Exception {
        // a visitor is sent to the login
        Main visitor = mineTab(null);
        visitor.findViewById(R.id.mine_login).performClick();
        // The login screen is taken from the activities the visitor's Main started.
        AccountLogin login = CardTestSupport.next(visitor, AccountLogin.class);
        ((EditText) login.findViewById(R.id.account_login_usr_name)).setText("20230001");
        ((EditText) login.findViewById(R.id.account_login_password)).setText("Campus@2023");
        ((CheckBox) login.findViewById(R.id.account_login_cb_privacy)).setChecked(true);
        login.findViewById(R.id.account_login_bt).performClick();

        // The intent the login started is passed into a new Main, which then shows the logged-in
        // profile.
        Main main = mineTab(CardTestSupport.await(() -> shadowOf(login).getNextStartedActivity()));
        assertEquals("张三", ((TextView) main.findViewById(R.id.mine_name)).getText().toString());
        assertEquals("20230001", ((TextView) main.findViewById(R.id.mine_perCode)).getText().toString());
        assertEquals("计算机学院", ((TextView) main.findViewById(R.id.mine_dep)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.mine_login).getVisibility());
        // the stand-in's 1x1 photo
        ImageView avatar = main.findViewById(R.id.mine_pic);
        // The avatar loads asynchronously; a bitmap width of 1 tells the server's photo apart from
        // any other drawable.
        CardTestSupport.await(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 1);
        ListView services = main.findViewById(R.id.mine_lv_service);
        CardTestSupport.await(() -> services.getAdapter().getCount() == 2);
        // getView builds row 1 directly to read its name, without laying out the list.
        assertEquals("我的证书", ((TextView) services.getAdapter().getView(1, null, services)
                .findViewById(R.id.item_mine_service_name)).getText().toString());

        // Clicking row 1 opens the certificates page in H5Activity.
        services.performItemClick(null, 1, 1);
        Intent page = CardTestSupport.await(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(true, page.getStringExtra("Url").endsWith("/api/h5/certificates"));
        // Exactly one service request reached the server after the click.
        CardTestSupport.await(() -> CardTestSupport.server().count("service") == 1);
        main.findViewById(R.id.mine_setting).performClick();
        CardTestSupport.next(main, MyCenter.class);
    }

    @Test
    public void mineShowsNoDepartmentAfterLogout() throws Exception {
        Main visitor = mineTab(null);
        visitor.findViewById(R.id.mine_login).performClick();
        AccountLogin login = CardTestSupport.next(visitor, AccountLogin.class);
        ((EditText) login.findViewById(R.id.account_login_usr_name)).setText("20230001");
        ((EditText) login.findViewById(R.id.account_login_password)).setText("Campus@2023");
        ((CheckBox) login.findViewById(R.id.account_login_cb_privacy)).setChecked(true);
        login.findViewById(R.id.account_login_bt).performClick();
        // The controller is kept so the same Main can be paused and resumed after the logout.
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class,
                CardTestSupport.await(() -> shadowOf(login).getNextStartedActivity())).setup();
        Main loggedIn = controller.get();
        ((TabHost) loggedIn.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("计算机学院", ((TextView) loggedIn.findViewById(R.id.mine_dep)).getText().toString());

        loggedIn.findViewById(R.id.mine_setting).performClick();
        MyCenter center = CardTestSupport.next(loggedIn, MyCenter.class);
        center.findViewById(R.id.my_center_logout).performClick();
        // Logout asks for confirmation first; confirming is what finishes MyCenter.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alert_confirm_bt).performClick();
        CardTestSupport.await(center::isFinishing);
        // Pausing and resuming Main lets the tab refresh for the logged-out state.
        controller.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, loggedIn.findViewById(R.id.mine_login).getVisibility());
        // The department becomes an empty string rather than keeping the old value.
        assertEquals("", ((TextView) loggedIn.findViewById(R.id.mine_dep)).getText().toString());
    }
}
