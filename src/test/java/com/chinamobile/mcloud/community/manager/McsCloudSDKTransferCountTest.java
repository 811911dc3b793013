/*
 * Checks getTransferCount before and after uploads. With no upload records the callback's
 * onNothing fires. After one upload to "/" that finishes and two into folder F0 that end without
 * finishing, onResult gives "2". Uploads start through McsUploader as PDS tasks, and the test
 * waits until each finishes or fails, so the count is read only when no upload is running.
 */
package com.chinamobile.mcloud.community.manager;

import static org.junit.Assert.assertEquals;

import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.sdk.base.callback.TransferCountCallback;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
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
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The host asks for the unfinished transfers: none, then the uploads that did not finish (a finished one is not counted). */
@RunWith(RobolectricTestRunner.class)
public class McsCloudSDKTransferCountTest {
    /**
     * Holds the files to upload; JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        // transferCountCallback is static; clearing it keeps this test's callback from outliving
        // the test.
        TransferUtil.transferCountCallback = null;
        PreviewStandIn.stop();
    }

    private void upload(String name, String folder) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), ("content of " + name).getBytes("UTF-8"));
        McsPDSUploadBean bean = new McsPDSUploadBean();
        bean.setFilePath(f.getPath());
        bean.setCatalogId(folder);
        // One bean yields a task list of one.
        UploadTask task = McsUploader.getInstance().getPDSUploadTaskList(Collections.singletonList(bean)).get(0);
        CountDownLatch done = new CountDownLatch(1);
        // Either onError or onFinish ends the wait, so a failed upload also lets the test go on.
        task.register(new UploadListener("t") {
            public void onStart(Progress p) { }
            public void onProgress(Progress p) { }
            public void onError(Progress p) { done.countDown(); }
            public void onFinish(Object t, Progress p) { done.countDown(); }
            public void onRemove(Progress p) { }
        });
        task.startAll();
        CloudStandIn.await(done);
    }

    /** what the host's callback is told for one call */
    private static String count() throws Exception {
        // A synchronized list, since the callback may run on another thread; only the first answer
        // is returned.
        List<String> told = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch answered = new CountDownLatch(1);
        McsCloudSDK.getInstance().getTransferCount(new TransferCountCallback() {
            @Override public void onResult(String count) { told.add(count); answered.countDown(); }
            @Override public void onNothing() { told.add("nothing"); answered.countDown(); }
        });
        CloudStandIn.await(answered);
        return told.get(0);
    }

    @Test
    public void reportsUnfinishedTransfers() throws Exception {
        PreviewStandIn.start("13800000001");
        // the transfer records live in one database for the whole process: start from an empty list
        UploadUtil.clearAllUploadTask(true);
        UploadUtil.clearAllUploadTask(false);
        assertEquals("nothing", count());
        // Uploads to the root "/" and finishes, so it is not counted.
        upload("done.txt", "/");
        upload("lost1.txt", "F0");
        upload("lost2.txt", "F0");
        // Only the two uploads into F0 are counted.
        assertEquals("2", count());
    }
}
