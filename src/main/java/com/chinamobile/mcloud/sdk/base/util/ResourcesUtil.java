/*
 * Looks up strings, colors and drawables by resource id through CloudSdkApplication's global
 * context. Each call dereferences that context, so it must be set before use, and an unknown id
 * throws Resources.NotFoundException.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;

/**
 * 以 SDK 的全局 Context 取资源
 */
public class ResourcesUtil {
    public static String getString(int resId) {
        return CloudSdkApplication.getInstance().getGlobalContext().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(CloudSdkApplication.getInstance().getGlobalContext(), resId);
    }

    public static Drawable getMipmapDrawable(int resId) {
        return ContextCompat.getDrawable(CloudSdkApplication.getInstance().getGlobalContext(), resId);
    }
}
