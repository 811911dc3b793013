package com.chinamobile.mcloud.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.viewpager.widget.ViewPager;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.adapter.ZoomImageAdapter;
import com.chinamobile.mcloud.community.manager.CloudSdkJumpManager;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** K42 (and K38 for the legacy screen): the host opens a family picture by its ids; the zoom screen shows it from the stand-in's watch address; missing ids open nothing. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkZoomActivityTest {
    @After
    public void tearDown() throws Exception {
        ZoomActivityData.clearData();
        FamilyTestSupport.stop();
    }

    @Test
    public void opensAFamilyPictureByIds() throws Exception {
        FamilyTestSupport.start("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        String beach = FamilyTestSupport.family.contentIdsOf("P1001")[0];
        CloudSdkJumpManager.getInstance().jumpImageDetail(app, "1001", beach, "");
        CloudSdkJumpManager.getInstance().jumpImageDetail(app, "1001", beach, "/1001/P1001/" + beach);
        FamilyTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        CloudSdkZoomActivity zoom = Robolectric.buildActivity(CloudSdkZoomActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertNull(shadowOf(app).getNextStartedActivity());
        ViewPager pager = zoom.findViewById(R.id.viewPage);
        FamilyTestSupport.await(() -> pager.getAdapter() != null);
        assertEquals("beach.jpg", ((CloudSdkTitleBar) zoom.findViewById(R.id.titleBar)).getTvTitle().getText().toString());
        ZoomImageAdapter pages = (ZoomImageAdapter) pager.getAdapter();
        assertEquals(1, pages.getCount());
        assertEquals("beach picture", PreviewStandIn.get(pages.getItem(0).bigPah));
    }
}
