package com.lanmenix.utility;

import android.app.Application;
import android.content.Context;

/**
 * Entry of the app-wide helpers: the application context and the activity lifecycle helper,
 * both kept by AppHelper, which the Application class initialises.
 */
public final class XUtil {

    private static final XUtil INSTANCE = new XUtil();

    private XUtil() {
    }

    public static void init(Application application) {
        AppHelper.init(application);
    }

    public static XUtil get() {
        return INSTANCE;
    }

    public static Context getContext() {
        return AppHelper.getContext();
    }

    public LifecycleManager getActivityLifecycleHelper() {
        return AppHelper.getInstance().getLifecycleCallbacks();
    }
}
