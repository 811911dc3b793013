/*
 * Checks DownloadTask and DownloadUrlTask against a file the test server holds at the root:
 * downloading into a partly written local file, fetching again from the URL the first task leaves
 * on its node, creating missing parent folders, failing on an unknown file id, and cancelling.
 * node() builds each task's TransNode from the server's file id, which fileId() finds by name
 * through the file list endpoint. runTask starts the work, and the callback queues every event
 * except progress; the tests poll that queue with timeouts.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.chinamobile.mcloud.sdk.backup.manager.CloudSdkBackupManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.huawei.mcs.base.constant.McsError;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.base.operation.McsOperation;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.node.TransNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Resumable download of a cloud file, download from an address and cancel, on the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    /**
     * Holds at most 8 terminal events; each test expects one, or none after a cancel.
     */
    private final BlockingQueue<McsEvent> events = new ArrayBlockingQueue<>(8);
    private final TransCallback callback = (invoker, operation, event, param, nodes) -> {
        if (event != McsEvent.progress) events.add(event);
        return 0;
    };

    @Before
    public void setUp() throws Exception {
        TransTestSupport.start("13800000002");
        CloudSdkBackupManager.getInstance().initMcsConfig(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TransTestSupport.stop();
    }

    /** the id of a root file of the signed-in user, read from the stand-in's file list */
    private String fileId(String name) throws Exception {
        Request request = new Request.Builder().url(TransTestSupport.server.url() + "/hcy/file/list")
                .header("Authorization", CloudSdkAccountManager.getUserInfo().getAuthorization())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"parentFileId\":\"/\"}")).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("items")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject().get("fileId").getAsString();
        }
        // Failing with the whole response body shows what the server listed when the name is
        // absent.
        throw new AssertionError(body);
    }

    /**
     * The cloud id goes in file.id and the target in localPath; the task id is derived from the
     * content id.
     */
    private static TransNode node(String contentId, File local) {
        TransNode node = new TransNode();
        node.id = "t-" + contentId;
        node.type = TransNode.Type.download;
        node.status = McsStatus.waitting;
        node.localPath = local.getPath();
        node.file = new FileNode();
        node.file.id = contentId;
        return node;
    }

    @Test
    public void resumesADownloadAndFetchesFromItsAddress() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File local = new File(dir, "song.mp3");
        // Three bytes are already present before the download; a task that appended the whole file
        // after them would leave 11 bytes, not the 8 expected.
        Files.write(local.toPath(), "la ".getBytes(StandardCharsets.UTF_8));
        TransNode node = node(fileId("song.mp3"), local);
        new DownloadTask(node, callback).runTask();
        assertEquals(McsEvent.success, events.poll(10, TimeUnit.SECONDS));
        assertEquals(McsStatus.succeed, node.status);
        assertEquals("la la la", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));

        TransNode byUrl = new TransNode();
        byUrl.id = "u1";
        byUrl.status = McsStatus.waitting;
        // node.url is filled in by the first download, so this second task has only a URL and a
        // local path to work from.
        byUrl.url = node.url;
        byUrl.localPath = new File(dir, "copy.mp3").getPath();
        new DownloadUrlTask(byUrl, callback).runTask();
        assertEquals(McsEvent.success, events.poll(10, TimeUnit.SECONDS));
        assertEquals("la la la", new String(Files.readAllBytes(new File(byUrl.localPath).toPath()), StandardCharsets.UTF_8));
    }

    /** a download into folders the phone does not have yet makes every level of them */
    @Test
    public void downloadsIntoNewNestedFolders() throws Exception {
        // Neither parent folder exists yet in the files directory.
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "music/2024/song.mp3");
        TransNode node = node(fileId("song.mp3"), local);
        new DownloadTask(node, callback).runTask();
        assertEquals(McsEvent.success, events.poll(10, TimeUnit.SECONDS));
        assertEquals("la la la", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void reportsAFileTheCloudDoesNotHave() throws Exception {
        TransNode node = node("F-none", new File(RuntimeEnvironment.getApplication().getFilesDir(), "none"));
        // runTask returns the operation, whose result holds the error details once the error event
        // has arrived.
        McsOperation getFile = new DownloadTask(node, callback).runTask();
        assertEquals(McsEvent.error, events.poll(10, TimeUnit.SECONDS));
        assertEquals(McsStatus.failed, node.status);
        assertEquals(McsError.McsError, getFile.result.mcsError);
        // The server's code arrives in mcsCode, while mcsError is the general McsError value.
        assertEquals("9000", getFile.result.mcsCode);
    }

    /** A cancelled download reports cancelled and nothing after it */
    @Test
    public void cancelsARunningDownload() throws Exception {
        TransNode node = node(fileId("song.mp3"), new File(RuntimeEnvironment.getApplication().getFilesDir(), "c.mp3"));
        DownloadTask task = new DownloadTask(node, callback);
        // cancelTask is called as soon as runTask returns, which relies on runTask returning
        // before the download finishes.
        task.runTask();
        task.cancelTask();
        assertEquals(McsEvent.canceled, events.poll(10, TimeUnit.SECONDS));
        // Two seconds without any further event show that no success or error follows the cancel.
        assertNull(events.poll(2, TimeUnit.SECONDS));
        assertEquals(McsStatus.canceled, node.status);
    }
}
