/*
 * Launches installed apps by package name, ends the process, and can render an activity in
 * grayscale. Both launchApp overloads return quietly when the name is null or whitespace-only or
 * when the package manager has no launch intent. The context-based overload adds
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when a non-activity context starts an activity.
 * The Activity overload omits the flag and reports back through requestCode.
 */
package com.lanmenix.utility;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

public class AppUtil {

    /**
     * 启动 app
     *
     * @param packageName 包名
     */
    public static void launchApp(String packageName) {
        if (isSpace(packageName)) return;
        Intent intent = getLaunchAppIntent(packageName, true);
        if (intent == null) return;
        XUtil.getContext().startActivity(intent);
    }

    /**
     * 启动 app
     *
     * @param activity    Activity
     * @param packageName 包名
     * @param requestCode 请求值
     */
    public static void launchApp(Activity activity, String packageName, int requestCode) {
        if (isSpace(packageName)) return;
        Intent intent = getLaunchAppIntent(packageName);
        if (intent == null) return;
        activity.startActivityForResult(intent, requestCode);
    }

    public static void exitApp() {
        if (XUtil.get().getActivityLifecycleHelper() != null)
            XUtil.get().getActivityLifecycleHelper().exit();
        System.exit(0);
    }


    private static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        // Returns false at the first non-whitespace character. An empty string has none, so it
        // counts as blank, just like null.
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    public static Intent getLaunchAppIntent(String packageName) {
        return getLaunchAppIntent(packageName, false);
    }

    public static Intent getLaunchAppIntent(String packageName, boolean isNewTask) {
        Intent packageManager = XUtil.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
        return packageManager == null
                ? null
                : getIntent(packageManager, isNewTask);
    }

    private static Intent getIntent(Intent intent, boolean isNewTask) {
        // addFlags changes and returns the same intent, so the intent from the package manager is
        // modified in place.
        return isNewTask ? intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) : intent;
    }

    public static void setGrayScale(Activity activity) {
        String tbsfzh = new LoginHelper(activity).getDataField(
                Address.MAIN_RESOURCE, "tbsfzh_id");
        // Grayscale applies only when the stored value is exactly "1". Saturation 0 maps every
        // color to gray, and the hardware layer on the decor view applies the filter to the whole
        // window.
        if ("1".equals(tbsfzh)) {
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }
}
