package com.chinamobile.mcloud.sdk.trans;

import android.app.Application;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.pdsthirdlogin.PDSAfterDecryptionMcsThirdLoginRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudServer;

/**
 * Starts the cloud stand-in, initialises the SDK as the host's start does and signs a seeded user
 * in with a token the stand-in issued; the base URLs point at the stand-in as the login's router
 * list does.
 */
public final class TransTestSupport {
    public static CloudServer server;

    public static String start(String phone) throws Exception {
        server = CloudServer.start(0);
        String base = server.url();
        Application app = RuntimeEnvironment.getApplication();
        CloudSdkApplication.getInstance().init(app);
        TransferUtil.init(app);
        CloudSdkBaseUrlConfig.BASE_URL_PDS = base + "/hcy";
        CloudSdkBaseUrlConfig.BASE_URL_OSE = base;
        CloudServer.User user = server.users.get(phone);
        SharePreferencesUtil.putBoolean("is_mcs_pds_user", user.platform != 0);
        CloudSdkAccountManager.savePDSUserInfo(JsonUtil.parseJsonObject(
                "{\"account\":\"" + phone + "\",\"userid\":\"" + user.userId + "\",\"token\":\"" + server.newToken(user) + "\"}",
                PDSAfterDecryptionMcsThirdLoginRsp.class));
        return base;
    }

    public static void stop() {
        // answers still on their way (the last screen's listing) land in this test, not in the next one's start
        for (int i = 0; i < 10; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (server != null) server.stop();
    }
}
