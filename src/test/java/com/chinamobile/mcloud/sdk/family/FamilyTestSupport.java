package com.chinamobile.mcloud.sdk.family;

import android.app.Application;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.pdsthirdlogin.PDSAfterDecryptionMcsThirdLoginRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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

    /** Stops the stand-in and lets the next test's start initialise the SDK with its own application. */
    public static void stop() throws Exception {
        if (server != null) server.stop(0);
        for (String field : new String[]{"mGlobalContext", "mApplication"}) {
            java.lang.reflect.Field f = CloudSdkApplication.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(CloudSdkApplication.getInstance(), null);
        }
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            new CountDownLatch(1).await(50, TimeUnit.MILLISECONDS);
        }
        ShadowLooper.idleMainLooper();
    }
}
