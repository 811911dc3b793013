package com.chinamobile.mcloud.sdk.trans.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.view.ViewGroup;

import com.chinamobile.mcloud.sdk.trans.R;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;
import com.chinamobile.mcloud.sdk.trans.upload.listener.UploadListener;
import com.chinamobile.mcloud.sdk.trans.upload.mcs.McsUploader;
import com.chinamobile.mcloud.sdk.trans.upload.mcs.bean.McsPDSUploadBean;
import com.chinamobile.mcloud.sdk.trans.util.UploadUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The transfer list shows the user's uploads, and its menu clears the finished ones. */
@RunWith(RobolectricTestRunner.class)
public class TransManagerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        TransTestSupport.stop();
    }

    /**
     * Writes a small file and uploads it to catalog "/"; the latch is counted down on either
     * finish or error, so the wait ends either way and the assert only proves the task ended.
     */
    private void upload(String name) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), ("content of " + name).getBytes("UTF-8"));
        McsPDSUploadBean bean = new McsPDSUploadBean();
        bean.setFilePath(f.getPath());
        bean.setCatalogId("/");
        UploadTask task = McsUploader.getInstance().getPDSUploadTaskList(Collections.singletonList(bean)).get(0);
        CountDownLatch done = new CountDownLatch(1);
        task.register(new UploadListener("t") {
            public void onStart(Progress p) { }
            public void onProgress(Progress p) { }
            public void onError(Progress p) { done.countDown(); }
            public void onFinish(Object t, Progress p) { done.countDown(); }
            public void onRemove(Progress p) { }
        });
        task.startAll();
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, idling the main looper each round; it
     * returns the list even if the count never matched, so the caller's assertEquals reports the
     * real count.
     */
    private static ListView waitForRows(TransManagerActivity activity, int rows) throws Exception {
        ListView list = null;
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(R.id.lv_trans_upload);
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() == rows) break;
            Thread.sleep(50);
        }
        return list;
    }

    @Test
    public void listsUploadsAndClearsFinished() throws Exception {
        TransTestSupport.start("13800000001");
        // the transfer records live in one database for the whole process: start from an empty list
        UploadUtil.clearAllUploadTask(true);
        UploadUtil.clearAllUploadTask(false);
        upload("one.txt");
        upload("two.txt");
        TransManagerActivity activity = Robolectric.buildActivity(TransManagerActivity.class).setup().get();
        // Two finished uploads give three rows: the heading at position 0 plus one row per upload.
        ListView list = waitForRows(activity, 3);
        assertEquals(3, list.getAdapter().getCount());
        // The heading's title is the finished-list string formatted with the count, here 2.
        assertEquals(activity.getString(R.string.trans_list_finished, 2), ((com.chinamobile.mcloud.sdk.trans.bean.TransListItemInfo) list.getAdapter().getItem(0)).getTitle());

        activity.showMorePopupWindow(activity.findViewById(R.id.titleBar));
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        // The heading goes too, so an empty list means zero rows and not one.
        list = waitForRows(activity, 0);
        assertEquals(0, list.getAdapter().getCount());
    }
}
