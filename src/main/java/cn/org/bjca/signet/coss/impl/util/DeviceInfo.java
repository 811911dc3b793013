/*
 * Device details used in requests: a device number taken through a three-step fallback, plus the
 * OS version and device name read from Build.
 */
package cn.org.bjca.signet.coss.impl.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

import cn.org.bjca.gaia.assemb.exception.PkiException;

/**
 * 设备信息。设备号取 IMEI；系统不给时取 ANDROID_ID，再不行时取本机首次生成并保存的标识。
 */
public class DeviceInfo {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) throws PkiException {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service yields null here, and the catch below handles a missing
            // permission or unsupported hardware; in each case the code falls through to the next
            // source instead of failing.
            id = tm == null ? null : tm.getImei();
        } catch (SecurityException | UnsupportedOperationException e) {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(id)) {
            // Last resort: a random UUID created once and stored under DEVICE_ID in
            // PreferenceStore, so later calls return the same value for as long as that entry is
            // kept.
            id = PreferenceStore.get(context, "DEVICE_ID");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                PreferenceStore.put(context, "DEVICE_ID", id);
            }
        }
        if (TextUtils.isEmpty(id)) {
            throw new PkiException("获取设备号失败");
        }
        return id;
    }

    public static String getOsVersion() {
        // The release string prefixed with "Android ".
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        // Manufacturer and model joined by a single space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
