/*
 * Robolectric tests for the backup task logic, run against the local cloud server that
 * TransTestSupport starts for a test account. Each task test gets ITasksManagerLogic from
 * LogicBuilder and adds a TaskItem. It then idles the main looper in a polling loop and reads the
 * messages that reach the handler registered with BackupTaskManager in setUp. setUp and tearDown
 * reset shared singletons between tests: the BackupTaskManager instance, the logics, the photo
 * backup status, AutoSyncSetting's directory list and the database helper. One test reads the
 * backup table directly and adds no task.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chinamobile.icloud.im.sync.ContactsTestSupport;
import com.chinamobile.mcloud.sdk.backup.comm.GlobalConfig;
import com.chinamobile.mcloud.sdk.backup.dbbackup.BaseTable;
import com.chinamobile.mcloud.sdk.backup.dbbackup.LocalFileTable;
import com.chinamobile.mcloud.sdk.backup.dbbackup.SyncDirTable;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.SyncDirInfo;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync.AutoSyncSetting;
import com.chinamobile.mcloud.sdk.backup.logic.LogicBuilder;
import com.chinamobile.mcloud.sdk.backup.manager.CloudSdkBackupManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.huawei.mcs.base.constant.McsStatus;
import com.huawei.mcs.cloud.trans.node.TransNode;
import com.huawei.mcs.cloud.trans.task.info.TransTaskDispatcher;
import com.huawei.mcs.custom.trans.BakTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class TasksManagerLogicTest {
    /**
     * Filled by the handler and scanned by the polling loops, which hold its lock while iterating
     * because a synchronized list does not guard its iterator by itself.
     */
    private final List<Message> messages = Collections.synchronizedList(new ArrayList<>());
    private Handler handler;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContactsTestSupport.resetLogics();
        // Nulls the private static sInstance by reflection, so a manager kept from an earlier test
        // is not handed back by getInstance later in setUp.
        java.lang.reflect.Field manager = BackupTaskManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        // The server must be running and the account signed in before initMcsConfig and before any
        // request made by list().
        TransTestSupport.start("13800000002");
        CloudSdkBackupManager.getInstance().initMcsConfig(app);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Stores a copy made with Message.obtain, because the looper recycles the original
                // message once handleMessage returns, and its what and args would then be cleared
                // or reused.
                messages.add(Message.obtain(msg));
            }
        };
        // Without this registration none of the manager's messages reach the list; tearDown
        // removes the same handler.
        BackupTaskManager.getInstance(app).addHandler(handler);
    }

    @After
    public void tearDown() throws Exception {
        BackupTaskManager.getInstance(RuntimeEnvironment.getApplication()).removeHandler(handler);
        // Clears the dispatcher registered under the backup task key, then stops the server and
        // resets the logics and the manager singleton as setUp does.
        TransTaskDispatcher.init(TransTaskDispatcher.KEY_BAK_TASK, null);
        TransTestSupport.stop();
        ContactsTestSupport.resetLogics();
        java.lang.reflect.Field manager = BackupTaskManager.class.getDeclaredField("sInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        GlobalConfig.getInstance().setPhotoBackupStatus(0);
        // AutoSyncSetting is a singleton, so the directory list loaded by reloadSetting in one
        // test would otherwise remain in the next.
        java.lang.reflect.Field dirs = AutoSyncSetting.class.getDeclaredField("mSyncDirList");
        dirs.setAccessible(true);
        dirs.set(AutoSyncSetting.getInstance(), null);
        BaseTable.clearDatabaseHelper();
    }

    /**
     * Posts {"parentFileId": parent} to /hcy/file/list with the signed-in user's Authorization
     * header and returns the data.items array. Passing "/" lists the cloud root.
     */
    private static JsonArray list(String parent) throws Exception {
        Request request = new Request.Builder().url(TransTestSupport.server.url() + "/hcy/file/list")
                .header("Authorization", CloudSdkAccountManager.getUserInfo().getAuthorization())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"parentFileId\":\"" + parent + "\"}")).build();
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string())
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("items");
    }

    /**
     * Only id, name and size are set, which are the fields this test supplies for each file to
     * restore.
     */
    private static FileBase cloudFile(String id, String name, long size) {
        FileBase file = new FileBase();
        file.setId(id);
        file.setName(name);
        file.setSize(size);
        return file;
    }

    /** Restore: two pictures of the cloud album come back to the phone's picture folder through the backup task centre; an id the cloud lacks fails. */
    @Test
    public void restoresCloudPicturesToThePhone() throws Exception {
        List<FileBase> files = new ArrayList<>();
        // Only the root folder named 相册 is opened, by its fileId. The name, id and size of each
        // item inside it become one FileBase.
        for (JsonElement folder : list("/")) {
            if (!"相册".equals(folder.getAsJsonObject().get("name").getAsString())) continue;
            for (JsonElement e : list(folder.getAsJsonObject().get("fileId").getAsString())) {
                files.add(cloudFile(e.getAsJsonObject().get("fileId").getAsString(), e.getAsJsonObject().get("name").getAsString(),
                        e.getAsJsonObject().get("size").getAsLong()));
            }
        }
        // The server's album holds exactly two pictures. A third entry with an id the server lacks
        // is added so the task must also report one failure.
        assertEquals(2, files.size());
        files.add(cloudFile("F-gone", "gone.jpg", 4));
        // The folder is created before the task starts; the restored files are read back from it
        // below.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();

        ITasksManagerLogic logic = (ITasksManagerLogic) LogicBuilder.getInstance(RuntimeEnvironment.getApplication())
                .getLogicByInterfaceClass(ITasksManagerLogic.class);
        logic.addTask(new TaskItem(TaskEnum.TaskActionType.PICS, TaskEnum.TaskAction.RESTORE, files));
        Message finished = null;
        // Up to 500 rounds of idle plus a 50 ms sleep, which is about 25 s of sleep. Each round
        // delivers queued handler messages, then keeps the last one whose what equals the constant
        // tested here.
        for (int i = 0; i < 500 && finished == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            synchronized (messages) {
                for (Message m : messages) if (m.what == 570425346) finished = m;
            }
            Thread.sleep(50);
        }
        // With three files sent, the test expects arg1 to be 2 for the two pictures that exist and
        // arg2 to be 1 for the missing id.
        assertEquals(2, finished.arg1);
        assertEquals(1, finished.arg2);
        assertEquals("sand and sea", new String(Files.readAllBytes(new File(dcim, "beach.jpg").toPath()), StandardCharsets.UTF_8));
        assertEquals("green hill", new String(Files.readAllBytes(new File(dcim, "hill.jpg").toPath()), StandardCharsets.UTF_8));
        // hasTask returns null once the PICS task is no longer held by the logic.
        assertTrue(logic.hasTask(TaskEnum.TaskActionType.PICS) == null);
    }

    /** A picture backed up a month ago reads back from the backup table with its own modify time, so it doesn't look changed. */
    @Test
    public void pictureBackedUpAMonthAgoKeepsItsModifyTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getFilesDir(), "old.jpg");
        Files.write(picture.toPath(), "old pixels".getBytes(StandardCharsets.UTF_8));
        // 30 days is 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms. That is above Integer.MAX_VALUE
        // (2,147,483,647), so the L suffix keeps the product in long arithmetic.
        picture.setLastModified(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000);
        LocalFileTable.insertLocalFile(app, "root", picture.getPath(), 1, picture.lastModified(), 0);
        // getAllToMap keys rows by path. The stored modify time must equal the file's lastModified
        // exactly.
        assertEquals(picture.lastModified(), LocalFileTable.getAllToMap(app, "root").get(picture.getPath()).getModifyTime());
    }

    /**
     * The album's automatic backup waits for Wi-Fi on mobile data; the video backup task is switched off before
     * its scan begins. The album's two transfers still wait for Wi-Fi.
     */
    @Test
    public void deletingTheVideoTaskLeavesTheWaitingPictureTransfers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes a connected mobile network the active one, so the automatic backup finds no Wi-Fi.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED);
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        File album = new File(app.getFilesDir(), "Camera");
        album.mkdirs();
        Files.write(new File(album, "sea.jpg").toPath(), "blue sea pixels".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(album, "hill.jpg").toPath(), "green hill pixels".getBytes(StandardCharsets.UTF_8));
        // The folder is registered as a sync directory and switched on. reloadSetting then makes
        // AutoSyncSetting read it from the table before the task starts.
        SyncDirInfo dir = new SyncDirInfo();
        dir.setCatalogID("00019700101000000043");
        dir.setCatalogName("Camera");
        dir.setLocalPath(album.getPath());
        SyncDirTable.insertSyncDir(app, dir);
        SyncDirTable.updateSyncDir(app, "00019700101000000043", true);
        AutoSyncSetting.getInstance().reloadSetting(app);

        ITasksManagerLogic logic = (ITasksManagerLogic) LogicBuilder.getInstance(app).getLogicByInterfaceClass(ITasksManagerLogic.class);
        logic.addTask(new TaskItem(TaskEnum.TaskActionType.PICS, TaskEnum.TaskAction.BACKUP_AUTO));
        boolean paused = false;
        // Polls as in the restore test. paused is OR-ed across all messages, so it stays true once
        // the constant tested here has appeared.
        for (int i = 0; i < 500 && !paused; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            synchronized (messages) {
                for (Message m : messages) paused |= m.what == 570425359;
            }
            Thread.sleep(50);
        }
        assertTrue(paused);
        // Both pictures are already queued as waiting transfers before the video task is touched.
        assertEquals(2, waitingIn(album));

        // the video task's scan starts on its own thread, which waits here until the task is deleted
        synchronized (LogicBuilder.class) {
            logic.addTask(new TaskItem(TaskEnum.TaskActionType.VIDEO, TaskEnum.TaskAction.BACKUP_AUTO));
            // hasTask must return the VIDEO task just added, and its id is what deleteTask
            // removes. Both calls run while the LogicBuilder class lock is held.
            logic.deleteTask(logic.hasTask(TaskEnum.TaskActionType.VIDEO).getTaskId());
        }
        // After the delete, the same two transfers are still waiting and the PICS task is still
        // present.
        assertEquals(2, waitingIn(album));
        assertTrue(logic.hasTask(TaskEnum.TaskActionType.PICS) != null);
    }

    /**
     * Counts backup queue nodes in state waitting whose local file sits directly in folder. For
     * example, …/Camera/sea.jpg has the parent …/Camera and counts, but a file in …/Camera/sub
     * does not.
     */
    private static int waitingIn(File folder) {
        int waiting = 0;
        for (TransNode node : BakTask.getInstance().list()) {
            if (node.status == McsStatus.waitting && folder.getPath().equals(new File(node.localPath).getParent())) waiting++;
        }
        return waiting;
    }
}
