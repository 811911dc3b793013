package com.chinamobile.mcloud.sdk.file.filelist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.file.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** K20 (legacy platform): the picture and document lists of the public calls, from the stand-in's search by type. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkSearchListActivityTest {
    private final List<ActivityController<CloudSdkSearchListActivity>> screens = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (ActivityController<CloudSdkSearchListActivity> s : screens) s.pause().stop().destroy();
        PreviewStandIn.stop();
    }

    private static List<String> shown(CloudSdkSearchListActivity a) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.getFileListAdapter().getItemCount(); i++) {
            CloudSdkFileInfoModel m = a.getAdapterItem(i);
            names.add(m.getContentInfo() != null ? m.getContentInfo().contentName : m.getCatalogInfo().catalogName);
        }
        return names;
    }

    private CloudSdkSearchListActivity next(Application app) {
        ActivityController<CloudSdkSearchListActivity> s = Robolectric.buildActivity(CloudSdkSearchListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        screens.add(s);
        return s.get();
    }

    @Test
    public void picturesAndDocuments() throws Exception {
        PreviewStandIn.start("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        McsCloudSDK.getInstance().jumpImageListActivity();
        CloudSdkSearchListActivity pictures = next(app);
        PreviewStandIn.waitFor(() -> shown(pictures).size() == 2);
        assertEquals(Arrays.asList("beach.jpg", "hill.jpg"), shown(pictures));
        assertEquals(1L, pictures.getAdapterItem(0).getContentInfo().contentType);

        McsCloudSDK.getInstance().jumpDocListActivity();
        CloudSdkSearchListActivity documents = next(app);
        PreviewStandIn.waitFor(() -> shown(documents).size() == 3);
        assertEquals(Arrays.asList("bank-card.pdf", "bus-card.pdf", "notes.txt"), shown(documents));
        assertEquals("文档", ((CloudSdkTitleBar) documents.findViewById(R.id.titleBar)).getTvTitle().getText().toString());
    }
}
