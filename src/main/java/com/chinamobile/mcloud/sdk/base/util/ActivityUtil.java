/*
 * Opens screens by ARouter path, turning a parameter map into a Bundle of extras, and reports
 * whether the app runs in the foreground. startActivity navigates from the current top activity of
 * CloudSdkLifeCycleManager and falls back to the global application context when no activity is
 * tracked.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkLifeCycleManager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 按路由路径打开页面（ARouter），参数以 Intent extra 传递
 */
public class ActivityUtil {
    private static final String TAG = "ActivityUtil";

    public static void startActivity(String path) {
        startActivity(path, null);
    }

    public static void startActivity(String path, Map<String, Object> params) {
        Context context = CloudSdkLifeCycleManager.getInstance().getTopActivity();
        if (context == null) {
            context = CloudSdkApplication.getInstance().getGlobalContext();
        }
        build(path, params).navigation(context);
    }

    /**
     * Takes an explicit Activity because a result can only return to an activity; the request code
     * is passed to ARouter unchanged.
     */
    public static void startActivityForResult(Activity activity, String path, Map<String, Object> params, int requestCode) {
        build(path, params).navigation(activity, requestCode);
    }

    private static Postcard build(String path, Map<String, Object> params) {
        Logger.i(TAG, "route to " + path);
        // 本SDK没有拦截器，直接走绿色通道
        Postcard postcard = ARouter.getInstance().build(path).greenChannel();
        // Value types are tested in order, so an object that is both Parcelable and Serializable
        // goes in as Parcelable, and Strings never reach the Serializable branch.
        if (params != null) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Object> e : params.entrySet()) {
                // Values of any other type, such as Double or null, are skipped without notice; a
                // Long uses putLong, not putSerializable.
                Object v = e.getValue();
                String k = e.getKey();
                if (v instanceof String) bundle.putString(k, (String) v);
                else if (v instanceof Integer) bundle.putInt(k, (Integer) v);
                else if (v instanceof Boolean) bundle.putBoolean(k, (Boolean) v);
                else if (v instanceof Long) bundle.putLong(k, (Long) v);
                else if (v instanceof Parcelable) bundle.putParcelable(k, (Parcelable) v);
                else if (v instanceof Serializable) bundle.putSerializable(k, (Serializable) v);
            }
            // An empty map still attaches an empty Bundle, while a null map attaches none.
            postcard.with(bundle);
        }
        return postcard;
    }

    /**
     * 应用是否在前台
     */
    public static boolean isReception(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // When the system returns no process list, the lifecycle counter decides instead.
        if (processes == null) {
            return CloudSdkLifeCycleManager.getInstance().appIsForeground();
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Only the process whose name equals the package name counts, and only
            // IMPORTANCE_FOREGROUND returns true; if no process matches, the method returns false.
            if (p.processName.equals(context.getPackageName())) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
