package com.chinamobile.mcloud.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.sdk.common.data.CloudSdkFileInfoModel;
import com.chinamobile.mcloud.sdk.common.file.filelist.CloudSdkCommFileListActivity;
import com.chinamobile.mcloud.sdk.sharegroup.file.CloudSdkShareGroupFileListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** K28 (legacy platform): "from the cloud" in a share group's upload window saves two personal files into the group. */
@RunWith(RobolectricTestRunner.class)
public class CloudSdkImportUploadActivityTest {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> s : screens) s.pause().stop().destroy();
        PreviewStandIn.stop();
    }

    private static List<String> shown(CloudSdkCommFileListActivity a) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            CloudSdkFileInfoModel m = a.getAdapterItem(i);
            names.add(m.getCatalogInfo() != null ? m.getCatalogInfo().catalogName : m.getContentInfo().contentName);
        }
        return names;
    }

    private static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** lets the main looper's clock run on (the copy task is first asked about after 3 s) until the condition holds */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> s = Robolectric.buildActivity(screen, intent).setup();
        screens.add(s);
        return s.get();
    }

    @Test
    public void savesPersonalFilesIntoAGroup() throws Exception {
        PreviewStandIn.start("13800000002");
        Application app = RuntimeEnvironment.getApplication();
        CloudSdkShareGroupFileListActivity group = open(CloudSdkShareGroupFileListActivity.class,
                new Intent(app, CloudSdkShareGroupFileListActivity.class).putExtra("groupId", "2001").putExtra("groupName", "Book club"));
        waitFor(() -> shown(group).size() == 4);

        ((ViewGroup) group.findViewById(R.id.titleBar)).getChildAt(3).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_upload_cloud).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CloudSdkImportUploadActivity.class.getName(), next.getComponent().getClassName());
        CloudSdkImportUploadActivity a = open(CloudSdkImportUploadActivity.class, next);
        RecyclerView rv = a.findViewById(R.id.recyclerview_file_list);
        waitFor(() -> shown(a).containsAll(Arrays.asList("我的文档", "song.mp3", "clip.mp4")));
        TextView save = a.findViewById(R.id.tv_upload);
        row(rv, shown(a).indexOf("song.mp3")).performLongClick();
        row(rv, shown(a).indexOf("clip.mp4")).performClick();
        save.performClick();
        waitFor(a::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("转存成功"));
        // the group's list, told of the import, now holds the two files
        waitFor(() -> shown(group).containsAll(Arrays.asList("song.mp3", "clip.mp4")));
        assertEquals(6, shown(group).size());
    }
}
