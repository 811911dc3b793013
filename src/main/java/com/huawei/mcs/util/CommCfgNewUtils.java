/*
 * Keeps common configuration values in a private SharedPreferences file named "common_config",
 * with a process-wide ArrayMap cache in front of it. The getters build their lookup key by
 * prefixing "ComConf_", answer from the cache when they can, and otherwise read the preferences
 * and cache the result. The put methods write the cache and the preferences under the key exactly
 * as given. putToMemory fills only the cache, and putToSP later copies the whole cache into the
 * preferences. The preferences handle is opened lazily from McsRuntime's context, so that context
 * must exist before the first call.
 */
package com.huawei.mcs.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.mcs.base.McsRuntime;

import androidx.collection.ArrayMap;

import java.util.Map;

public class CommCfgNewUtils {
    private static final String mFileName = "common_config";

    /**
     * Shared in-memory cache keyed by full preference names; it holds Integer, Float or String
     * values, and each getter casts the entry to its own type.
     */
    private static final ArrayMap<String, Object> mArrayMap = new ArrayMap<String, Object>();

    /**
     * Created on first use by getSP and kept for the life of the process.
     */
    private static SharedPreferences mSP = null;

    public static final String PREVIEW_FILE_SIZE = "common.previewFileSize";

    private CommCfgNewUtils() {

    }

    /**
     * The null check is not synchronized, so two threads racing here may each call
     * getSharedPreferences before one handle is kept.
     */
    private static SharedPreferences getSP() {
        if (mSP == null) {
            mSP = McsRuntime.getContext().getSharedPreferences(mFileName, Context.MODE_PRIVATE);
        }
        return mSP;
    }

    /**
     * Empties the cache synchronously; apply() then clears the file in the background.
     */
    public static void clear() {
        mArrayMap.clear();
        getSP().edit().clear().apply();
    }

    public static int getInt(final String key) {
        return getInt(key, 0);
    }

    /**
     * The first read of a key caches whatever it returned, default included, so later calls return
     * that value even if they pass another def. Example: getInt("x", 5) on an empty file caches 5
     * under "ComConf_x", and a later getInt("x", 9) still returns 5 until clear() runs.
     */
    public static int getInt(final String key, final int def) {
        String name = "ComConf_" + key;
        Object obj = mArrayMap.get(name);
        if (obj != null) {
            return ((Integer) obj).intValue();
        }
        int value = getSP().getInt(name, def);
        mArrayMap.put(name, value);
        return value;
    }

    public static float getFloat(final String key, final float def) {
        String name = "ComConf_" + key;
        Object obj = mArrayMap.get(name);
        if (obj != null) {
            return ((Float) obj).floatValue();
        }
        float value = getSP().getFloat(name, def);
        mArrayMap.put(name, value);
        return value;
    }

    public static String getString(final String key) {
        return getString(key, "");
    }

    public static String getString(final String key, final String def) {
        String name = "ComConf_" + key;
        Object obj = mArrayMap.get(name);
        if (obj != null) {
            return (String) obj;
        }
        String value = getSP().getString(name, def);
        mArrayMap.put(name, value);
        return value;
    }

    /**
     * commit() writes synchronously and blocks the calling thread until the preference file is
     * saved.
     */
    public static void putInt(final String key, final int value) {
        mArrayMap.put(key, value);
        getSP().edit().putInt(key, value).commit();
    }

    public static void putFloat(final String key, final float value) {
        mArrayMap.put(key, value);
        getSP().edit().putFloat(key, value).commit();
    }

    public static void putString(final String key, final String value) {
        mArrayMap.put(key, value);
        getSP().edit().putString(key, value).commit();
    }

    /**
     * Changes only the in-memory map; nothing reaches disk until putToSP is called.
     */
    public static void putToMemory(final String key, final String value) {
        mArrayMap.put(key, value);
    }

    /**
     * Writes all cached values to the shared preferences as strings.
     */
    public static void putToSP() {
        // All entries go into a single editor, so the batch is applied together and written in the
        // background.
        SharedPreferences.Editor edit = getSP().edit();
        for (Map.Entry<String, Object> entry : mArrayMap.entrySet()) {
            edit.putString(entry.getKey(), (String) entry.getValue());
        }
        edit.apply();
    }
}
