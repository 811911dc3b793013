package com.chinamobile.mcloud.sdk.trans.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.chinamobile.mcloud.sdk.trans.download.listener.DownloadListener;
import com.chinamobile.mcloud.sdk.trans.download.mcs.McsDownloader;
import com.chinamobile.mcloud.sdk.trans.download.mcs.bean.McsPDSDownloadBean;
import com.chinamobile.mcloud.sdk.trans.okgo.db.DownloadManager;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;
import com.chinamobile.mcloud.sdk.trans.upload.listener.UploadListener;
import com.chinamobile.mcloud.sdk.trans.upload.mcs.McsUploader;
import com.chinamobile.mcloud.sdk.trans.upload.mcs.bean.McsPDSUploadBean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Pause, resume and delete a transfer through the transfer list's own operations. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        TransTestSupport.stop();
    }

    @Test
    public void pauseResumeAndDelete() throws Exception {
        TransTestSupport.start("13800000001");
        File f = tmp.newFile("a.txt");
        Files.write(f.toPath(), "pause me, then go on".getBytes("UTF-8"));
        McsPDSUploadBean up = new McsPDSUploadBean();
        up.setFilePath(f.getPath());
        up.setCatalogId("/");
        UploadTask upload = McsUploader.getInstance().getPDSUploadTaskList(Collections.singletonList(up)).get(0);
        CountDownLatch uploaded = new CountDownLatch(1);
        upload.register(new UploadListener("t") {
            public void onStart(Progress p) { }
            public void onProgress(Progress p) { }
            public void onError(Progress p) { uploaded.countDown(); }
            public void onFinish(Object t, Progress p) { uploaded.countDown(); }
            public void onRemove(Progress p) { }
        });
        upload.startAll();
        assertTrue(uploaded.await(20, TimeUnit.SECONDS));

        McsPDSFileInfo info = new McsPDSFileInfo();
        info.fileId = upload.progress.contentId;
        info.name = "a.txt";
        // Size is passed as the local file's length in text, so the download knows the complete
        // length.
        info.size = String.valueOf(f.length());
        McsPDSDownloadBean bean = new McsPDSDownloadBean();
        bean.setMcsContentInfo(info);
        // Each run saves into a fresh folder under the temporary rule, which is deleted after the
        // test.
        bean.setSavePath(tmp.newFolder("down").getPath());
        DownloadTask task = McsDownloader.getInstance().getPDSDownloadTask(Collections.singletonList(bean)).get(0);
        CountDownLatch paused = new CountDownLatch(1);
        CountDownLatch finished = new CountDownLatch(1);
        task.register(new DownloadListener("t") {
            public void onStart(Progress p) {
                // The guard makes only the first onStart pause; the resume below raises onStart
                // again and must not pause a second time.
                if (paused.getCount() > 0) {
                    // The same call toggles: here it pauses the running task, and the later call
                    // resumes it.
                    DownLoadUtil.getInstance().pauseOrStartDownloadTask(null, task);
                    paused.countDown();
                }
            }
            public void onProgress(Progress p) { }
            public void onError(Progress p) { }
            public void onFinish(File file, Progress p) { finished.countDown(); }
            public void onRemove(Progress p) { }
        });
        // Subtracting 1 assumes the list already holds the newly created task; if it holds 5 here,
        // before is 4, the paused task keeps it at 5, and the finished task brings it back to 4.
        int before = DownLoadUtil.getInstance().getDownloadingTask().size() - 1;
        task.startAll();
        assertTrue(paused.await(20, TimeUnit.SECONDS));
        // Gives the pause time to settle before the status is read.
        Thread.sleep(500);
        assertEquals(Progress.PAUSE, task.progress.status);
        assertEquals(before + 1, DownLoadUtil.getInstance().getDownloadingTask().size());
        // While paused, the target file is either absent or shorter than the source, so the
        // download has not completed before the pause.
        assertFalse(new File(task.progress.filePath).exists() && new File(task.progress.filePath).length() == f.length());

        DownLoadUtil.getInstance().pauseOrStartDownloadTask(null, task);
        assertTrue(finished.await(20, TimeUnit.SECONDS));
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(task.progress.filePath).toPath()));
        // A finished task no longer counts among the downloading tasks.
        assertEquals(before, DownLoadUtil.getInstance().getDownloadingTask().size());
        // A finished download can be found again by its content id.
        assertEquals(task.progress.filePath, DownLoadUtil.getInstance().getFilePathByContentId(info.fileId));

        // With true the task's record is removed and its downloaded file is deleted, which the
        // next three checks confirm.
        DownLoadUtil.getInstance().clearSingleDownloadTask(task, true);
        assertNull(DownloadManager.getInstance().get(task.progress.tag));
        assertFalse(new File(task.progress.filePath).exists());
        assertNull(DownLoadUtil.getInstance().getFilePathByContentId(info.fileId));
    }
}
