/*
 * Stores strings in one private SharedPreferences file and reads back transaction info saved as
 * JSON under a per-transaction key.
 */
package cn.org.bjca.identifycore.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import cn.org.bjca.identifycore.params.CtidFinalInfo;

/**
 * 认证组件的本地存储
 */
public class PrefsStore {

    public static final String KEY_CERT = "ctid_cert";
    public static final String KEY_AUTH_URL = "ctid_auth_url";
    private static final String FINAL_INFO = "ctid_final_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("bjca_identify", Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        // apply writes to disk in the background, while the in-memory value is visible to load at
        // once.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String load(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * 申请认证后保存的交易信息；没有时各项为空
     */
    public static CtidFinalInfo fetchFinalInfo(Context context, String transAuthId) {
        // An absent key loads as an empty string, which Gson parses to null, so an empty default
        // object is returned instead.
        CtidFinalInfo info = new Gson().fromJson(load(context, FINAL_INFO + transAuthId), CtidFinalInfo.class);
        return info == null ? new CtidFinalInfo() : info;
    }
}
