package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.easytong.Main;
import com.lanmenix.feedback.AdviceActivity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;


import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** J13 Home: a tap on a service from the gateway stand-in opens it as the service menu names it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @BeforeClass
    public static void startServer() {
        // as on Android, where an uncaught exception ends the process after the app's handler
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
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
            if (serviceName.equals(((HashMap<?, ?>) grid.getItemAtPosition(i)).get("service_name"))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void nativeServicesOpenTheScreenTheMenuNames() throws Exception {
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("com.lanmenix.account.WalletList", tap(main, "我的钱包").getComponent().getClassName());

        // the feedback service fetches its categories from the feedback stand-in first
        Intent advice = tap(main, "校园之声");
        assertEquals(AdviceActivity.class.getName(), advice.getComponent().getClassName());
        assertEquals("2", advice.getStringExtra("Type"));
        ArrayList<HashMap<String, String>> categories = new ArrayList<>();
        new LoginHelper(main).loadLocalList("GetSpitMessageCategory", categories);
        assertTrue(categories.size() >= 2);
    }
}
