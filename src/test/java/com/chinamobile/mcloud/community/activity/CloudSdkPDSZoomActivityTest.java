/*
 * Robolectric test of the zoom screen reached from the picture list, with three helpers that
 * CloudSdkZoomActivityTest also calls. next builds whichever screen the last action started and
 * adds its controller to the list that tearDown destroys. row lays a RecyclerView out and finds
 * the row whose views show a given name. The test opens the picture list, taps cat.jpg and checks
 * the title, the page count and each page's address content while it swipes. It then confirms the
 * delete and waits until photo1.jpg leaves PreviewStandIn's root listing.
 */
package com.chinamobile.mcloud.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.adapter.ZoomImageAdapter;
import com.chinamobile.mcloud.community.manager.CloudStandIn;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityPDSData;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.file.filelist.CloudSdkPDSSearchListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Newer platform: a tap on a picture of the picture list opens the zoom screen on the stand-in's thumbnail addresses; it swipes between the two pictures and deletes the one shown. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkPDSZoomActivityTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> s : screens) s.pause().stop().destroy();
        // clearData is called on the class itself, so its data would otherwise carry over into the
        // next test.
        ZoomActivityPDSData.clearData();
        PreviewStandIn.stop();
    }

    /**
     * Takes the latest intent from the application's queue and removes it. The class passed in is
     * not checked against that intent, so the caller must have just started that screen.
     */
    static <T extends Activity> T next(List<ActivityController<?>> screens, Class<T> screen) {
        ActivityController<T> s = Robolectric.buildActivity(screen, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        screens.add(s);
        return s.get();
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        // Putting the instanceof check in the loop condition means a view that is not a group is
        // only tested as a TextView.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** the row of a file list that shows this name, or null */
    static View row(RecyclerView list, String name) {
        // Zero measure specs mean UNSPECIFIED. The layout then gives the list a 1080 by 1920 frame
        // so that its rows exist as children, and only rows placed inside that frame can be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), name)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void swipeAndDelete() throws Exception {
        PreviewStandIn.start("13800000001");
        CloudStandIn.login("13800000001");
        Application app = RuntimeEnvironment.getApplication();
        McsCloudSDK.getInstance().jumpImageListActivity();
        CloudSdkPDSSearchListActivity pictures = next(screens, CloudSdkPDSSearchListActivity.class);
        RecyclerView list = pictures.findViewById(com.chinamobile.mcloud.sdk.file.R.id.recyclerview_file_list);
        PreviewStandIn.waitFor(() -> row(list, "cat.jpg") != null && row(list, "photo1.jpg") != null);
        row(list, "cat.jpg").performClick();
        CloudSdkPDSZoomActivity zoom = next(screens, CloudSdkPDSZoomActivity.class);

        ViewPager pager = zoom.findViewById(R.id.viewPage);
        PreviewStandIn.waitFor(() -> pager.getAdapter() != null);
        CloudSdkTitleBar title = zoom.findViewById(R.id.titleBar);
        assertEquals("cat.jpg", title.getTvTitle().getText().toString());
        ZoomImageAdapter pages = (ZoomImageAdapter) pager.getAdapter();
        assertEquals(2, pages.getCount());
        // The current page is read rather than assumed to be 0. With two pages, 1 - cat is the
        // other page: cat 0 gives 1 and cat 1 gives 0.
        int cat = pager.getCurrentItem();
        assertEquals("a cat", PreviewStandIn.get(pages.getItem(cat).bigPah));

        pager.setCurrentItem(1 - cat);
        // The title is checked right after setCurrentItem with no wait, so the test expects the
        // title to follow the page change on the same thread.
        assertEquals("photo1.jpg", title.getTvTitle().getText().toString());
        assertEquals("not really a jpeg", PreviewStandIn.get(pages.getItem(1 - cat).bigPah));

        zoom.findViewById(R.id.tvDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.chinamobile.mcloud.sdk.common.R.id.positive).performClick();
        // The assert repeats the wait's condition, so the test fails here if the deletion never
        // reaches the listing.
        PreviewStandIn.waitFor(() -> !PreviewStandIn.list("/").containsKey("photo1.jpg"));
        assertFalse(PreviewStandIn.list("/").containsKey("photo1.jpg"));
    }
}
