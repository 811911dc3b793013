/*
 * Holds process-wide Android handles: the application Context stored by init, a Handler on the
 * main Looper for posting work to the UI thread, and one lazily created instance that owns the
 * activity lifecycle callback object. init must run before getContext, which throws until a
 * context is stored. init also registers the lifecycle callbacks with the Application, so exitApp
 * can release them before ending the process.
 */
package com.lanmenix.utility;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.log.AppLog;

public final class AppHelper {

    private static Context appContext;
    private static AppHelper instance;
    /**
     * Built when the class loads from the main Looper, so runnables passed to postToMain run on
     * the UI thread whichever thread posts them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AppHelper() {
    }

    private LifecycleManager lifecycleCallbacks = new LifecycleManager();

    public LifecycleManager getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }

    public static void log(String debugTag) {
        AppLog.enableLogging(debugTag);
    }

    public static void setDebugMode(boolean debug) {
        if (debug) {
            log("com.lanmenix.easytong");
        } else {
            log("");
        }
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static AppHelper getInstance() {
        if (instance == null) {
            synchronized (AppHelper.class) {
                if (instance == null) {
                    instance = new AppHelper();
                }
            }
        }
        return instance;
    }

    public static Context getContext() {
        checkInit();
        return appContext;
    }

    public static Handler getHandler() {
        return mainHandler;
    }

    public static void init(Application app) {
        // The application context is kept rather than any shorter-lived component, so the stored
        // reference stays valid for the whole process.
        appContext = app.getApplicationContext();
        app.registerActivityLifecycleCallbacks(getInstance().getLifecycleCallbacks());
    }

    public static boolean postToMain(Runnable runnable) {
        // Returns Handler.post's result, which is false when the runnable could not be queued, for
        // example because the looper is quitting.
        return getHandler().post(runnable);
    }

    private static void checkInit() {
        if (appContext == null) {
            throw new ExceptionInInitializerError("请先在全局Application中调用 XUtil.init() 初始化！");
        }
    }

    public void exitApp() {
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.release();
        }
        System.exit(0);
    }
}
