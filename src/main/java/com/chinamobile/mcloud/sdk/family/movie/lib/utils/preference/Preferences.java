/*
 * Wraps one private SharedPreferences file for the whole process. getIns lazily creates a single
 * instance from the application context, and strings and string sets are read directly and written
 * through one shared editor. online and setting pass the same preferences and editor to grouped
 * operation objects, so their writes share the editor with putValue.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.mcloud.sdk.family.movie.lib.utils.preference.operation.OpOnline;
import com.chinamobile.mcloud.sdk.family.movie.lib.utils.preference.operation.OpSetting;

import java.util.HashSet;
import java.util.Set;

/**
 * 影集的偏好设置：模板素材目录与版本、工作目录等
 */
public class Preferences {
    private static final String NAME = "fasdk_album_movie";
    /**
     * volatile lets the double-checked creation in getIns publish a fully built instance.
     */
    private static volatile Preferences sIns;
    private final SharedPreferences mSettings;
    private final SharedPreferences.Editor mEditor;

    private Preferences(Context context) {
        // Uses the application context so the static instance holds no Activity; any context
        // passed to later getIns calls is ignored.
        mSettings = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        mEditor = mSettings.edit();
    }

    public static Preferences getIns(Context context) {
        if (sIns == null) {
            synchronized (Preferences.class) {
                if (sIns == null) {
                    sIns = new Preferences(context);
                }
            }
        }
        return sIns;
    }

    /**
     * 未保存时为空串
     */
    public String getValue(String key) {
        return mSettings.getString(key, "");
    }

    public void putValue(String key, String value) {
        // apply writes to disk asynchronously, but getValue sees the new value at once.
        mEditor.putString(key, value).apply();
    }

    /**
     * 未保存时为空集合
     */
    public Set<String> getStringSet(String key) {
        // Copied because the set returned by getStringSet must not be modified.
        return new HashSet<>(mSettings.getStringSet(key, new HashSet<String>()));
    }

    public void putStringSet(String key, Set<String> value) {
        mEditor.putStringSet(key, value).apply();
    }

    public OpOnline online() {
        return new OpOnline(mSettings, mEditor);
    }

    public OpSetting setting() {
        return new OpSetting(mSettings, mEditor);
    }
}
