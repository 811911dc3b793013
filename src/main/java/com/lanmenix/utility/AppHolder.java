package com.lanmenix.utility;

import android.content.Context;

/**
 * Holds the application context for code that runs outside an activity (push receivers).
 */
public final class AppHolder {

    private AppHolder() {
    }

    public static Context getContext() {
        return AppHelper.getContext();
    }
}
