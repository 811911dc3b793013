/*
 * Robolectric tests of the zoom screen opened in two ways. The tests share a controller list,
 * which tearDown destroys before it clears ZoomActivityData and stops FamilyTestSupport and
 * PreviewStandIn. The family test calls jumpImageDetail twice for the same picture, once with an
 * empty path and once with a full path. It expects exactly one screen, showing beach.jpg with one
 * page. The personal test reuses CloudSdkPDSZoomActivityTest's helpers to open the picture list,
 * tap hill.jpg and check the title and address content of both pages.
 */
package com.chinamobile.mcloud.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.adapter.ZoomImageAdapter;
import com.chinamobile.mcloud.community.manager.CloudSdkJumpManager;
import com.chinamobile.mcloud.community.manager.CloudStandIn;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityData;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.family.FamilyTestSupport;
import com.chinamobile.mcloud.sdk.file.filelist.CloudSdkSearchListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host opens a family picture by its ids; the zoom screen shows it from the stand-in's watch address; missing ids open nothing. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkZoomActivityTest {
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (org.robolectric.android.controller.ActivityController<?> s : screens) s.pause().stop().destroy();
        // Each test starts only one of the two supports, but both are stopped after every test.
        ZoomActivityData.clearData();
        FamilyTestSupport.stop();
        PreviewStandIn.stop();
    }

    @Test
    public void opensAFamilyPictureByIds() throws Exception {
        FamilyTestSupport.start("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        // Takes the first content id that FamilyTestSupport holds for P1001; the test uses it both
        // on its own and inside the full path below.
        String beach = FamilyTestSupport.family.contentIdsOf("P1001")[0];
        CloudSdkJumpManager.getInstance().jumpImageDetail(app, "1001", beach, "");
        CloudSdkJumpManager.getInstance().jumpImageDetail(app, "1001", beach, "/1001/P1001/" + beach);
        // peekNextStartedActivity leaves the intent in the queue, so the next line can still take
        // it.
        FamilyTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        CloudSdkZoomActivity zoom = Robolectric.buildActivity(CloudSdkZoomActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The first intent has already been taken, so an empty queue here shows that one of the
        // two calls started no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        ViewPager pager = zoom.findViewById(R.id.viewPage);
        FamilyTestSupport.await(() -> pager.getAdapter() != null);
        assertEquals("beach.jpg", ((CloudSdkTitleBar) zoom.findViewById(R.id.titleBar)).getTvTitle().getText().toString());
        ZoomImageAdapter pages = (ZoomImageAdapter) pager.getAdapter();
        assertEquals(1, pages.getCount());
        // Fetching the page's bigPah address through PreviewStandIn.get returns the picture's
        // content.
        assertEquals("beach picture", PreviewStandIn.get(pages.getItem(0).bigPah));
    }

    /** Legacy platform: a tap on a picture of the picture list shows it and the other from the stand-in's thumbnail addresses. */
    @Test
    public void opensAPersonalPictureFromThePictureList() throws Exception {
        PreviewStandIn.start("13800000002");
        CloudStandIn.login("13800000002");
        McsCloudSDK.getInstance().jumpImageListActivity();
        CloudSdkSearchListActivity pictures = CloudSdkPDSZoomActivityTest.next(screens, CloudSdkSearchListActivity.class);
        RecyclerView list = pictures.findViewById(com.chinamobile.mcloud.sdk.file.R.id.recyclerview_file_list);
        PreviewStandIn.waitFor(() -> CloudSdkPDSZoomActivityTest.row(list, "beach.jpg") != null && CloudSdkPDSZoomActivityTest.row(list, "hill.jpg") != null);
        CloudSdkPDSZoomActivityTest.row(list, "hill.jpg").performClick();
        CloudSdkZoomActivity zoom = CloudSdkPDSZoomActivityTest.next(screens, CloudSdkZoomActivity.class);
        ViewPager pager = zoom.findViewById(R.id.viewPage);
        PreviewStandIn.waitFor(() -> pager.getAdapter() != null);
        CloudSdkTitleBar title = zoom.findViewById(R.id.titleBar);
        assertEquals("hill.jpg", title.getTvTitle().getText().toString());
        ZoomImageAdapter pages = (ZoomImageAdapter) pager.getAdapter();
        assertEquals(2, pages.getCount());
        // The tapped page is read rather than assumed to be 0, and 1 - hill is the other of the
        // two pages.
        int hill = pager.getCurrentItem();
        assertEquals("green hill", PreviewStandIn.get(pages.getItem(hill).bigPah));
        pager.setCurrentItem(1 - hill);
        assertEquals("beach.jpg", title.getTvTitle().getText().toString());
        assertEquals("sand and sea", PreviewStandIn.get(pages.getItem(1 - hill).bigPah));
    }
}
