/*
 * Tracks live activities through the application lifecycle callbacks. Each activity is added when
 * created and removed when destroyed, so the list holds them in creation order. exit and release
 * finish all of them.
 */
package com.lanmenix.utility;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * Keeps the activities that are alive, so that exit can finish them all.
 */
public class LifecycleManager implements Application.ActivityLifecycleCallbacks {

    private final LinkedList<Activity> activities = new LinkedList<>();

    public Activity getCurrentActivity() {
        // Gives the most recently created activity still alive, which may not be the one in the
        // foreground; it gives null when none is tracked.
        return activities.isEmpty() ? null : activities.getLast();
    }

    /** Finishes every activity that is alive. */
    public void exit() {
        // Iterating over a copy keeps the loop valid if the list changes while the activities are
        // finishing.
        for (Activity activity : new LinkedList<>(activities)) {
            activity.finish();
        }
        // Clearing at once empties the list; later onActivityDestroyed removals then find nothing
        // and change nothing.
        activities.clear();
    }

    public void release() {
        exit();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
