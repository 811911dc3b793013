/*
 * Singleton that, after init registers it with an Application, tracks live activities and a count
 * of started activities through lifecycle callbacks. The activity list keeps creation order, and
 * each resumed activity moves to the end, so getTopActivity returns the latest resumed or created
 * one. When the counter goes from 0 to 1 or from 1 to 0, the registered watchers are told that the
 * app resumed or paused.
 */
package com.chinamobile.mcloud.sdk.base.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 跟踪页面栈与应用前后台切换
 */
public class CloudSdkLifeCycleManager implements Application.ActivityLifecycleCallbacks {
    private static final String SDK_PACKAGE = "com.chinamobile.mcloud";
    private static final CloudSdkLifeCycleManager INSTANCE = new CloudSdkLifeCycleManager();

    private final List<Activity> activities = new ArrayList<>();
    /**
     * LinkedHashMap keeps registration order, so watchers are called in that order; registering an
     * existing key replaces its watcher.
     */
    private final Map<Object, AppStateWatcher> watchers = new LinkedHashMap<>();
    private Application application;
    private int startedCount;

    public static CloudSdkLifeCycleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application app) {
        // Calling init again with the same Application returns early, so the callbacks are not
        // registered twice.
        if (application == app) {
            return;
        }
        // Switching to another Application drops the old registration and resets the list and the
        // counter, which described the old one.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        activities.clear();
        startedCount = 0;
        app.registerActivityLifecycleCallbacks(this);
    }

    public synchronized void registerAppStateWatcher(Object key, AppStateWatcher watcher) {
        watchers.put(key, watcher);
    }

    public synchronized void unregisterAppStateWatcher(Object key) {
        watchers.remove(key);
    }

    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public boolean appIsForeground() {
        return startedCount > 0;
    }

    /** 关闭 SDK 的所有页面 */
    public synchronized void clearAllSdkActivity() {
        // Iterates over a copy so the live list can change while activities finish; activities
        // that are already finishing are skipped.
        for (Activity a : new ArrayList<>(activities)) {
            if (a.getClass().getName().startsWith(SDK_PACKAGE) && !a.isFinishing()) {
                a.finish();
            }
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: A starts (0 to 1, watchers get resume), then B starts (1 to 2, nothing
        // happens); Android starts the next activity before stopping the previous one, so moving
        // between screens never reaches 0.
        if (startedCount++ == 0) {
            for (AppStateWatcher w : new ArrayList<>(watchers.values())) {
                w.onApplicationResume();
            }
        }
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // 回到前台的页面置于栈顶
        if (activities.remove(activity)) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The > 0 guard keeps the count from going negative when stop callbacks arrive for
        // activities that started before init.
        if (startedCount > 0 && --startedCount == 0) {
            for (AppStateWatcher w : new ArrayList<>(watchers.values())) {
                w.onApplicationPause();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    public interface AppStateWatcher {
        void onApplicationPause();

        void onApplicationResume();
    }
}
