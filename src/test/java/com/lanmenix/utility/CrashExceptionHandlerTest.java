/*
 * Checks the crash handler the application installs. It must be the default uncaught-exception
 * handler, and after init it writes the crash to the day's file in the Log folder of the external
 * files dir. It also passes the same Throwable on to whichever handler was the default when init
 * ran. restore puts the app's handler back for later tests.
 */
package com.lanmenix.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanmenix.account.CardTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CrashExceptionHandlerTest {
    private final Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(installed);
    }

    /** The app's crash handler writes a crash into the day's local log, then hands it to the system's handler. */
    @Test
    public void crashIsLoggedAndHandedOn() throws Exception {
        assertTrue(installed instanceof CrashExceptionHandler);
        List<Throwable> system = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> system.add(e));
        // init runs after the collecting lambda became the default, so that lambda is the handler
        // the crash is handed on to, as assertSame checks.
        CrashExceptionHandler.getInstance().init(RuntimeEnvironment.getApplication());

        IllegalStateException crash = new IllegalStateException("card reader gone");
        new Thread(() -> {
            throw crash;
        }).start();
        CardTestSupport.await(() -> !system.isEmpty());
        assertSame(crash, system.get(0));

        Calendar now = Calendar.getInstance(); // the day's file, year-month-day.txt (a test across midnight sees the next day's)
        // Calendar.MONTH counts from 0, hence the +1, and no part is zero-padded: the third
        // month's fifth day gives -3-5 in the name.
        String day = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + ".txt";
        File[] logs = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Log").listFiles();
        // Assumes the Log folder holds this one file only, since listFiles gives no order.
        assertEquals(day, logs[0].getName());
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("versionName: 6.5.23.0901<br>error: java.lang.IllegalStateException: card reader gone"));
    }
}
