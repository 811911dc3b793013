/*
 * Launches StartPage with a launcher intent, as Android does, and accepts the privacy prompt shown
 * on a first start. It then advances the main looper a second at a time until StartPage starts its
 * next activity, which it builds and expects to be Main. On Main it checks the five tab titles
 * and, as a visitor with an empty token, waits for Home to list three services plus "more". It
 * finally prints the tab titles and all visible text. waitUntil, launch, open and texts are static
 * helpers shared by the test.
 */
package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.AppPreferences;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The start as Android runs it: the launcher opens StartPage, its countdown opens Main, against
 * the campus stand-in. It prints what Main shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPageTest {
    @BeforeClass
    public static void startServer() {
        // as on Android, where an uncaught exception ends the process after the app's handler
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        // Started once for the class; every test here uses the same server.
        CardTestSupport.startServer();
    }

    /** The workers Main started would answer in the next test. */
    @After
    public void forgetLogin() {
        CardTestSupport.forgetLogin();
    }

    /** Lets the workers' answers reach the UI thread (clock still) until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The 20-second limit is wall-clock time, since the looper's clock moves only when a
        // condition advances it itself with idleFor.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs only tasks already due, without moving the looper clock, so answers posted
            // by workers are handled on the UI thread.
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives worker threads time to post their answers before the condition
            // is checked again.
            Thread.sleep(20);
        }
    }

    static StartPage launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartPage.class);
        return Robolectric.buildActivity(StartPage.class, intent).setup().get();
    }

    /** Creates the activity that from started. */
    static Activity open(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class named by the intent's component must extend Activity, or asSubclass throws
        // ClassCastException. If nothing was started, the intent is null and this line throws
        // NullPointerException.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Collects, depth-first and in child order, the non-empty text of visible TextViews. An id of
     * 0 matches any view, otherwise only views with that id match. A hidden group ends the
     * recursion, so nothing beneath it is collected.
     */
    static void texts(View view, int id, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && (id == 0 || view.getId() == id) && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    static List<String> texts(Activity activity, int id) {
        List<String> out = new ArrayList<>();
        // Starting from the decor view covers the whole window, including views outside the
        // content layout.
        texts(activity.getWindow().getDecorView(), id, out);
        return out;
    }

    @Test
    public void firstStartAsksForConsentThenOpensMainWithTheHomeServices() throws Exception {
        // Resetting consent makes this a first start whatever earlier tests stored, so the prompt
        // must appear.
        AppPreferences.getInstance().setPrivacyRead(false);
        // An empty token leaves no logged-in user, matching the visitor services expected below.
        AppPreferences.getInstance().setToken("");
        StartPage start = launch();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(AppPreferences.getInstance().getPrivacyRead());
        prompt.findViewById(R.id.privacy_prompt_confirm).performClick();
        assertTrue(AppPreferences.getInstance().getPrivacyRead());

        waitUntil(() -> {
            // Each check moves the looper clock on by one second, stepping StartPage's countdown
            // until it starts Main.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(start).peekNextStartedActivity() != null;
        });
        Activity main = open(start);
        assertEquals(Main.class, main.getClass());
        List<String> titles = texts(main, R.id.tab_item_text);
        // The comparison is ordered, so the tabs must appear in exactly this order.
        assertEquals(Arrays.asList("首页", "日程", "消息", "新闻", "我的"), titles);
        // the stand-in's home services for a visitor, then "more"
        List<String> visitor = Arrays.asList("我的钱包", "悦跑计步", "校园之声", "更多");
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Ordered equality again: the three services must come in this order, with "more"
            // last.
            return texts(main, R.id.home_item_name).equals(visitor);
        });
        System.out.println("Main tabs: " + titles);
        System.out.println("Main shows: " + texts(main, 0));
    }
}
