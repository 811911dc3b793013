package com.lanmenix.easytong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.lanmenix.account.CardTestSupport;
import com.lanmenix.smartandroid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The version check at Main's start: a newer version on the stand-in shows the update dialog, which downloads and
 * installs it; declined, an ordinary version ("isForce" 1) leaves the app open and a forced one ("0") closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CustomPushReceiverTest.PlainTabHost.class, CustomPushReceiverTest.PlainTabSpec.class})
public class MainTest {
    private ActivityController<Main> main;

    @Before
    public void startServer() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        CardTestSupport.startServer();
    }

    /** One process per test run: the provider's roots kept from an earlier test point at that test's storage. */
    @Before
    public void forgetProviderRoots() throws Exception {
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** The workers Main started would answer in the next test. */
    @After
    public void forgetLogin() {
        CardTestSupport.awaitWorkers();
        main.pause().stop().destroy();
        CardTestSupport.forgetLogin();
    }

    /** The update dialog Main shows for the version (the home tab's notices may show above it). */
    static Dialog updateDialog(String version) throws Exception {
        return CardTestSupport.await(() -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.update_alert_dialog_version) != null && version.equals(
                        ((TextView) d.findViewById(R.id.update_alert_dialog_version)).getText().toString())).findFirst().orElse(null));
    }

    @Test
    public void aNewerVersionShowsTheUpdateDialogAndItsPackageIsInstalled() throws Exception {
        CardTestSupport.server().publishVersion("6.5.25.0301", "新增校园地图", "1");
        main = AccountLoginTest.launch();
        Dialog dialog = updateDialog("6.5.25.0301");
        assertEquals("新增校园地图", ((TextView) dialog.findViewById(R.id.update_alert_dialog_msg)).getText().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialog.findViewById(R.id.update_alert_dialog_confirm_bt).performClick();
        Intent install = CardTestSupport.await(() -> shadowOf(main.get()).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(main.get().getExternalCacheDir(), "campus.apk");
        assertTrue(install.getData().toString().endsWith("campus.apk"));
        assertEquals("campus stand-in package 6.5.25.0301\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void decliningAnOrdinaryUpdateKeepsTheAppOpenAndAForcedOneClosesIt() throws Exception {
        CardTestSupport.server().publishVersion("6.5.25.0301", "新增校园地图", "1");
        main = AccountLoginTest.launch();
        updateDialog("6.5.25.0301").findViewById(R.id.update_alert_dialog_close_bt).performClick();
        assertFalse(main.get().isFinishing());
        CardTestSupport.awaitWorkers();
        main.pause().stop().destroy();

        // the next start, once a forced version is out
        CardTestSupport.startServer();
        CardTestSupport.server().publishVersion("6.5.26.0401", "安全更新", "0");
        main = AccountLoginTest.launch();
        updateDialog("6.5.26.0401").findViewById(R.id.update_alert_dialog_close_bt).performClick();
        assertTrue(main.get().isFinishing());
    }
}
