/*
 * Keeps small app settings as typed values under fixed string keys through BaseSPUtil's getString,
 * getBoolean, putString and putBoolean, with each getter paired with a setter on the same key.
 * Callers share one lazily built instance made on AppHelper's context, and each getter names the
 * value returned for a key that was never written.
 */
package com.lanmenix.utility;

import android.content.Context;

public class AppPreferences extends BaseSPUtil {

    /**
     * volatile, so a thread that reads a non-null reference outside the lock also sees the fully
     * constructed object.
     */
    private static volatile AppPreferences instance = null;

    public AppPreferences(Context context) {
        super(context);
    }

    public static AppPreferences getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences(AppHelper.getContext());
                }
            }
        }
        return instance;
    }

    public String getDeviceUdid() {
        return getString("device_udid", null);
    }

    public String getMainNewUpdateId() {
        return getString("main_new_update_id", null);
    }

    public String getMainPopupShowTime() {
        return getString("main_popup_show_time", null);
    }

    /**
     * Notifications and push count as allowed until set to false, while the privacy flag starts
     * false and the token starts as an empty string rather than null.
     */
    public boolean isNotificationCanShow() {
        return getBoolean("notification_can_show", true);
    }

    public Boolean getPrivacyRead() {
        return getBoolean("privacy_read", false);
    }

    public boolean isPushOpen() {
        return getBoolean("push_open", true);
    }

    public String getToken() {
        return getString("token", "");
    }

    public void setDeviceUdid(String deviceUdid) {
        putString("device_udid", deviceUdid);
    }

    public void setMainNewUpdateId(String mainNewUpdateId) {
        putString("main_new_update_id", mainNewUpdateId);
    }

    public void setMainPopupShowTime(String mainPopupShowTime) {
        putString("main_popup_show_time", mainPopupShowTime);
    }

    public void setNotificationCanShow(boolean notificationCanShow) {
        putBoolean("notification_can_show", notificationCanShow);
    }

    public void setPrivacyRead(boolean privacyRead) {
        putBoolean("privacy_read", privacyRead);
    }

    public void setPushOpen(boolean pushOpen) {
        putBoolean("push_open", pushOpen);
    }

    public void setToken(String token) {
        putString("token", token);
    }

}
