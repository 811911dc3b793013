package com.lanmenix.smartandroid;

import android.app.Application;

import com.lanmenix.utility.CrashExceptionHandler;
import com.lanmenix.utility.XUtil;

/**
 * The app's Application: makes the application context and the activity lifecycle helper ready
 * (AppHelper, AppPreferences, XUtil, AppHolder) and installs the crash handler. The push and cloud
 * SDKs are started by StartPage once the privacy consent is stored.
 */
public class SmartApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        XUtil.init(this);
        // Android creates the Application once per process; a host that creates it again in the
        // same process must not make the handler its own default handler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashExceptionHandler)) {
            CrashExceptionHandler.getInstance().init(this);
        }
    }
}
