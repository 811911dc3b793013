package com.chinamobile.mcloud.sdk.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinamobile.mcloud.community.manager.CloudSdkLoginManager;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.base.data.pdsthirdlogin.PDSAfterDecryptionMcsThirdLoginRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.family.activity.FamilyMainActivity;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;
import standin.cloud.FamilyService;
import standin.cloud.GroupService;
import standin.cloud.MovieTemplateService;

/** Starts the family, share-group and movie-template stand-ins, initialises the SDK as the host does and signs a seeded user in. */
public final class FamilyTestSupport {
    public static HttpServer server;
    public static FamilyService family;
    public static GroupService group;

    public static String start(String account) throws Exception {
        family = new FamilyService();
        group = new GroupService();
        MovieTemplateService movies = new MovieTemplateService();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            if (!family.handle(ex) && !group.handle(ex) && !movies.handle(ex)) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Application app = RuntimeEnvironment.getApplication();
        // an earlier test may have left the SDK on its own application
        java.lang.reflect.Field instance = CloudSdkApplication.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        CloudSdkApplication.getInstance().init(app);
        TransferUtil.init(app);
        CloudSdkBaseUrlConfig.BASE_URL_PSBO = base + "/hcy/family/adapter";
        CloudSdkBaseUrlConfig.BASE_URL_ISBO = base + "/hcy/mutual/adapter";
        CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER = base + "/hcy/mutual/adapter";
        CloudSdkBaseUrlConfig.BASE_URL_ACTIVITIES = base;
        CloudSdkBaseUrlConfig.PDS_BASE_URL_AAS = base;
        System.setProperty("mcloud.movie.host", base);
        CloudSdkAccountManager.savePDSUserInfo(JsonUtil.parseJsonObject(
                "{\"account\":\"" + account + "\",\"userid\":\"u" + account + "\",\"token\":\"tk\"}",
                PDSAfterDecryptionMcsThirdLoginRsp.class));
        return base;
    }

    public static CloudServer cloud;

    /** Starts the cloud stand-in (family, groups, templates as its services), initialises the SDK as the host does and logs in with the host's SSO token. */
    public static void login(String phone) throws Exception {
        cloud = CloudServer.start(0);
        family = (FamilyService) cloud.attachments.get(FamilyService.class);
        System.setProperty("cloud.server", cloud.url());
        System.setProperty("mcloud.movie.host", cloud.url());
        java.lang.reflect.Field instance = CloudSdkApplication.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        // the clock starts again in each test: a new process knows no earlier click
        java.lang.reflect.Field click = com.chinamobile.mcloud.sdk.base.util.DoubleClickUtil.class.getDeclaredField("lastClickTime");
        click.setAccessible(true);
        click.set(null, 0L);
        CloudSdkApplication.getInstance().init(RuntimeEnvironment.getApplication());
        TransferUtil.init(RuntimeEnvironment.getApplication());
        // base URLs read before the setting was made (by an earlier test in this sandbox) follow it now
        for (java.lang.reflect.Field f : CloudSdkBaseUrlConfig.class.getFields()) {
            if (f.getType() == String.class && !java.lang.reflect.Modifier.isFinal(f.getModifiers()) && ((String) f.get(null)).startsWith("http")) {
                f.set(null, ((String) f.get(null)).replaceFirst("^https?://[^/]+", cloud.url()));
            }
        }
        McsCloudSDK.getInstance().loginOut();
        McsLoginInfo info = new McsLoginInfo();
        info.setPassid(phone);
        info.setSsoToken("sso-" + phone);
        info.setPintype(1);
        boolean[] done = new boolean[2];
        McsCloudSDK.getInstance().login(null, info, new CloudSdkLoginManager.CloudSdkLoginCallback() {
            @Override public void onLogin() { }
            @Override public void onLoginSuccess() { done[1] = true; done[0] = true; }
            @Override public void onLoginFailed(int code, String message) { done[0] = true; }
            @Override public void onLoginInvalid() { done[0] = true; }
        });
        await(() -> done[0]);
        if (!done[1]) throw new AssertionError("host login of " + phone + " failed");
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** the host's McsCloudSDK.jumpFamilyActivity after its SSO login: the family main screen */
    public static FamilyMainActivity openFamilyCloud(String phone) throws Exception {
        login(phone);
        Application app = RuntimeEnvironment.getApplication();
        McsCloudSDK.getInstance().jumpFamilyActivity(app);
        return open(FamilyMainActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /** opens the screen an intent names, as Android would; it is closed at stop() */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** the texts of the rows' nameId views, in list order */
    public static List<String> names(RecyclerView list, int nameId) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    /** a tap a moment after the last one (the screens drop taps closer than half a second) */
    public static void tap(View v) throws InterruptedException {
        Thread.sleep(600);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** types into the input dialog shown last and confirms */
    public static void answerInput(String text) throws InterruptedException {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(com.chinamobile.mcloud.sdk.common.R.id.et_input)).setText(text);
        tap(input.findViewById(com.chinamobile.mcloud.sdk.common.R.id.positive));
    }

    /** Stops the stand-in and lets the next test's start initialise the SDK with its own application. */
    public static void stop() throws Exception {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        opened.clear();
        if (server != null) server.stop(0);
        if (cloud != null) cloud.stop();
        server = null;
        cloud = null;
        for (String field : new String[]{"mGlobalContext", "mApplication"}) {
            java.lang.reflect.Field f = CloudSdkApplication.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(CloudSdkApplication.getInstance(), null);
        }
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads); its clock moves on with the wait. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            new CountDownLatch(1).await(50, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
    }
}
