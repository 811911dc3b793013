/*
 * Shared permission helpers: checks each permission against the activity's grant state, and
 * dispatches results by reflection to public no-argument methods whose annotation value matches
 * the request code. MPermission builds on these two steps.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请的公共部分：查询未授予的权限，调用带注解（@OnMPermissionGranted等）且注解值等于请求码的方法
 */
public class BaseMPermission {
    private static final String TAG = "MPermission";

    /**
     * 打印各权限当前是否已授予
     */
    public static void printMPermissionResult(boolean preRequest, Activity activity, String[] permissions) {
        // Only logs; preRequest just picks the prefix so before and after states can be compared.
        for (String permission : permissions) {
            boolean granted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            Logger.i(TAG, (preRequest ? "before request " : "after request ") + permission + " granted=" + granted);
        }
    }

    /**
     * Keeps the input order; an empty input or all permissions granted gives an empty list.
     */
    protected static List<String> findDeniedPermissions(Activity activity, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * 调用target上注解为annotation、值为requestCode的无参方法
     */
    protected static void executeMethod(Object target, Class<? extends Annotation> annotation, int requestCode) {
        // getMethods covers public methods, inherited ones included, so handlers must be public;
        // every matching method runs, not only the first.
        for (Method method : target.getClass().getMethods()) {
            Annotation a = method.getAnnotation(annotation);
            if (a == null || method.getParameterTypes().length != 0) {
                continue;
            }
            try {
                // Reads the annotation's value() reflectively; an annotation without an int
                // value() fails here, and that error, like one thrown by the handler, is logged
                // and the loop goes on.
                int value = (int) annotation.getMethod("value").invoke(a);
                if (value == requestCode) {
                    method.invoke(target);
                }
            } catch (Exception e) {
                Logger.e(TAG, "invoke " + method.getName() + " failed: " + e);
            }
        }
    }
}
