/*
 * Robolectric tests that log in as the test account against the server CardTestSupport starts,
 * open MyCenter after Main, and follow where its entries lead. Each test begins by starting the
 * server and ends by dropping the login and closing screens, so openCentre always starts from the
 * login screen. One test pairs every menu item with the activity its tap must start. One checks
 * that the personal information screen shows the user, adds a terminal record on the server and
 * opens the settings page. One walks through About, its version list and the help centre.
 */
package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The personal centre menu, the personal information and its settings page, About, the version history and help. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class PersonalCentreTest {

    @Before
    public void startServer() {
        // Any exception escaping a thread, such as one from a background request, is only printed;
        // this replaces whatever default handler was set before.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
    }

    @After
    public void forgetLogin() {
        CardTestSupport.forgetLogin();
        CardTestSupport.destroyScreens();
    }

    private static MyCenter openCentre() throws Exception {
        // Logs in and waits for the login screen to move on to Main before MyCenter is opened, so
        // the centre sees a logged-in user.
        CardTestSupport.next(AccountLoginTest.login("20230001", "Campus@2023"), Main.class);
        return CardTestSupport.open(MyCenter.class);
    }

    @Test
    public void eachMenuItemOpensItsScreen() throws Exception {
        MyCenter center = openCentre();
        assertEquals("版本号 6.5.24.0119", ((TextView) center.findViewById(R.id.my_center_version)).getText().toString());
        // items and screens are parallel arrays: the tap on items[i] must start screens[i], so
        // both must keep the same length and order.
        int[] items = {R.id.my_center_personal_info, R.id.my_center_security, R.id.my_center_ca_manage,
                R.id.my_center_support, R.id.my_center_about, R.id.my_center_privacy};
        Class<?>[] screens = {AccountDetail.class, AccountSecurity.class, CaManager.class, SupportCenter.class, About.class, H5Activity.class};
        for (int i = 0; i < items.length; i++) {
            center.findViewById(items[i]).performClick();
            // The start may come after the click returns, so await polls for it.
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // activity its own tap started.
            Intent opened = CardTestSupport.await(() -> shadowOf(center).getNextStartedActivity());
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void personalInformationShowsTheUserAndOpensTheSettingsPage() throws Exception {
        MyCenter center = openCentre();
        // Waiting for the earlier records first keeps them out of the baseline. Otherwise a late
        // one could raise the count above before with no record from the tap.
        CardTestSupport.await(() -> CardTestSupport.server().count("terminal") >= 2);
        int before = CardTestSupport.server().count("terminal");
        center.findViewById(R.id.my_center_personal_info).performClick();
        AccountDetail detail = CardTestSupport.next(center, AccountDetail.class);
        // after the login's and Home's records, the tap is recorded on the stand-in
        CardTestSupport.await(() -> CardTestSupport.server().count("terminal") > before);
        List<String> shown = StartPageTest.texts(detail, 0);
        assertTrue(shown.toString(), shown.containsAll(List.of("张三", "计算机学院", "13800000001", "20230001", "好好学习")));
        detail.findViewById(R.id.my_setting).performClick();
        Intent page = CardTestSupport.await(() -> shadowOf(detail).getNextStartedActivity());
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://testmy.school.example/set", page.getStringExtra("Url"));
    }

    @Test
    public void aboutListsTheVersionHistoryAndHelpOpens() throws Exception {
        MyCenter center = openCentre();
        center.findViewById(R.id.my_center_about).performClick();
        About about = CardTestSupport.next(center, About.class);
        assertTrue(((TextView) about.findViewById(R.id.about_version)).getText().toString().endsWith("6.5.24.0119"));
        about.findViewById(R.id.about_features).performClick();
        VersionList versions = CardTestSupport.next(about, VersionList.class);
        ListView list = versions.findViewById(R.id.version_list);
        // The list fills after the screen opens, so rows are read only once the adapter holds both
        // entries.
        CardTestSupport.await(() -> list.getAdapter().getCount() == 2);
        assertEquals("6.5.24.0119版本介绍", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_versions_title)).getText().toString());
        assertEquals("2023-09-01", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_versions_time)).getText().toString());
        // The centre is still open behind About, so its help item can be tapped directly.
        center.findViewById(R.id.my_center_support).performClick();
        SupportCenter help = CardTestSupport.next(center, SupportCenter.class);
        assertEquals("帮助中心", ((TextView) help.findViewById(R.id.title_second_text)).getText().toString());
    }
}
