package com.chinamobile.mcloud.sdk.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkAppConfig;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.main.R;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** K10, K18: the newer platform's home screen against the cloud stand-in: function grid, today's dynamics, the app download icon. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkPDSMainActivityTest {

    private final java.util.Map<Field, Object> saved = new java.util.HashMap<>();

    private org.robolectric.android.controller.ActivityController<CloudSdkPDSMainActivity> screen;

    @After
    public void tearDown() throws Exception {
        // the screen leaves EventBus and the message centre as it does when closed
        if (screen != null) screen.pause().stop().destroy();
        TransTestSupport.stop();
        for (java.util.Map.Entry<Field, Object> e : saved.entrySet()) e.getKey().set(null, e.getValue());
    }

    private static int dynamics(CloudSdkPDSMainActivity activity) {
        androidx.fragment.app.Fragment personal = activity.getSupportFragmentManager().findFragmentByTag("PersonalFragment");
        RecyclerView list = personal == null || personal.getView() == null ? null : personal.getView().findViewById(R.id.recyclerview);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void showsFunctionsAndTodaysDynamics() throws Exception {
        String base = TransTestSupport.start("13800000001");
        // every service of the SDK answers on the stand-in, as the login's router list makes it
        for (Field f : CloudSdkBaseUrlConfig.class.getFields()) {
            if (f.getType() == String.class && !Modifier.isFinal(f.getModifiers()) && ((String) f.get(null)).startsWith("http")) {
                saved.put(f, f.get(null));
                f.set(null, ((String) f.get(null)).replaceFirst("^https?://[^/]+", base));
            }
        }
        CloudSdkBaseUrlConfig.BASE_URL_DYNAMIC = base + "/openapi";
        screen = Robolectric.buildActivity(CloudSdkPDSMainActivity.class).setup();
        CloudSdkPDSMainActivity activity = screen.get();
        for (int i = 0; i < 400 && dynamics(activity) < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // today's pictures and today's documents of the seeded tree, one entry each
        assertEquals(2, dynamics(activity));
        ViewPager grid = activity.findViewById(R.id.functionViewPager);
        assertTrue(grid.getAdapter() != null && grid.getAdapter().getCount() >= 1);

        // K18: the full app is not installed, so its download page opens
        ((CloudSdkTitleBar) activity.findViewById(R.id.titleBar)).getRightThirdImg().performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(CloudSdkAppConfig.APP_UPDATE_URL, next.getDataString());
    }
}
