package com.chinamobile.mcloud.community.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.adapter.ZoomImageAdapter;
import com.chinamobile.mcloud.sdk.base.data.ZoomActivityPDSData;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.base.data.McsPDSContentItem;
import com.chinamobile.mcloud.sdk.base.data.qryResentChange.McsPDSTypeChangeInfo;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/** K38: the zoom screen shows the pictures of a folder by their stand-in addresses, swipes between them, and deletes the one shown. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkPDSZoomActivityTest {
    @After
    public void tearDown() throws Exception {
        ZoomActivityPDSData.clearData();
        PreviewStandIn.stop();
    }

    @Test
    public void swipeAndDelete() throws Exception {
        PreviewStandIn.start("13800000002");
        String album = PreviewStandIn.fileId("相册");
        Map<String, String> pictures = PreviewStandIn.list(album);
        // the picture list hands the zoom screen its pictures as the file list does
        McsPDSTypeChangeInfo info = new McsPDSTypeChangeInfo();
        info.contentItems = new ArrayList<>();
        for (String name : new String[]{"beach.jpg", "hill.jpg"}) {
            McsPDSFileInfo file = new McsPDSFileInfo();
            file.fileId = pictures.get(name);
            file.name = name;
            file.size = "12";
            file.fileExtension = "jpg";
            McsPDSFileInfo.ThumbnailInfo thumbnail = new McsPDSFileInfo.ThumbnailInfo();
            thumbnail.url = PreviewStandIn.pds("/file/getDownloadUrl", "{\"fileId\":\"" + file.fileId + "\"}").get("url").getAsString();
            file.thumbnailUrls = Collections.singletonList(thumbnail);
            McsPDSContentItem item = new McsPDSContentItem();
            item.contentInfo = file;
            info.contentItems.add(item);
        }
        ZoomActivityPDSData.info = info;
        ZoomActivityPDSData.position = 0;
        ZoomActivityPDSData.showBottom = true;
        ZoomActivityPDSData.zoomType = 1;
        CloudSdkPDSZoomActivity zoom = PreviewStandIn.open(CloudSdkPDSZoomActivity.class, "/mcsCommunity/cloudSdk/CloudSdkPDSZoomActivity", "我的文件");
        ViewPager pager = zoom.findViewById(R.id.viewPage);
        PreviewStandIn.waitFor(() -> pager.getAdapter() != null);
        CloudSdkTitleBar title = zoom.findViewById(R.id.titleBar);
        assertEquals("beach.jpg", title.getTvTitle().getText().toString());
        ZoomImageAdapter pages = (ZoomImageAdapter) pager.getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals("sand and sea", PreviewStandIn.get(pages.getItem(0).bigPah));

        pager.setCurrentItem(1);
        assertEquals("hill.jpg", title.getTvTitle().getText().toString());
        assertEquals("green hill", PreviewStandIn.get(pages.getItem(1).bigPah));

        zoom.findViewById(R.id.tvDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.chinamobile.mcloud.sdk.common.R.id.positive).performClick();
        PreviewStandIn.waitFor(() -> !PreviewStandIn.list(album).containsKey("hill.jpg"));
        assertEquals(Collections.singleton("beach.jpg"), PreviewStandIn.list(album).keySet());
    }
}
