/*
 * Covers the album-backup screens that McsCloudSDK.jumpAlbumBackUpActivity opens for a user logged
 * in through CloudStandIn. The tests switch auto backup on, choose the album in
 * ChooseAlbumActivity, wait on the progress label, and list the cloud folder "手机图片" over HTTP from
 * TransTestSupport.server. setUp clears static singletons and cached contexts by reflection,
 * grants all-files access through AppOpsManager, makes mobile data the active network and puts two
 * images in LocalMediaStore. tearDown destroys the screen and clears the same statics. The last
 * three tests check that a destroyed screen's handler is no longer reached by MessageCenter or
 * kept by the backup logics.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.chinamobile.icloud.im.sync.ContactsTestSupport;
import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.community.manager.CloudStandIn;
import com.chinamobile.mcloud.community.manager.CloudSdkJumpManager;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.comm.GlobalConfig;
import com.chinamobile.mcloud.sdk.backup.comm.component.observer.NetworkObserver;
import com.chinamobile.mcloud.sdk.backup.dbbackup.BaseTable;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.bean.ChooseAlbum;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync.AutoSyncSetting;
import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.autosync.IAutoSyncLogic;
import com.chinamobile.mcloud.sdk.backup.imagebackup.manager.BackupTaskManager;
import com.chinamobile.mcloud.sdk.backup.logic.BaseLogic;
import com.chinamobile.mcloud.sdk.backup.logic.ILogic;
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
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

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
    /**
     * The screen openFromSdk opened; tearDown destroys it unless a test already did and set this
     * to null.
     */
    private ActivityController<? extends BaseBackupActivity> screen;

    /**
     * Sets a declared field to null by reflection; owner is null for a static field.
     */
    private static void reset(Class<?> type, String field, Object owner) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(owner, null);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These fields are set to null so that nothing from an earlier test's Application stays in
        // the SDK's singleton, the logic builder or the task manager.
        reset(CloudSdkApplication.class, "mGlobalContext", CloudSdkApplication.getInstance());
        reset(CloudSdkApplication.class, "mApplication", CloudSdkApplication.getInstance());
        ContactsTestSupport.resetLogics();
        reset(BaseBackupActivity.class, "sLogicBuilder", null);
        reset(BackupTaskManager.class, "sInstance", null);
        // the host signs the legacy user in with the SDK against the cloud stand-in
        PreviewStandIn.start("13800000002");
        CloudStandIn.login("13800000002");
        // all-files access granted, as the screen asks on Android 11 and later
        ShadowEnvironment.addExternalDir("emulated");
        // The uid is tied to this package so the AppOps lookup for it matches; MODE_ALLOWED on
        // OPSTR_MANAGE_EXTERNAL_STORAGE is the all-files grant.
        int uid = app.getApplicationInfo().uid;
        Shadows.shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        Shadows.shadowOf((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(),
                android.app.AppOpsManager.MODE_ALLOWED);
        // Mobile data is the starting network, so with the Wi-Fi-only default the backup is held
        // back.
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        // Two images in one album; the chooser later shows that album with a count of 2.
        LocalMediaStore.install();
        LocalMediaStore.add("images", "sea.jpg", "image/jpeg", "blue sea pixels");
        LocalMediaStore.add("images", "hill.jpg", "image/jpeg", "green hill pixels");
    }

    @After
    public void tearDown() throws Exception {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        // The network observer, the backup task dispatcher entry, the auto-sync directory list and
        // the photo backup status are all cleared. The next test's screen then starts with no
        // album chosen and status 0.
        NetworkObserver.getInstance().unregister();
        TransTaskDispatcher.init(TransTaskDispatcher.KEY_BAK_TASK, null);
        TransTestSupport.stop();
        ContactsTestSupport.resetLogics();
        reset(BaseBackupActivity.class, "sLogicBuilder", null);
        reset(BackupTaskManager.class, "sInstance", null);
        reset(AutoSyncSetting.class, "mSyncDirList", AutoSyncSetting.getInstance());
        GlobalConfig.getInstance().setPhotoBackupStatus(0);
        // BaseTable.clearDatabaseHelper runs after each test.
        BaseTable.clearDatabaseHelper();
    }

    /** the phone's active network: mobile data or Wi-Fi */
    private void network(int type, String name) throws Exception {
        // The type name is written into the private mTypeName field by reflection. The same info
        // is set as the active network and for its type, so a lookup either way returns it.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        java.lang.reflect.Field typeName = NetworkInfo.class.getDeclaredField("mTypeName");
        typeName.setAccessible(true);
        typeName.set(info, name);
        ShadowConnectivityManager cm = Shadows.shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
        cm.setActiveNetworkInfo(info);
        cm.setNetworkInfo(type, info);
    }

    private static void waitFor(TextView view, String text) throws InterruptedException {
        // Up to 500 rounds of draining the main looper and sleeping 50 ms (about 25 s of sleep);
        // compares the label's string form with equals.
        for (int i = 0; i < 500 && !text.equals(view.getText().toString()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(text, view.getText().toString());
    }

    /** a tap; the screen ignores a second tap within half a second */
    private void click(int id) throws InterruptedException {
        // The 600 ms wait before every tap keeps taps more than half a second apart.
        Thread.sleep(600);
        screen.get().findViewById(id).performClick();
    }

    /** the album-backup screen as McsCloudSDK opens it for the signed-in user */
    private <T extends BaseBackupActivity> T openFromSdk(Class<T> type) {
        // The started intent is looked for first on the SDK's top activity and then on its global
        // context. The class it names depends on the logged-in account: the account logged in by
        // setUp gets ImageBackupActivity, and the newer-platform tests log in another account
        // first and get PDSImageBackupActivity.
        McsCloudSDK.getInstance().jumpAlbumBackUpActivity(app);
        Activity top = CloudSdkLifeCycleManager.getInstance().getTopActivity();
        Intent intent = top == null ? null : Shadows.shadowOf(top).getNextStartedActivity();
        if (intent == null) {
            intent = Shadows.shadowOf((Application) CloudSdkApplication.getInstance().getGlobalContext()).getNextStartedActivity();
        }
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The controller is stored in screen so tearDown destroys it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screen = controller;
        return controller.get();
    }

    /** switches auto backup on and, in the album chooser, picks the album of the media store's two pictures */
    private void chooseAlbum(BaseBackupActivity activity) throws Exception {
        // Waits for the unsynced count to read 0 before tapping, then switches auto sync on and
        // opens the directory chooser.
        waitFor(activity.findViewById(R.id.tv_local_unsync_contact_count), "0");
        click(R.id.check_auto_sync);
        click(R.id.rl_select_Directory);
        // The screen may start other activities for result first; only request code 2 is the album
        // chooser, so earlier entries are skipped.
        ShadowActivity.IntentForResult chooser = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        while (chooser.requestCode != 2) chooser = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChooseAlbumActivity.class.getName(), chooser.intent.getComponent().getClassName());
        ActivityController<ChooseAlbumActivity> albums = Robolectric.buildActivity(ChooseAlbumActivity.class, chooser.intent).setup();
        androidx.recyclerview.widget.RecyclerView list = albums.get().findViewById(R.id.recyclerView);
        // Waits up to 400 rounds for the chooser's list to get a row; exactly one album with a
        // count of 2 is expected.
        for (int i = 0; i < 400 && list.getChildCount() == 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, list.getChildCount());
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.tv_count)).getText().toString());
        // none chosen yet: the chooser asks for one
        Thread.sleep(600);
        // Confirming with nothing chosen only shows the toast.
        albums.get().findViewById(R.id.ly_choose).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请至少选择一个相册", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // After the row is selected, the result carries a ChooseAlbum whose single path is the
        // app's files directory.
        list.getChildAt(0).performClick();
        Thread.sleep(600);
        albums.get().findViewById(R.id.ly_choose).performClick();
        ChooseAlbum album = (ChooseAlbum) Shadows.shadowOf(albums.get()).getResultIntent().getSerializableExtra("ChooseAlbum");
        assertEquals(Collections.singletonList(app.getFilesDir().getAbsolutePath()), album.getChooseList());
        // receiveResult hands the chooser's code and intent to the backup screen for the request
        // it made, and the chooser is then destroyed.
        Shadows.shadowOf(activity).receiveResult(chooser.intent, Shadows.shadowOf(albums.get()).getResultCode(), Shadows.shadowOf(albums.get()).getResultIntent());
        albums.pause().stop().destroy();
    }

    /** names in a folder under the root of the user's cloud, as the stand-in holds them */
    private static List<String> cloudFolder(String name) throws Exception {
        // Lists the root, then lists each root entry whose name matches by its fileId. Sorting
        // makes the result independent of server order, and a missing folder gives an empty list.
        List<String> names = new ArrayList<>();
        for (JsonElement folder : list("/")) {
            if (!name.equals(folder.getAsJsonObject().get("name").getAsString())) continue;
            for (JsonElement e : list(folder.getAsJsonObject().get("fileId").getAsString())) {
                names.add(e.getAsJsonObject().get("name").getAsString());
            }
        }
        Collections.sort(names);
        return names;
    }

    /**
     * POSTs the parent id as JSON to /hcy/file/list with the signed-in user's authorization and
     * returns data.items; a reply without that shape throws.
     */
    private static JsonArray list(String parent) throws Exception {
        Request request = new Request.Builder().url(TransTestSupport.server.url() + "/hcy/file/list")
                .header("Authorization", CloudSdkAccountManager.getUserInfo().getAuthorization())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"parentFileId\":\"" + parent + "\"}")).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("items");
    }

    /**
     * The user switches automatic album backup on and picks the camera album; on mobile data it waits for Wi-Fi
     * (Wi-Fi only is the default), once mobile data is allowed both pictures go up to the backup folder "手机图片";
     * the last-backup query then reads the switch and the last backup time.
     */
    @Test
    public void backsUpTheChosenAlbumOnceMobileDataIsAllowed() throws Exception {
        ImageBackupActivity activity = openFromSdk(ImageBackupActivity.class);
        TextView tip = activity.findViewById(R.id.tvTip);
        TextView state = (TextView) ((BackupProgressBaseView) activity.findViewById(R.id.progressView)).getChildAt(1);
        chooseAlbum(activity);
        // On mobile data the backup pauses with a waiting-for-WLAN tip, and nothing has been
        // uploaded.
        waitFor(state, "已暂停");
        assertEquals("等待WLAN网络", tip.getText().toString());
        assertEquals(Collections.emptyList(), cloudFolder("手机图片"));

        // Allowing mobile data takes a tap and a confirm in the dialog; after that both images
        // upload.
        click(R.id.ck_auto_backup_flow);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        waitFor(state, "备份完成");
        assertEquals(Arrays.asList("hill.jpg", "sea.jpg"), cloudFolder("手机图片"));

        boolean[] on = new boolean[1];
        long[] time = new long[1];
        // The arrays are read right after the call, so the callback must have run by then. on
        // means the switch is set and not paused, and the time must be positive.
        CloudSdkJumpManager.getInstance().getAlbumLastBackupInfo((isSet, last, paused) -> {
            on[0] = isSet && !paused;
            time[0] = last;
        });
        assertTrue(on[0] && time[0] > 0);
    }

    /** A backup waiting for Wi-Fi goes on by itself once the phone joins Wi-Fi. */
    @Test
    public void waitingBackupGoesOnWhenWifiComes() throws Exception {
        ImageBackupActivity activity = openFromSdk(ImageBackupActivity.class);
        TextView state = (TextView) ((BackupProgressBaseView) activity.findViewById(R.id.progressView)).getChildAt(1);
        chooseAlbum(activity);
        waitFor(state, "已暂停");
        // The new network is announced with a CONNECTIVITY_ACTION broadcast, so registered
        // receivers see the change without any tap.
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(state, "备份完成");
        assertEquals(Arrays.asList("hill.jpg", "sea.jpg"), cloudFolder("手机图片"));
    }

    /** For a newer-platform user on Wi-Fi: the chosen album goes up at once into "手机图片". */
    @Test
    public void newerPlatformBacksUpOnWifi() throws Exception {
        // Another account on Wi-Fi from the start: there is no pause step, the album uploads at
        // once and the unsynced count stays 0.
        CloudStandIn.login("13800000001");
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
        PDSImageBackupActivity activity = openFromSdk(PDSImageBackupActivity.class);
        chooseAlbum(activity);
        waitFor((TextView) ((BackupProgressBaseView) activity.findViewById(R.id.progressView)).getChildAt(1), "备份完成");
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_local_unsync_contact_count)).getText().toString());
        assertEquals(Arrays.asList("hill.jpg", "sea.jpg"), cloudFolder("手机图片"));
    }

    /** Once the album-backup screen is closed, the backup module's messages no longer reach it. */
    @Test
    public void closedScreenGetsNoMoreMessages() throws Exception {
        // The handler is taken while the screen is open. screen is set to null after destroy so
        // tearDown does not destroy it twice.
        android.os.Handler handler = openFromSdk(ImageBackupActivity.class).getHandler();
        screen.pause().stop().destroy();
        screen = null;
        // The message code is sent only after destroy; hasMessages false shows nothing was queued
        // on the closed screen's handler.
        MessageCenter.getInstance().sendEmptyMessage(570425368);
        assertFalse(handler.hasMessages(570425368));
    }

    /** The same for the newer-platform album-backup screen. */
    @Test
    public void closedNewerPlatformScreenGetsNoMoreMessages() throws Exception {
        CloudStandIn.login("13800000001");
        // The same steps as the test above, for PDSImageBackupActivity after logging in the
        // newer-platform account.
        android.os.Handler handler = openFromSdk(PDSImageBackupActivity.class).getHandler();
        screen.pause().stop().destroy();
        screen = null;
        MessageCenter.getInstance().sendEmptyMessage(570425368);
        assertFalse(handler.hasMessages(570425368));
    }

    /** Nor do the shared backup logics keep a closed screen's handler. */
    @Test
    public void closedScreenLeavesTheBackupLogics() throws Exception {
        ImageBackupActivity activity = openFromSdk(ImageBackupActivity.class);
        android.os.Handler handler = activity.getHandler();
        // Handler and logic are both taken before destroy.
        ILogic logic = activity.getLogicByInterfaceClass(IAutoSyncLogic.class);
        screen.pause().stop().destroy();
        screen = null;
        // mHandlers is read by reflection from BaseLogic; after destroy the set must not hold the
        // screen's handler.
        java.lang.reflect.Field handlers = BaseLogic.class.getDeclaredField("mHandlers");
        handlers.setAccessible(true);
        assertFalse(((java.util.Set<?>) handlers.get(logic)).contains(handler));
    }
}
