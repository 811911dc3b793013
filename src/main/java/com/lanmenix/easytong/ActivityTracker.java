package com.lanmenix.easytong;

import android.app.Activity;

/**
 * Remembers the screen that last went to the background (BaseActivity.onPause,
 * AccountLogin.onPause) until a screen is in front again or closed.
 */
public final class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private Activity pausedActivity;
    private long pausedAt;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void pause(Activity activity) {
        pausedActivity = activity;
        pausedAt = System.currentTimeMillis();
    }

    public void attach(Activity activity) {
        pause(activity);
    }

    public void reset() {
        pausedActivity = null;
        pausedAt = 0;
    }

    public void check() {
        reset();
    }
}
