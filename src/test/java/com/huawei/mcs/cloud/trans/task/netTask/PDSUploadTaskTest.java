/*
 * Checks the PDS upload tasks on the test server: PDSUploadTask into a named folder and, as a
 * backup, to the root; PDSWeChatTask for a chat-app file; and refusal of a local file that does
 * not exist. The callback keeps the operation from the latest event and queues every event except
 * progress. list() and item() read the folder contents from the server over HTTP, so name, size
 * and file id are checked apart from what the task reports.
 */
package com.huawei.mcs.cloud.trans.task.netTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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

/** Upload to the newer storage (create, PUT, complete; known content completes at once), backup and chat-app backup on the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PDSUploadTaskTest {
    /**
     * Capacity 64 leaves room for any terminal events not polled before add would throw.
     */
    private final BlockingQueue<McsEvent> events = new ArrayBlockingQueue<>(64);
    /**
     * Volatile so that a write from the thread running the callback is seen by the test thread
     * reading result afterwards.
     */
    private volatile McsOperation last;
    private final TransCallback callback = (invoker, operation, event, param, nodes) -> {
        last = operation;
        if (event != McsEvent.progress) events.add(event);
        return 0;
    };

    @Before
    public void setUp() throws Exception {
        TransTestSupport.start("13800000001");
    }

    @After
    public void tearDown() {
        TransTestSupport.stop();
    }

    /** the items of a folder of the signed-in user, as the stand-in holds them */
    private static Iterable<JsonElement> list(String parentId) throws Exception {
        Request request = new Request.Builder().url(TransTestSupport.server.url() + "/hcy/file/list")
                .header("Authorization", CloudSdkAccountManager.getUserInfo().getAuthorization())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"parentFileId\":\"" + parentId + "\"}")).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        // Returns the items array from the data object of the list response.
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("items");
    }

    /**
     * Returns the first item with that exact name, or null, which the chat test uses to check that
     * a file exists.
     */
    private static JsonObject item(String parentId, String name) throws Exception {
        for (JsonElement e : list(parentId)) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * The remote name is taken from the local file name, so a test controls it through the name
     * passed to local().
     */
    private static TransNode node(String id, TransNode.Type type, File local, String parentId) {
        TransNode node = new TransNode();
        node.id = id;
        node.type = type;
        node.status = McsStatus.waitting;
        node.localPath = local.getPath();
        node.isAllowCellular = true;
        node.file = new FileNode();
        node.file.parentID = parentId;
        node.file.name = local.getName();
        return node;
    }

    /**
     * Writes the text as UTF-8 into the app's files directory, replacing any earlier file of that
     * name.
     */
    private static File local(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void uploadsIntoAFolderThenCompletesKnownContentAtOnce() throws Exception {
        // The folder is found by its name among the items the server holds at the root.
        String folder = item("/", "我的文档").get("fileId").getAsString();
        File file = local("week.txt", "notes of the week");
        TransNode node = node("up-1", TransNode.Type.upload, file, folder);
        new PDSUploadTask(node, callback).runTask();
        assertEquals(McsEvent.success, events.poll(10, TimeUnit.SECONDS));
        JsonObject stored = item(folder, "week.txt");
        // The server size must equal the local length, 17 bytes for "notes of the week".
        assertEquals(String.valueOf(file.length()), stored.get("size").getAsString());
        // The task writes the server's file id back into the node.
        assertEquals(stored.get("fileId").getAsString(), node.file.id);

        // Backup: the same content backed up to the root is known to the cloud: no data is sent
        TransNode backup = node("bak-1", TransNode.Type.backup, local("copy.txt", "notes of the week"), "/");
        new PDSUploadTask(backup, callback).runTask();
        assertEquals(McsEvent.success, events.poll(10, TimeUnit.SECONDS));
        assertEquals(false, backup.file.isNeedUpload);
        // Both files hold the same 17 bytes, so the first file's length is the expected size of
        // the copy.
        assertEquals(String.valueOf(file.length()), item("/", "copy.txt").get("size").getAsString());
    }

    /** A chat-app file goes up through the chat-app task; a file that is gone is refused before any request */
    @Test
    public void backsUpAChatFileAndRefusesAMissingOne() throws Exception {
        TransNode chat = node("wx-1", TransNode.Type.weChatUpload, local("voice.amr", "amr bytes"), "/");
        // A node of type weChatUpload goes through PDSWeChatTask instead of PDSUploadTask.
        new PDSWeChatTask(chat, callback).runTask();
        assertEquals(McsEvent.success, events.poll(10, TimeUnit.SECONDS));
        assertTrue(item("/", "voice.amr") != null);

        // gone.jpg is never written, so the node points at a path with no file.
        File gone = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.jpg");
        TransNode missing = node("up-2", TransNode.Type.upload, gone, "/");
        PDSUploadTask task = new PDSUploadTask(missing, callback);
        task.runTask();
        assertEquals(McsEvent.error, events.poll(10, TimeUnit.SECONDS));
        // last is the operation reported with the error event, which carries the reason for the
        // refusal.
        assertEquals(McsError.IllegalInputParam, last.result.mcsError);
    }
}
