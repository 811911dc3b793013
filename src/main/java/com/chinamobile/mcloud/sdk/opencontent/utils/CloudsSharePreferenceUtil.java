/*
 * Stores string lists as JSON text in one private preferences file, one key per list. put
 * serializes with Gson and applies the write, and get parses it back, returning an empty list when
 * the key is missing or the stored JSON is null.
 */
package com.chinamobile.mcloud.sdk.opencontent.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容广场的本地存储（搜索历史）
 */
public class CloudsSharePreferenceUtil {
    private static final String NAME = "clouds_preference";

    public static void putStrListValue(Context context, String key, List<String> values) {
        // apply writes to disk in the background, while the new value is visible in memory to a
        // following get at once.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, new Gson().toJson(values)).apply();
    }

    public static List<String> getStrListValue(Context context, String key) {
        String json = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
        // A stored JSON null parses to null, which becomes an empty list on the next line.
        List<String> values = json == null ? null : new Gson().fromJson(json, new TypeToken<List<String>>() { }.getType());
        return values == null ? new ArrayList<>() : values;
    }
}
