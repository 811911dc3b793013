/*
 * A full-screen, focusable popup that shows the given content view and closes when the user
 * touches outside it.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 上传方式弹窗：全屏、点击外部关闭
 */
public class CloudSdkUploadWindow extends PopupWindow {

    public CloudSdkUploadWindow(Activity activity, View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Works with the next line so that a touch outside the content dismisses the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }
}
