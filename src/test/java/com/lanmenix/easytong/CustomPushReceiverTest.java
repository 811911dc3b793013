package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.utility.AppPreferences;
import com.xuexiang.xpush.core.receiver.impl.XPushReceiver;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;

/** J10 a tapped push notification starts the app on the tab its type names (4: messages). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class CustomPushReceiverTest {

    /** TabHost as Android runs it (Robolectric's own shadow keeps its tabs aside). */
    @Implements(TabHost.class)
    public static class PlainTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PlainTabSpec {
    }

    @BeforeClass
    public static void startServer() {
        CardTestSupport.startServer();
    }

    /** The workers Main started would answer in the next test. */
    @After
    public void forgetLogin() {
        CardTestSupport.forgetLogin();
    }

    @Test
    public void aMessageNotificationOpensTheMessagesTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance().setPrivacyRead(true);
        app.sendBroadcast(new Intent(XPushReceiver.ACTION_NOTIFICATION_CLICK).setPackage(app.getPackageName())
                .putExtra("type", "4").putExtra("target", ""));
        shadowOf(Looper.getMainLooper()).idle();

        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(StartPage.class.getName(), launch.getComponent().getClassName());
        assertEquals("4", launch.getStringExtra("type"));
        StartPage start = Robolectric.buildActivity(StartPage.class, launch).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(start).peekNextStartedActivity() == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Main main = Robolectric.buildActivity(Main.class, shadowOf(start).getNextStartedActivity()).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        assertEquals(2, tabs.getCurrentTab());
    }
}
