package com.chinamobile.mcloud.sdk.trans;

import android.app.Application;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.pdsthirdlogin.PDSAfterDecryptionMcsThirdLoginRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

import standin.cloud.FileService;

/** Starts the file stand-in, initialises the SDK as the host does and signs a seeded user in. */
public final class TransTestSupport {
    public static HttpServer server;
    /** PUT requests (upload parts) the stand-in received, and the last download Range asked for */
    public static final java.util.concurrent.atomic.AtomicInteger puts = new java.util.concurrent.atomic.AtomicInteger();
    public static volatile String lastRange;

    public static String start(String account, boolean pds) throws Exception {
        FileService files = new FileService();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            if ("PUT".equals(ex.getRequestMethod())) puts.incrementAndGet();
            if ("GET".equals(ex.getRequestMethod())) lastRange = ex.getRequestHeaders().getFirst("Range");
            if (!files.handle(ex)) {
                ex.sendResponseHeaders(404, -1);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        Application app = RuntimeEnvironment.getApplication();
        CloudSdkApplication.getInstance().init(app);
        TransferUtil.init(app);
        CloudSdkBaseUrlConfig.BASE_URL_PDS = base + "/hcy";
        CloudSdkBaseUrlConfig.BASE_URL_OSE = base;
        SharePreferencesUtil.putBoolean("is_mcs_pds_user", pds);
        CloudSdkAccountManager.savePDSUserInfo(JsonUtil.parseJsonObject(
                "{\"account\":\"" + account + "\",\"userid\":\"u" + account + "\",\"token\":\"tk\"}",
                PDSAfterDecryptionMcsThirdLoginRsp.class));
        return base;
    }

    public static void stop() {
        if (server != null) server.stop(0);
    }
}
