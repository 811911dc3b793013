/*
 * Tests the schedule tab's web calendar and the reminders Main keeps in the app database. The
 * first test logs in when the tab asks, then sends add, change and delete calls through the web
 * bridge and checks the stored rows. The second passes a place picked in ShareLocation back to the
 * page without reloading it. The third saves entries directly and advances the main looper clock
 * until reminder dialogs show. Every test resets the DbManager singleton before and after, because
 * it outlives a test's application.
 */
package app.home;

import static com.lanmenix.account.CardTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lanmenix.account.CardTestSupport;
import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.CustomPushReceiverTest;
import com.lanmenix.easytong.Main;
import com.lanmenix.easytong.ShareLocation;
import com.lanmenix.easytong.ShareLocationTest;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.DbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/** The schedule tab's calendar page and the reminders Main keeps for its entries. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class ScheduleFragmentTest {
    // Each test must assign it, since the after-method pauses and destroys it.
    private ActivityController<Main> main;

    @Before
    public void startServer() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
        // The reset also runs before the test, in case an earlier class left the singleton open.
        forgetDatabase();
    }

    @After
    public void forget() throws Exception {
        CardTestSupport.awaitWorkers();
        main.pause().stop().destroy();
        CardTestSupport.forgetLogin();
        forgetDatabase();
    }

    /** The database singleton opens its file again for this test's app (it outlives a test). */
    static void forgetDatabase() throws Exception {
        // The private helper field is read by reflection; close is called only when it is set, and
        // clearing it makes DbManager open the current application's file on its next use.
        Field helper = DbManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        if (helper.get(DbManager.getInstance()) != null) {
            DbManager.getInstance().close();
        }
        helper.set(DbManager.getInstance(), null);
    }

    /** The app's clock plus the given minutes, as the page writes times. */
    static String at(int minutes) {
        // Times follow Robolectric's clock, not the host's; minutes are multiplied as a long, so
        // at(60) is one hour after the app's now in the page's yyyy-MM-dd HH:mm:ss format.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(ShadowSystem.currentTimeMillis() + minutes * 60000L));
    }

    // Reads one schedule row by calendar id into a map; an empty map means no such row.
    static HashMap<String, String> stored(String id) {
        HashMap<String, String> row = new HashMap<>();
        DbManager.getInstance().querySchedule(RuntimeEnvironment.getApplication(), id, row);
        return row;
    }

    // Builds one page call as JSON; type 1 adds, 2 changes and 3 deletes, as the test below shows.
    // For entry("1", "c1", name, 60) the start is in 60 minutes, the end in 105 and the reminder
    // in 50.
    static String entry(String type, String id, String name, int startInMinutes) {
        return "{\"type\":\"" + type + "\",\"calendar_id\":\"" + id + "\",\"calendar_name\":\"" + name + "\",\"start_time\":\""
                + at(startInMinutes) + "\",\"end_time\":\"" + at(startInMinutes + 45) + "\",\"remind_time\":\""
                + at(startInMinutes - 10) + "\",\"calendar_info\":\"教学楼101\"}";
    }

    @Test
    public void thePageAddsChangesAndDeletesEntriesAfterTheLoginItAsksFor() throws Exception {
        main = Robolectric.buildActivity(Main.class).setup();
        Main m = main.get();
        ((TabHost) m.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // no login yet: the gateway refuses the ticket and the tab asks for the login
        Intent login = await(() -> shadowOf(m).getNextStartedActivityForResult()).intent;
        // No login yet, so the tab starts AccountLogin for a result with LoginFrom 1.
        assertEquals(AccountLogin.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("LoginFrom", 0));
        // Main is stopped while the login screen is in front.
        main.pause().stop();
        AccountLogin form = Robolectric.buildActivity(AccountLogin.class, login).setup().get();
        ((EditText) form.findViewById(R.id.account_login_usr_name)).setText("20230001");
        ((EditText) form.findViewById(R.id.account_login_password)).setText("Campus@2023");
        ((CheckBox) form.findViewById(R.id.account_login_cb_privacy)).setChecked(true);
        form.findViewById(R.id.account_login_bt).performClick();
        Intent back = await(() -> {
            Intent next = shadowOf(form).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(Main.class.getName()) ? next : null;
        });
        // The intent back reaches the same Main, which restarts and loads the page with a ticket.
        main.newIntent(back).restart().resume();

        BridgeWebView page = m.findViewById(R.id.wv_schedule);
        String url = await(() -> {
            String u = shadowOf(page).getLastLoadedUrl();
            return u != null && u.contains("&st=ST-") ? u : null;
        });
        // The ticket follows view=month as a second parameter, hence the & rather than ?.
        assertTrue(url, url.contains("/api/h5/calendar?view=month&st=ST-"));

        // one call of the page at a time, each broadcast to Main's reminders before the next
        for (String call : new String[]{entry("1", "c1", "班会", 60), entry("1", "c2", "答辩", 120),
                entry("2", "c1", "班会（改到晚上）", 180), entry("3", "c2", "答辩", 120)}) {
            // No reply is expected from these calls, so the callback is null.
            page.dispatch("sendDataToWebview", call, null);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // c1 keeps its changed title and the 180-minute start, while c2, added and then deleted
        // with type 3, has no row.
        assertEquals("班会（改到晚上）", stored("c1").get("Title"));
        assertEquals(at(180), stored("c1").get("StartTime"));
        assertTrue(stored("c2").isEmpty());
    }

    /** The page asks for a place: ShareLocation's pick goes back to it, and coming back does not reload the page. */
    @Test
    public void thePageGetsThePlacePickedForIt() throws Exception {
        AccountLogin form = Robolectric.buildActivity(AccountLogin.class).setup().get();
        ((EditText) form.findViewById(R.id.account_login_usr_name)).setText("20230001");
        ((EditText) form.findViewById(R.id.account_login_password)).setText("Campus@2023");
        ((CheckBox) form.findViewById(R.id.account_login_cb_privacy)).setChecked(true);
        form.findViewById(R.id.account_login_bt).performClick();
        // Only the completion of login is awaited; Main is built without the login's intent.
        await(() -> shadowOf(form).getNextStartedActivity());
        main = Robolectric.buildActivity(Main.class).setup();
        Main m = main.get();
        ((TabHost) m.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        BridgeWebView page = await(() -> m.findViewById(R.id.wv_schedule));
        String url = await(() -> {
            String u = shadowOf(page).getLastLoadedUrl();
            return u != null && u.contains("&st=ST-") ? u : null;
        });

        // The permission is granted before the call so getLocation starts the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // One-element array so the lambda can store the page's answer.
        String[] answer = new String[1];
        page.dispatch("getLocation", "", a -> answer[0] = a);
        // Read without waiting: getLocation is expected to start ShareLocation for a result at
        // once.
        Intent picker = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(ShareLocation.class.getName(), picker.getComponent().getClassName());
        // The picked result is made by ShareLocationTest's helpers, choosing entry 2 of the campus
        // places.
        Intent picked = ShareLocationTest.pick(ShareLocationTest.atCampus(picker), 2);
        main.pause().stop();
        // The result arrives while Main is stopped, as when returning from another screen.
        shadowOf(m).receiveResult(picker, Activity.RESULT_OK, picked);
        main.restart().resume();
        assertTrue(answer[0], answer[0].contains("校园卡服务中心") && answer[0].contains("103.8602") && answer[0].contains("36.0471"));
        CardTestSupport.awaitWorkers();
        // The last loaded URL is still the first one, so returning did not reload the page.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    // Returns the first showing dialog holding a reminder title, or null when none is showing.
    static Dialog reminder() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.schedule_remind_tv_title) != null).findFirst().orElse(null);
    }

    @Test
    public void eachUpcomingEntryIsRemindedAtItsTime() throws Exception {
        // the app's clock at today's date, as the database's
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // entries the page stored while the app ran before; Main sets their timers when it starts again
        ActivityController<Main> before = Robolectric.buildActivity(Main.class).setup();
        // A first Main runs and is torn down, so the rows saved next are already stored when the
        // next Main starts.
        CardTestSupport.awaitWorkers();
        before.pause().stop().destroy();
        // c1 reminds in 10 minutes and c2 in 30; Main is built only after saving, so it sets both
        // timers when it starts.
        DbManager.getInstance().saveSchedule(RuntimeEnvironment.getApplication(), "c1", "班会", at(20), at(60), at(10), "教学楼101");
        DbManager.getInstance().saveSchedule(RuntimeEnvironment.getApplication(), "c2", "答辩", at(40), at(90), at(30), "图书馆");
        main = Robolectric.buildActivity(Main.class).setup();
        TabHost tabs = main.get().findViewById(android.R.id.tabhost);

        // After 9 minutes nothing shows; 2 more minutes pass c1's 10-minute mark and its reminder
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        assertEquals(null, reminder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        Dialog first = reminder();
        assertEquals("班会", ((TextView) first.findViewById(R.id.schedule_remind_tv_title)).getText().toString());
        assertEquals("教学楼101", ((TextView) first.findViewById(R.id.schedule_remind_tv_location)).getText().toString());
        // Confirm keeps Home, tab 0, in front and removes c1's row.
        first.findViewById(R.id.schedule_remind_btn_confirm).performClick();
        assertEquals(0, tabs.getCurrentTab());
        assertTrue(stored("c1").isEmpty());

        // Another 20 minutes bring the clock to 31 minutes, past c2's 30-minute reminder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(20));
        Dialog second = reminder();
        assertEquals("答辩", ((TextView) second.findViewById(R.id.schedule_remind_tv_title)).getText().toString());
        // Check switches to the schedule tab, tab 1, and also removes c2's row.
        second.findViewById(R.id.schedule_remind_btn_check).performClick();
        assertEquals(1, tabs.getCurrentTab());
        assertTrue(stored("c2").isEmpty());
    }
}
