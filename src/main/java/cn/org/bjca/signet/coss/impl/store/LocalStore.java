/*
 * Stores per-user strings in one private preferences file, each under a key built as
 * msspId|appId|name. get and put address a single value. getUsers finds users by scanning for keys
 * that end in the app's _KEY_ID entry, and clear removes every key of one user and app in a single
 * edit.
 */
package cn.org.bjca.signet.coss.impl.store;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地证书存储：按 msspId、appId 与名称（如 _KEY_ID、_SM2_SIGN_CERT）保存
 */
public class LocalStore {

    private static final String KEY_ID = "_KEY_ID";
    private final SharedPreferences prefs;

    private LocalStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("signet_local_store", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but Android returns the same preferences object for the same
     * file name within a process, so all wrappers see the same data.
     */
    public static LocalStore getInstance(Context context) {
        return new LocalStore(context);
    }

    private static String prefix(String msspId, String appId) {
        // Example: msspId u1 and appId app give the prefix u1|app|, so the key-id entry is stored
        // as u1|app|_KEY_ID.
        return msspId + "|" + appId + "|";
    }

    public String get(String msspId, String appId, String name) {
        // A missing value reads as the empty string, never null.
        return prefs.getString(prefix(msspId, appId) + name, "");
    }

    public void put(String msspId, String appId, String name, String value) {
        // apply writes to disk in the background; the new value is visible to get at once.
        prefs.edit().putString(prefix(msspId, appId) + name, value).apply();
    }

    /**
     * 已保存密钥的用户
     */
    public List<String> getUsers(String appId) {
        List<String> users = new ArrayList<String>();
        // Only users with a key-id entry count. For appId app, the key u1|app|_KEY_ID yields u1,
        // while an entry such as u1|app|_SM2_SIGN_CERT on its own does not.
        String suffix = "|" + appId + "|" + KEY_ID;
        // The order of the result follows the map returned by getAll and is not sorted.
        for (String key : prefs.getAll().keySet()) {
            if (key.endsWith(suffix)) {
                users.add(key.substring(0, key.length() - suffix.length()));
            }
        }
        return users;
    }

    /**
     * 删除用户的全部本地数据
     */
    public boolean clear(String msspId, String appId) {
        String prefix = prefix(msspId, appId);
        SharedPreferences.Editor editor = prefs.edit();
        boolean found = false;
        for (String key : prefs.getAll().keySet()) {
            // Because the prefix ends with the separator, clearing u1 leaves the keys of u10
            // untouched.
            if (key.startsWith(prefix)) {
                editor.remove(key);
                found = true;
            }
        }
        // All removals go through one editor and one apply; the method returns false when no key
        // matched, and SignetApi.clearCert reports that as an unknown user.
        editor.apply();
        return found;
    }
}
