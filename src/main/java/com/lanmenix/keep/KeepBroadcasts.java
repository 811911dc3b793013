/*
 * Builds the keep-alive broadcast intent, limited with setPackage to the app's own package so only
 * its receivers get it.
 */
package com.lanmenix.keep;

import android.content.Intent;

/**
 * 保活相关的广播
 */
public class KeepBroadcasts {
    public static final String ACTION_KEEP_ALIVE = "com.lanmenix.keep.KEEP_ALIVE";

    public static Intent keepAliveIntent() {
        Intent intent = new Intent(ACTION_KEEP_ALIVE);
        intent.setPackage("com.lanmenix.smartandroid");
        return intent;
    }
}
