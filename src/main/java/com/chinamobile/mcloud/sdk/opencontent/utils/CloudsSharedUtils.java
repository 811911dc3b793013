/*
 * Opens the system share chooser for plain text, using the title both as the subject extra and as
 * the chooser heading.
 */
package com.chinamobile.mcloud.sdk.opencontent.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 内容广场的系统分享
 */
public class CloudsSharedUtils {

    public static void shareText(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
