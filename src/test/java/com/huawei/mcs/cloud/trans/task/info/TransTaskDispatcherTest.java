/*
 * Drives uploads through TransTaskDispatcher and the legacy upload path on the test server. The
 * dispatcher runs a TransNode only when the matching task centre holds it; PutFile resumes a
 * partly sent file from a record in HiCloudSdkUploadTaskDb; BakTask runs what BakTaskInfoCenter
 * holds. Results arrive through one callback registered under KEY_FILE_TASK, and under
 * KEY_BAK_TASK for backups, which queues the node of each success or error. sizeAtRoot checks the
 * outcome separately by listing the root folder over HTTP, and tearDown registers null under both
 * keys so that no callback outlives its test.
 */
package com.huawei.mcs.cloud.trans.task.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.chinamobile.mcloud.sdk.backup.manager.CloudSdkBackupManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsEvent;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.file.node.FileNode;
import com.huawei.mcs.cloud.trans.TransCallback;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.operation.PutFile;
import com.huawei.mcs.custom.trans.BakTask;
import com.huawei.mcs.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Legacy upload through the dispatcher (request, ranged data, instant upload of known content) and its resume, backup through BakTask, on the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TransTaskDispatcherTest {
    /**
     * Only terminal events are queued, and each takes nodes[0], so the tests expect one node per
     * event.
     */
    private final BlockingQueue<TransNode> done = new ArrayBlockingQueue<>(16);
    private final TransCallback callback = (invoker, operation, event, param, nodes) -> {
        if (event == McsEvent.success || event == McsEvent.error) done.add(nodes[0]);
        return 0;
    };

    @Before
    public void setUp() throws Exception {
        TransTestSupport.start("13800000002");
        CloudSdkBackupManager.getInstance().initMcsConfig(RuntimeEnvironment.getApplication());
        // Registered before any runTask so the completion events reach the queue.
        TransTaskDispatcher.init(TransTaskDispatcher.KEY_FILE_TASK, callback);
    }

    @After
    public void tearDown() {
        TransTaskDispatcher.init(TransTaskDispatcher.KEY_FILE_TASK, null);
        TransTaskDispatcher.init(TransTaskDispatcher.KEY_BAK_TASK, null);
        TransTestSupport.stop();
    }

    /**
     * Lists the root folder with the signed-in user's Authorization header and returns the size of
     * the first item with the given name as a string, or null if none exists; for example the ten
     * bytes of "dear diary" give "10".
     */
    private static String sizeAtRoot(String name) throws Exception {
        Request request = new Request.Builder().url(TransTestSupport.server.url() + "/hcy/file/list")
                .header("Authorization", CloudSdkAccountManager.getUserInfo().getAuthorization())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"parentFileId\":\"/\"}")).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("items")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject().get("size").getAsString();
        }
        return null;
    }

    /**
     * Writes the text as UTF-8, so for these ASCII strings the file length equals the character
     * count, and builds a waiting upload node for that file under a fixed parent catalog id.
     */
    private static TransNode upload(String id, String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        TransNode node = new TransNode();
        node.id = id;
        node.type = TransNode.Type.upload;
        node.status = McsStatus.waitting;
        node.localPath = file.getPath();
        node.isAllowCellular = true;
        node.file = new FileNode();
        node.file.parentID = "00019700101000000001";
        node.file.name = name;
        return node;
    }

    @Test
    public void uploadsToTheLegacyStorageOnlyWhatTheCenterKnows() throws Exception {
        TransNode node = upload("legacy-1", "diary.txt", "dear diary");
        // The node must be in FileTaskInfoCenter before runTask; the third case shows that runTask
        // on a node the centre lacks does nothing.
        FileTaskInfoCenter.getInstance().addTask(node);
        TransTaskDispatcher.runTask(node);
        TransNode result = done.poll(10, TimeUnit.SECONDS);
        assertEquals(McsStatus.succeed, result.status);
        // isNeedUpload true here, against false for the repeat below, shows that the file data was
        // actually sent.
        assertEquals(true, result.file.isNeedUpload);
        assertEquals("10", sizeAtRoot("diary.txt"));

        // known content is completed by the request alone
        TransNode again = upload("legacy-2", "diary2.txt", "dear diary");
        FileTaskInfoCenter.getInstance().addTask(again);
        TransTaskDispatcher.runTask(again);
        result = done.poll(10, TimeUnit.SECONDS);
        assertEquals(McsStatus.succeed, result.status);
        assertEquals(false, result.file.isNeedUpload);
        assertEquals("10", sizeAtRoot("diary2.txt"));

        // a task no center knows is not run
        TransNode unknown = upload("legacy-3", "other.txt", "other");
        TransTaskDispatcher.runTask(unknown);
        // Two seconds without a success or error event, and no such file on the server, show that
        // the unknown node never ran.
        assertNull(done.poll(2, TimeUnit.SECONDS));
        assertNull(sizeAtRoot("other.txt"));
    }

    /**
     * Returns the text between the first opening tag and the first closing tag of that name; the +
     * 2 skips the angle brackets, so for contentID the start is 11 characters past the opening
     * tag's index. The tag must be present and have no attributes.
     */
    private static String tag(String xml, String name) {
        return xml.substring(xml.indexOf("<" + name + ">") + name.length() + 2, xml.indexOf("</" + name + ">"));
    }

    /** Resume: an upload the cloud has the first bytes of goes on from there (the stand-in refuses data at the wrong offset) */
    @Test
    public void resumesALegacyUploadFromWhatTheCloudHas() throws Exception {
        TransNode node = upload("legacy-4", "long.txt", "0123456789abcdef");
        // The MD5 digest goes into the upload request so the server ties the task to this exact
        // content.
        String md5 = CommonUtil.getMD5File(node.localPath);
        OkHttpClient http = new OkHttpClient();
        // The legacy endpoint is called directly, so the Basic credential is built here from the
        // configured account and token, separated by colons after "mobile".
        String auth = "Basic " + Base64.getEncoder().encodeToString(("mobile:" + McsConfig.get("user_account") + ":"
                + McsConfig.get("user_token")).getBytes(StandardCharsets.UTF_8));
        // Issuing the legacy upload request by hand makes the server open an upload task and
        // return the redirect URL, task id and content id that the resume record needs.
        String reply = http.newCall(new Request.Builder().url(TransTestSupport.server.url() + "/richlifeApp/devapp/IUploadAndDownload")
                .header("Authorization", auth).post(RequestBody.create(MediaType.parse("text/xml"),
                        "<pcUploadFileRequest><parentCatalogID>00019700101000000001</parentCatalogID><uploadContentInfo><contentName>long.txt"
                                + "</contentName><contentSize>16</contentSize><digest>" + md5 + "</digest></uploadContentInfo></pcUploadFileRequest>"))
                .build()).execute().body().string();
        String url = tag(reply, "redirectionUrl");
        // The range 0-5 is inclusive, so 6 of the 16 bytes go up, leaving 10 for the resume; the
        // response is closed to release the connection.
        http.newCall(new Request.Builder().url(url).header("Range", "bytes=0-5")
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), "012345".getBytes(StandardCharsets.UTF_8))).build()).execute().close();
        // The record carries what an interrupted upload would have left behind; queryByID below
        // finds it by parent catalog id and local path.
        HiCloudSdkUploadTaskModel task = new HiCloudSdkUploadTaskModel();
        task.taskID = tag(reply, "uploadTaskID");
        task.contentID = tag(reply, "contentID");
        task.contentName = "long.txt";
        task.parentCatalogID = node.file.parentID;
        task.localPath = node.localPath;
        task.remoteURL = url;
        task.digest = md5;
        HiCloudSdkUploadTaskDb.insertOrUpdate(McsRuntime.getContext(), task);

        new PutFile("legacy-4", callback, node, TransNode.Oper.RESUME).exec();
        assertEquals(McsStatus.succeed, done.poll(10, TimeUnit.SECONDS).status);
        // A size of 16 means the remaining 10 bytes followed the 6 already stored.
        assertEquals("16", sizeAtRoot("long.txt"));
        // The resume record is removed once the upload completes.
        assertNull(HiCloudSdkUploadTaskDb.queryByID(McsRuntime.getContext(), node.file.parentID, node.localPath));
    }

    /** A backup known to the backup task centre is run by BakTask and reported to the backup callback */
    @Test
    public void backsUpWhatTheBackupCentreHolds() throws Exception {
        // The backup path reports through the callback registered under the backup key, which
        // tearDown clears again.
        TransTaskDispatcher.init(TransTaskDispatcher.KEY_BAK_TASK, callback);
        TransNode node = upload("bak-legacy-1", "album.txt", "photos of may");
        // The helper builds an upload node, so the type is switched to backup before the node
        // enters the backup centre.
        node.type = TransNode.Type.backup;
        BakTaskInfoCenter.getInstance().addTask(node);
        // BakTask takes its work from BakTaskInfoCenter, so no dispatcher call is needed here.
        BakTask.getInstance().exec();
        assertEquals(McsStatus.succeed, done.poll(10, TimeUnit.SECONDS).status);
        // "photos of may" is 13 bytes.
        assertEquals("13", sizeAtRoot("album.txt"));
    }
}
