/*
 * Guards dialog dismissal. It returns early for a null or hidden dialog, or when the context is an
 * activity that is finishing; otherwise it dismisses the dialog.
 */
package com.chinamobile.mcloud.sdk.opencontent.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * 内容广场的对话框工具
 */
public class CloudsDialogUtils {

    /**
     * 关闭正在显示的对话框，界面已结束时不再操作
     */
    public static void dismissDialog(Context context, Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // Only Activity contexts are checked for finishing; any other context goes straight to
        // dismiss.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.dismiss();
    }
}
