package com.chinamobile.mcloud.community.activity;

import android.app.Activity;
import android.content.Intent;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.trans.TransTestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Helpers of the preview tests: ids and bytes of the stand-in's files, the player's sources, polling. */
public final class PreviewStandIn {
    /** data sources handed to the (shadow) media player, each played as 3:05 of media */
    public static final List<DataSource> played = Collections.synchronizedList(new java.util.ArrayList<>());

    public static void recordPlayer() {
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(185400, 0);
        });
    }

    /** the stand-in and a signed-in user, every base URL on the stand-in */
    public static void start(String phone) throws Exception {
        Field instance = CloudSdkApplication.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        TransTestSupport.start(phone);
        String server = TransTestSupport.server.url();
        System.setProperty("cloud.server", server);
        // base URLs read before the setting was made (by an earlier test in this sandbox) follow it now
        for (Field f : CloudSdkBaseUrlConfig.class.getFields()) {
            if (f.getType() == String.class && !Modifier.isFinal(f.getModifiers()) && ((String) f.get(null)).startsWith("http")) {
                f.set(null, ((String) f.get(null)).replaceFirst("^https?://[^/]+", server));
            }
        }
    }

    /** stops the stand-in and lets the next test's start initialise the SDK with its own application */
    public static void stop() throws Exception {
        TransTestSupport.stop();
        releaseSdk();
    }

    public static void releaseSdk() throws Exception {
        for (String field : new String[]{"mGlobalContext", "mApplication"}) {
            Field f = CloudSdkApplication.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(CloudSdkApplication.getInstance(), null);
        }
    }

    /** opens a screen by its route as the file lists do, with the file under "data" */
    public static <T extends Activity> T open(Class<T> screen, String route, Object data) {
        Map<String, Object> params = new HashMap<>();
        params.put("data", data);
        return open(screen, route, params);
    }

    /** opens a screen by its route with these parameters */
    public static <T extends Activity> T open(Class<T> screen, String route, Map<String, Object> params) {
        ActivityUtil.startActivity(route, params);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** the id of a file in the signed-in user's root folder on the stand-in */
    public static String fileId(String name) throws Exception {
        return list("/").get(name);
    }

    /** name to id of the files in a folder of the signed-in user on the stand-in */
    public static Map<String, String> list(String folderId) throws Exception {
        Map<String, String> files = new HashMap<>();
        for (JsonElement e : pds("/file/list", "{\"parentFileId\":\"" + folderId + "\"}").getAsJsonArray("items")) {
            files.put(e.getAsJsonObject().get("name").getAsString(), e.getAsJsonObject().get("fileId").getAsString());
        }
        return files;
    }

    /** the data of an answer of the stand-in's PDS file service */
    public static JsonObject pds(String op, String json) throws Exception {
        String body = call(new Request.Builder().url(TransTestSupport.server.url() + "/hcy" + op)
                .header("Authorization", CloudSdkAccountManager.getUserInfo().getAuthorization())
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build());
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
    }

    public static String get(String url) throws Exception {
        return call(new Request.Builder().url(url).build());
    }

    private static String call(Request request) throws Exception {
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** idles the main looper until the condition holds (answers arrive on OkHttp threads) */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
