package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.AppPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

/** J01 with saved auto-login credentials: the start logs in against the stand-in and Home shows the user's services. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class AutoLoginStartTest {
    @BeforeClass
    public static void startServer() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
    }

    @Test
    public void savedAutoLoginLogsInAndHomeShowsTheUsersServices() throws Exception {
        AppPreferences.getInstance().setPrivacyRead(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("AutoLogin", 0).edit().putString("UserName", "20230001")
                .putString("Password", "Campus@2023").putBoolean("IsAutoLogin", true).putBoolean("IsLogin", true).commit();
        StartPage start = StartPageTest.launch();
        StartPageTest.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(start).peekNextStartedActivity() != null;
        });
        Activity main = StartPageTest.open(start);
        assertEquals(Main.class, main.getClass());
        StartPageTest.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return StartPageTest.texts(main, R.id.home_item_name).contains("待缴费用");
        });
        assertTrue(StartPageTest.texts(main, R.id.home_item_name).containsAll(Arrays.asList("我的钱包", "待缴费用")));
    }
}
