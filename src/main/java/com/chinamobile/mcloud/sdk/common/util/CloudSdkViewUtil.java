/*
 * View helpers: a typed findViewById shortcut, and rendering a view into an ARGB_8888 bitmap that
 * first measures and lays out a view that has no size yet.
 */
package com.chinamobile.mcloud.sdk.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * View 工具类
 */
public class CloudSdkViewUtil {

    /**
     * 按 id 查找子 View，返回调用处需要的类型
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T $(View parent, int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) parent.findViewById(id);
    }

    /**
     * 把 View 当前的内容画成一张图片（未测量布局过的 View 先按其内容测量）
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            // UNSPECIFIED lets the view report its own preferred size.
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max(1, ...) keeps both dimensions positive, because createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
