/*
 * Static pass-through to PreferenceStore by key; the activation flow stores the server policy here
 * under APP_POLICY.
 */
package cn.org.bjca.signet.component.core.util;

import android.content.Context;

import cn.org.bjca.signet.coss.impl.util.PreferenceStore;

/**
 * 配置读写（如服务端下发的 APP_POLICY）
 */
public class SharedPrefs {

    public static String getString(Context context, String key) {
        return PreferenceStore.get(context, key);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceStore.put(context, key, value);
    }
}
