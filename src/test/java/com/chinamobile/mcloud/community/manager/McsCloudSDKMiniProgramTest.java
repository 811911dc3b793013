/*
 * Checks the three outcomes of pullUpMiniProgram from a Robolectric activity. Before login no mini
 * program is known, and only a toast appears. After login the advert service's exposed mini
 * program is cached in MainDataManager; with no chat app installed, a toast asks for it and no
 * activity starts. Once a chat app with the expected signature and its content provider are
 * registered, the call queries that provider with the host's app id, the mini program id and its
 * path, and ChatAppProvider records what was asked.
 */
package com.chinamobile.mcloud.community.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;

import com.chinamobile.mcloud.community.activity.PreviewStandIn;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The host pulls up the chat-app mini program that the advert service exposes after login, through the chat app's open SDK. */
@RunWith(RobolectricTestRunner.class)
public class McsCloudSDKMiniProgramTest {
    /**
     * setUp logs this singleton out, so the first pullUpMiniProgram in the test runs without a
     * user.
     */
    private final McsCloudSDK sdk = McsCloudSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        CloudStandIn.start();
        sdk.loginOut();
    }

    @After
    public void tearDown() throws Exception {
        // Releases the SDK so the next test's start can initialise it again.
        PreviewStandIn.releaseSdk();
    }

    /** what the chat app is asked through its provider (the chat app itself is not here) */
    public static class ChatAppProvider extends ContentProvider {
        /**
         * volatile so that a query made on another thread is seen by the test thread.
         */
        static volatile Uri asked;
        static volatile String[] args;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            asked = uri;
            args = selectionArgs;
            // Returns no cursor; the test needs only the uri and the selection arguments recorded
            // above.
            return null;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /** the chat app on the device, signed as the open SDK checks it, as the system lists a launcher app */
    private static void installChatApp(Activity host) throws Exception {
        ShadowPackageManager pm = shadowOf(host.getPackageManager());
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.tencent.mm";
        // Reads the signature the open SDK compares against by reflection, so the installed
        // package carries exactly the value that is checked.
        java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        chat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        pm.installPackage(chat);
        // A launcher activity with a MAIN/LAUNCHER filter lets the package resolve the way an
        // installed launcher app does.
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void pullUpMiniProgram() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Before any login there is no exposed mini program, so only the first toast is expected.
        sdk.pullUpMiniProgram(host);
        // Toasts are posted to the main looper; idling it makes the latest toast readable.
        ShadowLooper.idleMainLooper();
        assertEquals("暂无可打开的小程序", ShadowToast.getTextOfLatestToast());

        McsLoginInfo info = new McsLoginInfo();
        info.setPassid("13800000001");
        info.setSsoToken("sso-13800000001");
        info.setPintype(1);
        // The provider must later receive this app id as its first argument.
        info.setWeChatAppId("wx-host-app");
        CloudStandIn.Login login = new CloudStandIn.Login();
        sdk.login(null, info, login);
        assertTrue(login.await().success);
        // The advert arrives asynchronously after login. The loop polls up to 400 times at 50 ms,
        // about 20 seconds, and idles the main looper each time so that posted work runs.
        for (int i = 0; i < 400 && MainDataManager.getInstance().getAdvertForSdkExposedMiniProgram() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // The mini program id travels in the first advert's tips field.
        assertEquals("gh_cloudmini", MainDataManager.getInstance().getAdvertForSdkExposedMiniProgram().advertInfos.get(0).tips);

        sdk.pullUpMiniProgram(host);
        ShadowLooper.idleMainLooper();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // No activity may be started while the chat app is missing.
        assertNull(shadowOf(host).getNextStartedActivity());

        installChatApp(host);
        // Registers ChatAppProvider under the authority the open SDK queries.
        Robolectric.setupContentProvider(ChatAppProvider.class, "com.tencent.mm.sdk.comm.provider");
        sdk.pullUpMiniProgram(host);
        assertEquals("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram", String.valueOf(ChatAppProvider.asked));
        // The first four selection args are the host's app id, the mini program id from tips, the
        // path from linkUrl and "0"; copyOf ignores any further args.
        assertArrayEquals(new String[]{"wx-host-app", "gh_cloudmini", MainDataManager.getInstance().getAdvertForSdkExposedMiniProgram().advertInfos.get(0).linkUrl, "0"},
                java.util.Arrays.copyOf(ChatAppProvider.args, 4));
    }
}
