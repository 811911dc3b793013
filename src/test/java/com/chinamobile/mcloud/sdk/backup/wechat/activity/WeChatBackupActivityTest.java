/*
 * Robolectric tests for the chat-app file backup screens, run against the local cloud server from
 * TransTestSupport. setUp grants all-files access and writes a download folder holding two files
 * and an empty .nomedia file. Each test opens a backup screen and turns on auto backup, then waits
 * for the status tip's Wi-Fi waiting text. It allows mobile data through the switch and its
 * confirm dialog, waits for the backed-up count, and lists the cloud root. open() records each
 * screen so tearDown can destroy it before stopping the backup manager and the file watchers.
 */
package com.chinamobile.mcloud.sdk.backup.wechat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.backup.R;
import com.chinamobile.mcloud.sdk.backup.dbbackup.BaseTable;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatBackupManager;
import com.chinamobile.mcloud.sdk.backup.wechat.WeChatFileObserverManager;
import com.chinamobile.mcloud.sdk.backup.wechat.WechatLocalFileFilterUtils;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import com.chinamobile.icloud.im.sync.ContactsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class WeChatBackupActivityTest {
    private Application app;

    /** screens built by the test; destroyed after it, so the SDK's list of open screens holds none of them */
    private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the screen through create, start and resume. The controller is kept so
        // tearDown can run the matching pause, stop and destroy.
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c.get();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears both fields of the CloudSdkApplication singleton so it is initialised again for
        // this test's Application.
        for (String field : new String[]{"mGlobalContext", "mApplication"}) {
            java.lang.reflect.Field f = CloudSdkApplication.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(CloudSdkApplication.getInstance(), null);
        }
        ContactsTestSupport.resetLogics();
        // Starts the server signed in as the account used by the first test; the older-platform
        // test restarts it with another account.
        TransTestSupport.start("13800000001");
        // all-files access granted, as the screen asks on Android 11 and later
        ShadowEnvironment.addExternalDir("emulated");
        int uid = app.getApplicationInfo().uid;
        // Maps the app's uid to its package so that the app-op lookup by uid and package finds the
        // mode set on the next line.
        Shadows.shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        Shadows.shadowOf((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, app.getPackageName(),
                android.app.AppOpsManager.MODE_ALLOWED);
        // The folder is created under the external storage root registered above, before any
        // screen opens.
        File chat = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/Download");
        chat.mkdirs();
        Files.write(new File(chat, "menu.jpg").toPath(), "jpeg bytes".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(chat, "notes.pdf").toPath(), "pdf bytes".getBytes(StandardCharsets.UTF_8));
        // An empty .nomedia file, which the first test checks never reaches the cloud.
        Files.write(new File(chat, ".nomedia").toPath(), new byte[0]);
    }

    @After
    public void tearDown() throws Exception {
        for (org.robolectric.android.controller.ActivityController<?> c : screens) {
            // Takes each recorded screen through pause, stop and destroy, so the SDK's list of
            // open screens holds none of them.
            c.pause().stop().destroy();
        }
        WeChatBackupManager.getInstance().stop();
        for (String path : WechatLocalFileFilterUtils.listPaths) {
            // Stops a watcher for every path in WechatLocalFileFilterUtils.listPaths.
            WeChatFileObserverManager.getInstance().stopWatch(path);
        }
        TransTestSupport.stop();
        ContactsTestSupport.resetLogics();
        BaseTable.clearDatabaseHelper();
    }

    private void waitFor(TextView view, String text) throws InterruptedException {
        // Polls up to 300 times at 50 ms, about 15 s, idling the main looper so posted UI updates
        // apply. The final assert fails with the last text shown if the wait runs out.
        for (int i = 0; i < 300 && !text.equals(view.getText().toString()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(text, view.getText().toString());
    }

    /** names of the items in the signed-in user's cloud root, as the stand-in holds them */
    private static List<String> cloudRoot() throws Exception {
        // Same request shape as a file listing of the root: parentFileId "/" with the signed-in
        // user's Authorization header. Only each item's name is returned.
        Request request = new Request.Builder().url(TransTestSupport.server.url() + "/hcy/file/list")
                .header("Authorization", CloudSdkAccountManager.getUserInfo().getAuthorization())
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"parentFileId\":\"/\"}")).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        List<String> names = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data").getAsJsonArray("items")) {
            names.add(e.getAsJsonObject().get("name").getAsString());
        }
        return names;
    }

    /** Auto backup of the chat app's files waits for Wi-Fi on mobile data, then backs them up once mobile data is allowed. */
    @Test
    public void backsUpChatFilesOnceMobileDataIsAllowed() throws Exception {
        McsCloudSDK.getInstance().jumpWeChatBackUpActivity(app);
        Activity top = CloudSdkLifeCycleManager.getInstance().getTopActivity();
        // Robolectric records startActivity calls instead of launching. The intent is looked up
        // first on the top screen, then on the application held as the SDK's global context.
        Intent intent = top == null ? null : Shadows.shadowOf(top).getNextStartedActivity();
        if (intent == null) {
            intent = Shadows.shadowOf((Application) CloudSdkApplication.getInstance().getGlobalContext()).getNextStartedActivity();
        }
        assertEquals(PDSWeChatBackupActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the recorded intent, so it sees the same extras the jump call
        // set.
        PDSWeChatBackupActivity activity = open(PDSWeChatBackupActivity.class, intent);
        TextView tip = activity.findViewById(R.id.tv_backup_status_tip);
        assertEquals("开启自动备份，微信文件自动备份到云端", tip.getText().toString());

        // Turning on auto backup leads first to the Wi-Fi waiting text.
        activity.findViewById(R.id.btn_open_auto_backup).performClick();
        waitFor(tip, "等待WLAN网络");

        activity.findViewById(R.id.switch_allow_mobile_data_backup).performClick();
        // The switch opens a confirm dialog, and its positive button must be pressed before mobile
        // data is allowed.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // The expected count is two, matching menu.jpg and notes.pdf.
        waitFor(tip, "已备份2个文件");
        List<String> root = cloudRoot();
        assertTrue(root.toString(), root.contains("menu.jpg") && root.contains("notes.pdf"));
        // The root listing must not include .nomedia, even though it sits in the same folder.
        assertTrue(root.toString(), !root.contains(".nomedia"));
    }

    /** For an older-platform user: the same switch backs the files up through the older upload. */
    @Test
    public void olderPlatformBacksUpThroughTheOlderUpload() throws Exception {
        TransTestSupport.stop();
        // Restarts the server signed in with the account this test treats as the older-platform
        // user.
        TransTestSupport.start("13800000002");
        // The screen is opened directly with a null intent, without the jump used in the first
        // test.
        WeChatBackupActivity activity = open(WeChatBackupActivity.class, null);
        TextView tip = activity.findViewById(R.id.tv_backup_status_tip);
        activity.findViewById(R.id.btn_open_auto_backup).performClick();
        waitFor(tip, "等待WLAN网络");
        activity.findViewById(R.id.switch_allow_mobile_data_backup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        waitFor(tip, "已备份2个文件");
        List<String> root = cloudRoot();
        // Both files must appear in the cloud root listing after the older upload.
        assertTrue(root.toString(), root.contains("menu.jpg") && root.contains("notes.pdf"));
    }
}
