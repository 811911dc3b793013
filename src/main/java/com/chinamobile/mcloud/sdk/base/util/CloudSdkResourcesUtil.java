/*
 * Eager singleton holding the Context passed to init. getResources returns null until init has
 * been called with a non-null context.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * SDK 资源入口，持有初始化时的 Context
 */
public class CloudSdkResourcesUtil {
    private static final CloudSdkResourcesUtil INSTANCE = new CloudSdkResourcesUtil();
    private Context context;

    public static CloudSdkResourcesUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context == null ? null : context.getResources();
    }
}
