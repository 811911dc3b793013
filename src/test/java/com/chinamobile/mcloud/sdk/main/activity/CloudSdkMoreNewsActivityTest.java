/*
 * Opens each of the two "more news" screens with today's date and a fixed tab, waits for the
 * picture page to fill, then deletes items by content id and checks the list count and toasts. The
 * newer-platform tests redirect the static BASE_URL_DYNAMIC to the local server; tearDown restores
 * the value saved in dynamicUrl and closes whichever screen open stored. await drives the main
 * looper itself, because the screens post their results to it.
 */
package com.chinamobile.mcloud.sdk.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.function.BooleanSupplier;

import androidx.appcompat.app.AppCompatActivity;

/** A day's new pictures on both "more news" screens, and their deletion, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkMoreNewsActivityTest {
    /**
     * JUnit creates a fresh instance for each test, so this date is computed again for every test.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

    /**
     * Captured before any test changes the static field, so that tearDown can restore it and later
     * tests in the same JVM do not use a stopped server's address.
     */
    private final String dynamicUrl = CloudSdkBaseUrlConfig.BASE_URL_DYNAMIC;

    private org.robolectric.android.controller.ActivityController<? extends AppCompatActivity> screen;

    @After
    public void tearDown() {
        // the pages leave EventBus as they do when the screen closes
        if (screen != null) screen.pause().stop().destroy();
        TransTestSupport.stop();
        CloudSdkBaseUrlConfig.BASE_URL_DYNAMIC = dynamicUrl;
    }

    /**
     * Idles the main looper up to 400 times with a 50 ms sleep between rounds, about 20 seconds in
     * all. It then idles once more so that work posted as the condition became true also runs. On
     * timeout it returns quietly and leaves the failure to the assertion that follows.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns -1 until the list and its adapter exist, so the wait conditions below stay false
     * while the page loads.
     */
    private static int pictures(AppCompatActivity activity) {
        // the picture page is the first of the pager
        RecyclerView list = activity.findViewById(R.id.viewPage).findViewById(R.id.recyclerView);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * The date and TabInfoId extras are put after the caller's extras, so they win if the same
     * keys appear in both. The parameter hides the field, so the field is set through this, which
     * lets tearDown close the screen.
     */
    private <T extends AppCompatActivity> T open(Class<T> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras)
                .putExtra("date", today).putExtra("TabInfoId", 1);
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        this.screen = c;
        return c.get();
    }

    @Test
    public void legacyUserSeesTodaysPicturesAndDeletesOne() throws Exception {
        TransTestSupport.start("13800000002");
        CloudSdkMoreNewsActivity activity = open(CloudSdkMoreNewsActivity.class, new Intent());
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()),
                ((CloudSdkTitleBar) activity.findViewById(R.id.titleBar)).getTvTitle().getText().toString());
        await(() -> pictures(activity) == 2);
        assertEquals(2, pictures(activity));

        // an id the server does not hold: refused, the list stays
        activity.deleteFile(Collections.singletonList("F0"));
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.delete_failed), ShadowToast.getTextOfLatestToast());

        // This is the same recyclerView that pictures() counts, the picture page's list.
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Takes the id of a picture the server really holds, so this delete succeeds.
        String id = ((com.chinamobile.mcloud.sdk.main.adapter.MorePictureAdapter) list.getAdapter()).getItem(0).contentInfo.contentID;
        activity.deleteFile(Collections.singletonList(id));
        await(() -> pictures(activity) == 1);
        assertEquals(activity.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, pictures(activity));
    }

    @Test
    public void newerPlatformUserSeesTheDynamicsPicturesAndDeletesOne() throws Exception {
        String base = TransTestSupport.start("13800000001");
        // Points the dynamics API at the local server's /openapi path for this test only; tearDown
        // puts the old value back.
        CloudSdkBaseUrlConfig.BASE_URL_DYNAMIC = base + "/openapi";
        // The dynamic id is built from today's date: if the last six digits of yyyyMMdd are
        // 123456, the id is 123456 × 10 + 1 = 1234561.
        int dynamicId = Integer.parseInt(today.substring(2)) * 10 + 1;
        CloudSdkPDSMoreNewsActivity activity = open(CloudSdkPDSMoreNewsActivity.class,
                new Intent().putExtra("INTENT_DYNAMIC_ID", dynamicId).putExtra("INTENT_CONTENT_TYPE", 1));
        await(() -> pictures(activity) == 2);
        assertEquals(2, pictures(activity));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        String id = ((com.chinamobile.mcloud.sdk.main.adapter.PDSMorePictureAdapter) list.getAdapter()).getItem(0).getContentID();
        activity.deleteFile(Collections.singletonList(id));
        await(() -> pictures(activity) == 1);
        assertEquals(1, pictures(activity));
    }

    @Test
    public void newerPlatformUserSeesRetryWhenTheServerIsDown() throws Exception {
        String base = TransTestSupport.start("13800000001");
        CloudSdkBaseUrlConfig.BASE_URL_DYNAMIC = base + "/openapi";
        // The server stops after the URL is set but before the screen opens, so the screen's first
        // load fails.
        TransTestSupport.server.stop();
        int dynamicId = Integer.parseInt(today.substring(2)) * 10 + 1;
        CloudSdkPDSMoreNewsActivity activity = open(CloudSdkPDSMoreNewsActivity.class,
                new Intent().putExtra("INTENT_DYNAMIC_ID", dynamicId).putExtra("INTENT_CONTENT_TYPE", 1));
        CloudSdkCommonMultiStatusLayout status = activity.findViewById(R.id.viewPage).findViewById(R.id.statusLayout);
        // REFRESH is the state the status layout shows after that failed load.
        await(() -> status.getStatus() == CloudSdkCommonMultiStatusLayout.Status.REFRESH);
        assertEquals(CloudSdkCommonMultiStatusLayout.Status.REFRESH, status.getStatus());
    }
}
