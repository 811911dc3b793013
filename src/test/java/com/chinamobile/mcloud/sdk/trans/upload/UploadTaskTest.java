/*
 * Runs the SDK's upload and download tasks end to end against the local CloudServer that
 * TransTestSupport starts for a given account. Each test builds upload or download beans and gets
 * tasks from McsUploader, McsDownloader or DownloadEvent. It then blocks on a latch that either
 * onFinish or onError releases, and inspects the resulting Progress or the downloaded bytes. The
 * tests cover a PDS upload sent in two parts, and a second upload of the same bytes that sends no
 * part requests. They also cover a download that keeps bytes already on disk, a legacy upload and
 * a refused one, and a legacy upload that succeeds after its first data request is dropped.
 * tearDown stops the server after every test, so each test starts its own.
 */
package com.chinamobile.mcloud.sdk.trans.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;
import com.chinamobile.mcloud.sdk.base.data.getdisk.McsPDSFileInfo;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.chinamobile.mcloud.sdk.trans.download.DownloadEvent;
import com.chinamobile.mcloud.sdk.trans.download.DownloadTask;
import com.chinamobile.mcloud.sdk.trans.download.listener.DownloadListener;
import com.chinamobile.mcloud.sdk.trans.download.mcs.McsDownloader;
import com.chinamobile.mcloud.sdk.trans.download.mcs.bean.McsDownloadBean;
import com.chinamobile.mcloud.sdk.trans.download.mcs.bean.McsPDSDownloadBean;
import com.chinamobile.mcloud.sdk.trans.listener.ContentInfoProgressListener;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;
import com.chinamobile.mcloud.sdk.trans.upload.listener.UploadListener;
import com.chinamobile.mcloud.sdk.trans.upload.mcs.McsUploader;
import com.chinamobile.mcloud.sdk.trans.upload.mcs.bean.McsPDSUploadBean;
import com.chinamobile.mcloud.sdk.trans.upload.mcs.bean.McsUploadBean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.cloud.CloudServer;

