/*
 * Checks two ways push broadcasts reach the app. A notification-click broadcast must start
 * StartPage with the type extra, and StartPage then starts Main on the messages tab. A message
 * broadcast, sent through push, must raise the unread badge on that tab and add each message to
 * its category. Both tests run with the two empty shadows declared here, and each Main is torn
 * down only after its workers finish.
 */
package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.AppPreferences;
import com.xuexiang.xpush.core.receiver.impl.XPushReceiver;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;
import java.util.HashMap;

import app.home.MessagesFragmentTest;

/** A tapped push notification starts the app on the tab its type names (4: messages); pushed messages reach Main and the messages tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class CustomPushReceiverTest {
    // Main under test; it stays null in a test that never builds one, which forgetLogin checks.
    private ActivityController<Main> main;

    /** TabHost as Android runs it (Robolectric's own shadow keeps its tabs aside). */
    @Implements(TabHost.class)
    public static class PlainTabHost extends ShadowViewGroup {
    }

    // Empty shadow paired with PlainTabHost, so the tab spec also runs its framework code.
    @Implements(TabHost.TabSpec.class)
    public static class PlainTabSpec {
    }

    // Started once for the class; both tests share this server.
    @BeforeClass
    public static void startServer() {
        CardTestSupport.startServer();
    }

    /** The workers Main started would answer in the next test. */
    @After
    public void forgetLogin() {
        // Only a test that built Main must wait for its workers and destroy it; the login is
        // forgotten either way.
        if (main != null) {
            CardTestSupport.awaitWorkers();
            main.pause().stop().destroy();
        }
        CardTestSupport.forgetLogin();
    }

    @Test
    public void aMessageNotificationOpensTheMessagesTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance().setPrivacyRead(true);
        // setPackage keeps the broadcast within the app's own receivers; the type is "4" and the
        // target is left empty.
        app.sendBroadcast(new Intent(XPushReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
                .putExtra("type", "4").putExtra("target", ""));
        // Runs the pending receiver work on the main looper before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(StartPage.class.getName(), launch.getComponent().getClassName());
        assertEquals("4", launch.getStringExtra("type"));
        StartPage start = Robolectric.buildActivity(StartPage.class, launch).setup().get();
        // Allows up to 20 seconds of wall time, and each round advances the main looper by one
        // second so StartPage's delayed work can run.
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(start).peekNextStartedActivity() == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        main = Robolectric.buildActivity(Main.class, shadowOf(start).getNextStartedActivity()).setup();
        TabHost tabs = main.get().findViewById(android.R.id.tabhost);
        // Index 2 is the messages tab, the one that type "4" must open.
        assertEquals(2, tabs.getCurrentTab());
    }

    /** A message as the push service hands it to the app: a broadcast to its receiver, the message's JSON as content. */
    static void push(String content) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(XPushReceiver.ACTION_MESSAGE).setPackage(app.getPackageName()).putExtra("content", content));
        // Idles the looper so the receiver has handled the message before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedMessagesRaiseTheBadgeAndReachTheirCategories() throws Exception {
        main = AccountLoginTest.launch();
        Main m = main.get();
        TabHost tabs = m.findViewById(android.R.id.tabhost);
        // Switches to the messages tab before logging in, so its fragment is showing when the
        // login completes.
        tabs.setCurrentTab(2);
        AccountLoginTest.logInFrom(main, "20230001", "Campus@2023");
        // The server starts with two categories; waiting for them and for the workers keeps the
        // badge read below steady.
        CardTestSupport.await(() -> MessagesFragmentTest.page(m, 0).getCount() == 2);
        CardTestSupport.awaitWorkers();
        TextView dot = tabs.getTabWidget().getChildAt(2).findViewById(R.id.tab_item_dot);
        // The badge holds a plain number, so its value here is the baseline and the check does not
        // depend on the server's initial count.
        int unread = Integer.parseInt(dot.getText().toString());

        push("{\"messageType\":\"1\",\"appId\":\"jwc\",\"appName\":\"教务通知\",\"messageTitle\":\"补考安排已发布\",\"pushTime\":\"2026-12-17 09:00:00\"}");
        push("{\"messageType\":\"1\",\"appId\":\"tsg\",\"appName\":\"图书馆\",\"messageTitle\":\"所借图书即将到期\",\"pushTime\":\"2026-12-17 10:00:00\"}");
        // Each push adds one, so a baseline of 2 must read "4".
        assertEquals(String.valueOf(unread + 2), dot.getText().toString());
        // The library message has a new app id and adds a third row; the list is polled because it
        // refreshes asynchronously.
        ListView notices = CardTestSupport.await(() -> {
            ListView page = MessagesFragmentTest.page(m, 0);
            return page.getCount() == 3 ? page : null;
        });
        HashMap<?, ?> jwc = (HashMap<?, ?>) notices.getItemAtPosition(0);
        assertEquals("补考安排已发布", jwc.get("first_title"));
        // The jwc row shows the pushed notice as its first title and an unread count of 3.
        assertEquals("3", jwc.get("red_count"));
        // The library category, created by this push, is at position 2 and counts its one message
        // as unread.
        HashMap<?, ?> library = (HashMap<?, ?>) notices.getItemAtPosition(2);
        assertEquals("图书馆", library.get("message_type_name"));
        assertEquals("1", library.get("red_count"));
    }
}
