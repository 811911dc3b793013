/*
 * Exercises Main's Home tab against the card server: grid services, the more tile, the what's-new
 * notice, banners with and without a ticket, and the AI button. The helpers poll with waitUntil,
 * which drains the main looper between checks so posted callbacks and worker results are
 * delivered. tap finds a grid item by its service_name and returns the intent the click started,
 * after homeGrid has waited for the server's services to fill the grid. The login is forgotten
 * after each test so one test's session does not carry into the next.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmenix.account.CardTestSupport;
import com.jude.rollviewpager.RollPagerView;
import com.lanmenix.easytong.AccountLogin;
import com.lanmenix.easytong.AllItem;
import com.lanmenix.easytong.CustomPushReceiverTest;
import com.lanmenix.easytong.H5Activity;
import com.lanmenix.easytong.Main;
import com.lanmenix.feedback.AdviceActivity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.UrlType;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** The Home tab against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Runs once for the class, so every test shares the same server state.
     */
    @BeforeClass
    public static void startServer() {
        // as on Android, where an uncaught exception ends the process after the app's handler
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
    }

    /** The workers Main started would answer in the next test. */
    @After
    public void forgetLogin() {
        CardTestSupport.forgetLogin();
    }

    /**
     * Polls for up to 20 seconds of wall time; each round idles the main looper so queued UI work
     * runs, then sleeps 20 ms to let worker threads progress, and fails with timed out past the
     * deadline.
     */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Home's grid once the services of the stand-in are in (more than the "more" tile). */
    static GridView homeGrid(Activity main) throws InterruptedException {
        GridView grid = main.findViewById(R.id.main_fragment_grid);
        waitUntil(() -> grid.getCount() > 1);
        return grid;
    }

    static Intent tap(Activity main, String serviceName) throws InterruptedException {
        GridView grid = homeGrid(main);
        for (int i = 0; i < grid.getCount(); i++) {
            // Items are HashMaps keyed by service_name; every matching item is clicked, and a name
            // with no match leaves the wait below to time out.
            if (serviceName.equals(((HashMap<?, ?>) grid.getItemAtPosition(i)).get("service_name"))) {
                // getChildAt counts visible children, so it matches position i only while the grid
                // shows its first rows.
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        // peek leaves the intent queued; getNextStartedActivity then takes it off, so the next tap
        // in the same test sees only its own start.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** A tap on a service opens it as the service menu names it. */
    @Test
    public void nativeServicesOpenTheScreenTheMenuNames() throws Exception {
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("com.lanmenix.account.WalletList", tap(main, "我的钱包").getComponent().getClassName());

        // the feedback service fetches its categories from the feedback stand-in first
        Intent advice = tap(main, "校园之声");
        assertEquals(AdviceActivity.class.getName(), advice.getComponent().getClassName());
        // The Type extra is read as a string, not an int.
        assertEquals("2", advice.getStringExtra("Type"));
        ArrayList<HashMap<String, String>> categories = new ArrayList<>();
        // loadLocalList reads the categories the app cached under GetSpitMessageCategory, so at
        // least two entries show the fetch happened before the screen opened.
        new LoginHelper(main).loadLocalList("GetSpitMessageCategory", categories);
        assertTrue(categories.size() >= 2);
    }

    /** The "more" tile fetches the services for this terminal and shows them grouped by type. */
    @Test
    public void moreOpensAllServicesGroupedByType() throws Exception {
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        Intent more = tap(main, "更多");
        assertEquals(AllItem.class.getName(), more.getComponent().getClassName());
        // AllItem is built from the more intent, so it loads with the extras Main put there.
        AllItem all = Robolectric.buildActivity(AllItem.class, more).setup().get();
        RecyclerView grid = all.findViewById(R.id.all_item_grid);
        int groups = 0;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // View type 0 marks a group header and every other row is a service, so the checks
            // below want at least two groups and at least two services.
            groups += grid.getAdapter().getItemViewType(i) == 0 ? 1 : 0;
        }
        assertTrue(groups >= 2);
        assertTrue(grid.getAdapter().getItemCount() - groups >= 2);
    }

    /**
     * Returns the first showing dialog that contains the what's-new content view, or null when
     * none is showing.
     */
    static Dialog notice() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.main_new_update_content) != null) {
                return d;
            }
        }
        return null;
    }

    /** The "what's new" notice shows once for each notice number. */
    @Test
    public void whatsNewShowsOncePerNotice() throws Exception {
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        waitUntil(() -> notice() != null);
        Dialog notice = notice();
        assertTrue(((TextView) notice.findViewById(R.id.main_new_update_content)).getText().length() > 0);
        notice.findViewById(R.id.main_new_update_yes).performClick();
        // reset forgets the dialogs shown so far, so notice() below sees only dialogs of the
        // second Main.
        ShadowDialog.reset();
        Activity again = Robolectric.buildActivity(Main.class).setup().get();
        // Once the second Main's grid is filled, 25 more rounds of about 20 ms give any notice
        // time to appear before asserting none did.
        homeGrid(again);
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(notice() == null);
    }

    /** A banner that jumps opens its page. */
    @Test
    public void aBannerOpensItsPage() throws Exception {
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        RollPagerView banners = main.findViewById(R.id.roll_view_pager);
        // The adapter and a first child must exist before a page can be clicked.
        waitUntil(() -> banners.getViewPager().getAdapter() != null && banners.getViewPager().getChildCount() > 0);
        View first = banners.getViewPager().getChildAt(0);
        first.performClick();
        // Read without waiting: the plain banner is expected to start its page at once.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("Url"), page.getStringExtra("Url").contains("/api/h5/"));
    }

    /** A banner that needs a ticket opens its page once, after the ticket. */
    @Test
    @Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
    public void aTicketBannerOpensItsPageOnceAfterTheTicket() throws Exception {
        AccountLogin login = Robolectric.buildActivity(AccountLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.account_login_usr_name)).setText("20230001");
        ((EditText) login.findViewById(R.id.account_login_password)).setText("Campus@2023");
        ((CheckBox) login.findViewById(R.id.account_login_cb_privacy)).setChecked(true);
        login.findViewById(R.id.account_login_bt).performClick();
        // The intent to Main is awaited only so the login completes; Main is then built fresh
        // without it.
        CardTestSupport.await(() -> shadowOf(login).getNextStartedActivity());
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        RollPagerView banners = main.findViewById(R.id.roll_view_pager);
        // the static banner, then the user's two online ones; the second, the library's, needs a ticket
        waitUntil(() -> banners.getViewPager().getAdapter() != null && banners.getViewPager().getAdapter().getCount() == 3
                && banners.getViewPager().findViewWithTag(1) != null);
        // The view tagged 1 is the library banner, the one that needs a ticket.
        banners.getViewPager().findViewWithTag(1).performClick();
        // Nothing starts at once, because the page waits for the ticket.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("Url"), page.getStringExtra("Url").endsWith("/api/h5/library"));
        // After the workers settle no second start is queued, so the page opened exactly once.
        CardTestSupport.awaitWorkers();
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** The floating AI button opens the assistant page. */
    @Test
    public void theAiButtonOpensTheAssistant() {
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.main_ai_menu).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // getIntExtra falls back to 0 when the UrlType extra is missing.
        assertEquals(UrlType.AI.getTypeNum(), page.getIntExtra("UrlType", 0));
    }
}
