package com.chinamobile.mcloud.sdk.backup.imagebackup.image.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.chinamobile.icloud.im.sync.ContactsTestSupport;
import com.chinamobile.mcloud.community.manager.CloudSdkJumpManager;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.comm.GlobalConfig;
import com.chinamobile.mcloud.sdk.backup.comm.component.observer.NetworkObserver;
import com.chinamobile.mcloud.sdk.backup.dbbackup.BaseTable;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.bean.ChooseAlbum;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync.AutoSyncSetting;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.BackupTaskManager;
import com.chinamobile.mcloud.sdk.backup.util.MessageCenter;
import com.chinamobile.mcloud.sdk.backup.widget.sms.BackupProgressBaseView;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.chinamobile.mcloud.sdk.trans.uploadui.LocalMediaStore;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.huawei.mcs.cloud.trans.task.info.TransTaskDispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class ImageBackupActivityTest {
    private Application app;
    private ActivityController<ImageBackupActivity> screen;

    private static void reset(Class<?> type, String field, Object owner) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        reset(CloudSdkApplication.class, "mGlobalContext", CloudSdkApplication.getInstance());
        reset(CloudSdkApplication.class, "mApplication", CloudSdkApplication.getInstance());
        ContactsTestSupport.resetLogics();
        reset(BaseBackupActivity.class, "sLogicBuilder", null);
        reset(BackupTaskManager.class, "sInstance", null);
        TransTestSupport.start("13800000002");
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        int uid = app.getApplicationInfo().uid;
        Shadows.shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        Shadows.shadowOf((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(),
                android.app.AppOpsManager.MODE_ALLOWED);
        // on mobile data
        android.net.NetworkInfo mobile = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true, android.net.NetworkInfo.State.CONNECTED);
        java.lang.reflect.Field typeName = android.net.NetworkInfo.class.getDeclaredField("mTypeName");
        typeName.setAccessible(true);
        typeName.set(mobile, "MOBILE");
        Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        LocalMediaStore.install();
        LocalMediaStore.add("images", "sea.jpg", "image/jpeg", "blue sea pixels");
        LocalMediaStore.add("images", "hill.jpg", "image/jpeg", "green hill pixels");
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            MessageCenter.getInstance().removeHandler(screen.get().getHandler());
            screen.pause().stop().destroy();
        }
        NetworkObserver.getInstance().unregister();
        TransTaskDispatcher.init(TransTaskDispatcher.KEY_BAK_TASK, null);
        TransTestSupport.stop();
        ContactsTestSupport.resetLogics();
        reset(BaseBackupActivity.class, "sLogicBuilder", null);
        reset(BackupTaskManager.class, "sInstance", null);
        reset(AutoSyncSetting.class, "mSyncDirList", AutoSyncSetting.getInstance());
        GlobalConfig.getInstance().setPhotoBackupStatus(0);
        BaseTable.clearDatabaseHelper();
    }

    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 500 && !text.equals(view.getText().toString()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(text, view.getText().toString());
    }

    /** a tap; the screen ignores a second tap within half a second */
    private void click(int id) throws InterruptedException {
        Thread.sleep(600);
        screen.get().findViewById(id).performClick();
    }

    /** names in a folder of the user's cloud, as the stand-in holds them; the folder by name under the root */
    private static List<String> cloudFolder(String name) throws Exception {
        String id = "/";
        for (JsonElement e : list(id)) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) id = e.getAsJsonObject().get("fileId").getAsString();
        }
        List<String> names = new ArrayList<>();
        if ("/".equals(id)) return names;
        for (JsonElement e : list(id)) names.add(e.getAsJsonObject().get("name").getAsString());
        Collections.sort(names);
        return names;
    }

    private static JsonArray list(String parent) throws Exception {
        Request request = new Request.Builder().url(TransTestSupport.server.url() + "/hcy/file/list")
                .header("Authorization", CloudSdkAccountManager.getUserInfo().getAuthorization())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"parentFileId\":\"" + parent + "\"}")).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("items");
    }

    /**
     * K71: the user switches automatic album backup on and picks the camera album; on mobile data it waits for Wi-Fi
     * (Wi-Fi only is the default), once mobile data is allowed both pictures go up to the backup folder "手机图片";
     * K74 then reads the switch and the last backup time.
     */
    @Test
    public void backsUpTheChosenAlbumOnceMobileDataIsAllowed() throws Exception {
        McsCloudSDK.getInstance().jumpAlbumBackUpActivity(app);
        Activity top = CloudSdkLifeCycleManager.getInstance().getTopActivity();
        Intent intent = top == null ? null : Shadows.shadowOf(top).getNextStartedActivity();
        if (intent == null) {
            intent = Shadows.shadowOf((Application) CloudSdkApplication.getInstance().getGlobalContext()).getNextStartedActivity();
        }
        assertEquals(ImageBackupActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(ImageBackupActivity.class, intent).setup();
        ImageBackupActivity activity = screen.get();
        TextView tip = activity.findViewById(R.id.tvTip);
        TextView state = (TextView) ((BackupProgressBaseView) activity.findViewById(R.id.progressView)).getChildAt(1);
        waitFor(activity.findViewById(R.id.tv_local_unsync_contact_count), "0");

        click(R.id.check_auto_sync);
        click(R.id.rl_select_Directory);
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        while (chooser.requestCode != 2) chooser = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseAlbumActivity.class.getName(), chooser.intent.getComponent().getClassName());
        ChooseAlbum album = new ChooseAlbum();
        album.setChooseList(new ArrayList<>(Collections.singletonList(app.getFilesDir().getAbsolutePath())));
        Shadows.shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("ChooseAlbum", album));
        waitFor(state, "已暂停");
        assertEquals("等待WLAN网络", tip.getText().toString());
        assertEquals(Collections.emptyList(), cloudFolder("手机图片"));

        click(R.id.ck_auto_backup_flow);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        waitFor(tip, "已备份2张，剩余0张未备份");
        assertEquals(Arrays.asList("hill.jpg", "sea.jpg"), cloudFolder("手机图片"));

        boolean[] on = new boolean[1];
        long[] time = new long[1];
        CloudSdkJumpManager.getInstance().getAlbumLastBackupInfo((isSet, last, paused) -> {
            on[0] = isSet && !paused;
            time[0] = last;
        });
        assertTrue(on[0] && time[0] > 0);
    }
}
