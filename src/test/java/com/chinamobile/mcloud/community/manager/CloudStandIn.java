package com.chinamobile.mcloud.community.manager;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsLoginInfo;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.cloud.CloudServer;

/** The cloud stand-in for the tests (one per test sandbox) and the SDK initialised as the host does it. */
public final class CloudStandIn {
    static CloudServer server;

    public static CloudServer start() throws Exception {
        if (server == null) server = CloudServer.start(0);
        System.setProperty("cloud.server", server.url());
        // the SDK keeps the Application of its first init, and every test has a new one
        Field instance = CloudSdkApplication.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        CloudSdkApplication.getInstance().init(RuntimeEnvironment.getApplication());
        // base URLs read before the setting was made (by an earlier test in this sandbox) follow it now
        for (Field f : CloudSdkBaseUrlConfig.class.getFields()) {
            if (f.getType() == String.class && !Modifier.isFinal(f.getModifiers()) && ((String) f.get(null)).startsWith("http")) {
                f.set(null, ((String) f.get(null)).replaceFirst("^https?://[^/]+", server.url()));
            }
        }
        return server;
    }

    /** a new stand-in on its seed data (for tests that change what it holds), the SDK initialised on it */
    public static CloudServer restart() throws Exception {
        if (server != null) server.stop();
        server = null;
        return start();
    }

    /** the host's SSO login of a seeded user through McsCloudSDK.login, after a logout */
    public static void login(String phone) throws InterruptedException {
        McsCloudSDK.getInstance().loginOut();
        McsLoginInfo info = new McsLoginInfo();
        info.setPassid(phone);
        info.setSsoToken("sso-" + phone);
        info.setPintype(1);
        Login done = new Login();
        McsCloudSDK.getInstance().login(null, info, done);
        if (!done.await().success) throw new AssertionError("login of " + phone + " refused: " + done.code);
    }

    public static void await(CountDownLatch latch) throws InterruptedException {
        if (!latch.await(20, TimeUnit.SECONDS)) throw new AssertionError("no answer from the SDK");
    }

    /** the login callback of the SDK, recording the outcome */
    public static class Login implements CloudSdkLoginManager.CloudSdkLoginCallback {
        final CountDownLatch done = new CountDownLatch(1);
        public volatile boolean success;
        volatile int code;
        volatile String message;

        @Override public void onLogin() { }
        @Override public void onLoginSuccess() { success = true; done.countDown(); }
        @Override public void onLoginFailed(int errorCode, String errorMessage) { code = errorCode; message = errorMessage; done.countDown(); }
        @Override public void onLoginInvalid() { done.countDown(); }

        public Login await() throws InterruptedException {
            CloudStandIn.await(done);
            return this;
        }
    }
}