/** Uploads and downloads through the SDK's uploader and downloader against the file stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UploadTaskTest {
    /**
     * Gives each test a fresh directory that is removed afterwards, so source files and download
     * folders never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Runs after each test even when it fails, so the next test's TransTestSupport.start
        // begins with no server left running.
        TransTestSupport.stop();
    }

    /**
     * Seeding Random with the size makes the content repeatable: the same size always yields the
     * same bytes. The name must be new within this test's folder, because TemporaryFolder.newFile
     * throws if the file already exists.
     */
    private File file(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File f = tmp.newFile(name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /**
     * Waits for either outcome: the latch opens on onError as well as onFinish, so the returned
     * Progress can be FINISH or ERROR and callers check status themselves. The await fails the
     * test after 30 seconds.
     */
    private static Progress await(UploadTask task) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The listener is registered before startAll, so a task that ends very quickly cannot
        // finish before anyone is listening.
        task.register(new UploadListener("test") {
            public void onStart(Progress progress) { }
            public void onProgress(Progress progress) { }
            public void onError(Progress progress) { done.countDown(); }
            public void onFinish(Object t, Progress progress) { done.countDown(); }
            public void onRemove(Progress progress) { }
        });
        task.startAll();
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return task.progress;
    }

    /**
     * Unlike the upload helper, this one asserts FINISH itself, so callers only ever get the path
     * of a completed download.
     */
    private static File await(DownloadTask task) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        task.register(new DownloadListener("test") {
            public void onStart(Progress progress) { }
            public void onProgress(Progress progress) { }
            public void onError(Progress progress) { done.countDown(); }
            public void onFinish(File file, Progress progress) { done.countDown(); }
            public void onRemove(Progress progress) { }
        });
        task.startAll();
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertEquals(Progress.FINISH, task.progress.status);
        return new File(task.progress.filePath);
    }

    /**
     * Wraps one PDS bean bound for catalog "/" in a singleton list and returns the only task made
     * from it.
     */
    private static UploadTask pdsTask(File f, String name) {
        McsPDSUploadBean bean = new McsPDSUploadBean();
        bean.setFilePath(f.getPath());
        bean.setFileName(name);
        bean.setCatalogId("/");
        bean.setContentType("4");
        return McsUploader.getInstance().getPDSUploadTaskList(Collections.singletonList(bean)).get(0);
    }

    /** An upload in two parts, then the same content again completes at once; a partial download resumes. */
    @Test
    public void pdsUploadInPartsInstantUploadAndResumedDownload() throws Exception {
        TransTestSupport.start("13800000001");
        // The size is 3 × 1024 × 1024 + 77 = 3,145,805 bytes, which the assertion below expects to
        // go out as exactly two part requests.
        File f = file("big.bin", 3 * 1024 * 1024 + 77);
        byte[] content = Files.readAllBytes(f.toPath());

        Progress up = await(pdsTask(f, "big.bin"));
        assertEquals(Progress.FINISH, up.status);
        // Zero tolerance: the fraction must be exactly 1.0, not merely close to it.
        assertEquals(1.0f, up.fraction, 0f);
        assertEquals(2, up.requests.size());

        // The same bytes under a new name; a null requests list shows the task finished without
        // sending any part data.
        Progress again = await(pdsTask(f, "big-copy.bin"));
        assertEquals(Progress.FINISH, again.status);
        assertNull(again.requests);

        // Downloads the first upload by its contentId, with the size given as the decimal string
        // of the byte count.
        McsPDSFileInfo info = new McsPDSFileInfo();
        info.fileId = up.contentId;
        info.name = "big.bin";
        info.size = String.valueOf(content.length);
        McsPDSDownloadBean bean = new McsPDSDownloadBean();
        bean.setMcsContentInfo(info);
        File folder = tmp.newFolder("down");
        bean.setSavePath(folder.getPath());
        // a partial file already there is kept: only the bytes after it are fetched
        byte[] kept = new byte[1000];
        // The 1000 kept bytes are all zero, while the uploaded content is random. The prefix check
        // at the end therefore shows the existing bytes were not overwritten, and the suffix check
        // shows only offset 1000 onward was fetched.
        Files.write(new File(folder, "big.bin").toPath(), kept);
        // the download the preview screen starts
        CountDownLatch done = new CountDownLatch(1);
        Progress[] finished = new Progress[1];
        // This listener's onFinish has no file argument, so the Progress is captured through a
        // one-element array that the anonymous class can write into.
        DownloadEvent.getInstance().startMcsPDSDownload(Collections.singletonList(bean), new ContentInfoProgressListener() {
            public void onStart(Progress progress) { }
            public void onProgress(Progress progress) { }
            public void onError(Progress progress) { done.countDown(); }
            public void onFinish(Progress progress) { finished[0] = progress; done.countDown(); }
            public void onRemove(Progress progress) { }
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertNotNull(finished[0]);
        byte[] got = Files.readAllBytes(new File(finished[0].filePath).toPath());
        // Full length, zero prefix of 1000 bytes, then the content from offset 1000 to the end.
        assertEquals(content.length, got.length);
        assertArrayEquals(kept, Arrays.copyOf(got, 1000));
        assertArrayEquals(Arrays.copyOfRange(content, 1000, content.length), Arrays.copyOfRange(got, 1000, got.length));
    }

    /** The legacy ranged upload stores the bytes; into a folder that is not there it is refused. */
    @Test
    public void legacyUploadAndRefusedFolder() throws Exception {
        // A separate account from the PDS test; this one takes the legacy upload path.
        TransTestSupport.start("13800000002");
        File f = file("notes2.txt", 100 * 1024);
        McsUploadBean bean = new McsUploadBean();
        bean.setFilePath(f.getPath());
        bean.setCatalogId("00019700101000000001");
        bean.setContentType("4");
        Progress up = await(McsUploader.getInstance().getUploadTaskList(Collections.singletonList(bean)).get(0));
        assertEquals(Progress.FINISH, up.status);
        // A contentId is required, because the download below locates the stored file by it.
        assertNotNull(up.contentId);

        McsContentInfo info = new McsContentInfo();
        info.contentID = up.contentId;
        info.contentName = "notes2.txt";
        info.contentSize = String.valueOf(f.length());
        McsDownloadBean down = new McsDownloadBean();
        down.setMcsContentInfo(info);
        down.setSavePath(tmp.newFolder("legacy").getPath());
        // Comparing every byte with the source shows the ranged upload stored the content intact.
        File got = await(McsDownloader.getInstance().getDownloadTask(Collections.singletonList(down)).get(0));
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(got.toPath()));

        // Reuses the same bean with only the catalog changed. Because the upload helper also
        // returns on onError, the failed task can be inspected.
        bean.setCatalogId("no-such-folder");
        Progress refused = await(McsUploader.getInstance().getUploadTaskList(Collections.singletonList(bean)).get(0));
        assertEquals(Progress.ERROR, refused.status);
        assertEquals("9149", refused.resultCode);
    }

    /** The legacy upload's first data request loses its connection once the bytes went out; the retry sends them again. */
    @Test
    public void legacyUploadGoesOnAfterALostConnection() throws Exception {
        TransTestSupport.start("13800000002");
        // Reads CloudServer's private prefixes map by reflection to get the handler already routed
        // for the legacy data path, so the wrapper below can hand later requests on to it.
        java.lang.reflect.Field field = CloudServer.class.getDeclaredField("prefixes");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        CloudServer.Handler data = ((Map<String, CloudServer.Handler>) field.get(TransTestSupport.server)).get("/standin-data/legacy/");
        // compareAndSet lets exactly one request, the first, be dropped, even if requests arrive
        // on different threads; every later one goes to the original handler.
        AtomicBoolean lost = new AtomicBoolean();
        TransTestSupport.server.routePrefix("/standin-data/legacy/", r -> {
            if (lost.compareAndSet(false, true)) {
                // Closing the exchange before throwing makes the client see its connection cut
                // after it sent the bytes.
                r.exchange.close();
                throw new IOException("connection lost");
            }
            return data.handle(r);
        });
        File f = file("notes3.txt", 100 * 1024);
        McsUploadBean bean = new McsUploadBean();
        bean.setFilePath(f.getPath());
        bean.setCatalogId("00019700101000000001");
        bean.setContentType("4");
        Progress up = await(McsUploader.getInstance().getUploadTaskList(Collections.singletonList(bean)).get(0));
        // lost being true proves the dropped request really happened, so FINISH here can only come
        // from the retry.
        assertTrue(lost.get());
        assertEquals(Progress.FINISH, up.status);

        McsContentInfo info = new McsContentInfo();
        info.contentID = up.contentId;
        info.contentName = "notes3.txt";
        info.contentSize = String.valueOf(f.length());
        McsDownloadBean down = new McsDownloadBean();
        down.setMcsContentInfo(info);
        down.setSavePath(tmp.newFolder("retried").getPath());
        // Byte equality with the source shows the resent data was stored whole, not duplicated or
        // cut short.
        File got = await(McsDownloader.getInstance().getDownloadTask(Collections.singletonList(down)).get(0));
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(got.toPath()));
    }
}
