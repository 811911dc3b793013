/*
 * Shows toast messages with the SDK's global application context, keeping the last toast in one
 * static field so each new message cancels the previous toast before the new one is shown.
 */
package com.chinamobile.mcloud.community.util;

import android.widget.Toast;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;

public class ToastUtil {

    private static Toast toast;

    public static void showLong(CharSequence message) {

        if (toast == null) {
            toast = Toast.makeText(CloudSdkApplication.getInstance().getGlobalContext(), message, Toast.LENGTH_LONG);
        } else {
            toast.cancel();
            toast = Toast.makeText(CloudSdkApplication.getInstance().getGlobalContext(), message, Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void showShort(CharSequence message) {

        if (toast == null) {
            toast = Toast.makeText(CloudSdkApplication.getInstance().getGlobalContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            // The replacement is built with the long duration and then switched to short, so it
            // ends up short like the first-call branch.
            toast = Toast.makeText(CloudSdkApplication.getInstance().getGlobalContext(), message, Toast.LENGTH_LONG);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

}
