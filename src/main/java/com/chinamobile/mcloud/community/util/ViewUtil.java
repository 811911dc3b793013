/*
 * Static helpers for Android views: dp, sp and pixel conversions using display density, screen
 * metrics read from the system resources, in-place edits of a view's existing layout params for
 * size, margin and padding, visibility toggles, moving children between containers, a climb up the
 * parent chain to a ViewPager, and click debouncing. The margin helpers all end in setViewMargin,
 * which treats -1 as "keep the current value". The only shared state is the last accepted click
 * time used by isFastDoubleClick.
 */
package com.chinamobile.mcloud.community.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 视图相关辅助函数
 */
public class ViewUtil {

    /**
     * Milliseconds of the last click isFastDoubleClick let through, shared by every caller; it
     * starts at 0, so the first call is never fast.
     */
    private static long lastClickTime;

    /**
     * view相对于父布局水平居中显示
     */
    public static void centerView(View view) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only RelativeLayout params take the rule, and -1 is RelativeLayout.TRUE; other params
        // are left untouched.
        if (lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        }
    }


    /**
     * 清空view的margin
     */
    public static void clearMargin(Context context, View layout) {
        // Zeros are real values, not the -1 keep marker, so all four margins are reset.
        setViewMargin(layout, 0, 0, 0, 0);
    }

    /**
     * 将dp转换成px
     */
    public static int dp2px(Context context, int value) {
        float dpi = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero: density 1.5 and value 3 gives 4.5 + 0.5 = 5, and value -3
        // gives -5, because the int cast truncates toward zero.
        return (int) (value * dpi + (value >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * 从view中查找ViewPager父布局
     *
     * @param parentView   查找起点
     * @param ignoreViewId 忽略指定tag(值为null不忽略)
     */
    public static ViewPager findParentViewpager(ViewParent parentView, String ignoreViewId) {
        if (parentView == null) return null;
        boolean isRoot = false;
        // Climbs one parent per step and stops on a null parent or right after ViewRootImpl has
        // been checked, then returns null.
        for (; false == isRoot && null != parentView; parentView = parentView.getParent()) {
            if (parentView instanceof ViewPager) {
                if (ignoreViewId == null)
                    return (ViewPager) parentView;
                // A ViewPager whose tag equals ignoreViewId is skipped and the climb continues to
                // the next one above.
                if (!ignoreViewId.equals(((ViewPager) parentView).getTag()))
                    return (ViewPager) parentView;
            }
            //getParent if not null till android.view.ViewRootImpl
            if ("android.view.ViewRootImpl".equals(parentView.getClass().getName()))
                isRoot = true;
        }
        return null;
    }


    /**
     * 获取屏幕密度
     */
    public static float getDensity() {
        // Resources.getSystem() needs no Context, so these getters can be called anywhere.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * 获取屏幕密度Dpi
     */
    public static int getScreenDpi() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取屏幕相关信息，包括宽、高、dpi
     */
    public static int[] getScreenInfo() {
        return new int[]{getScreenWidth(), getScreenHeight(), getScreenDpi()};
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 快速点击防抖
     * 500 ms
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only gaps strictly between 0 and 500 ms count as fast; a zero or negative gap counts as
        // a normal click. Example: accepted at 1000, a call at 1300 returns true, a call at 1600
        // returns false.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        // Only accepted clicks move the reference time, so rejected taps do not extend the window.
        lastClickTime = time;
        return false;
    }


    /**
     * view是否有部分显示在屏幕中
     */
    public static boolean isInScreen(View view) {
        if (view != null) {
            return view.getGlobalVisibleRect(new Rect());
        }
        return false;
    }

    /**
     * 将px转换成dp
     */
    public static int px2dp(Context context, int value) {
        float dpi = context.getResources().getDisplayMetrics().density;
        // Same rounding as dp2px: 7 px at density 2 gives 3.5 + 0.5 = 4 dp.
        return (int) (value / dpi + (value >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * 将px值转换为sp值
     */
    public static int px2sp(Context context, float pxValue) {
        final float dpi = context.getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font scale; the +0.5 rounds to nearest only for
        // non-negative input.
        return (int) (pxValue / dpi + 0.5f);
    }

    /**
     * 设置view的底部margin（单位：dp）
     */
    public static void setViewBottomMargin(Context context, View layout, int margin) {
        // -1 keeps the other three margins; only the bottom, converted from dp, changes.
        setViewMargin(layout, -1, -1, -1, dp2px(context, margin));
    }

    /**
     * 设置高度（单位：dp）
     */
    public static void setViewHeight(View layout, int height) {
        if (layout == null) return;
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp != null) {
            // WRAP_CONTENT and MATCH_PARENT are negative sentinels passed through unconverted; any
            // other value is taken as dp.
            if (height == ViewGroup.LayoutParams.WRAP_CONTENT || height == ViewGroup.LayoutParams.MATCH_PARENT)
                lp.height = height;
            else
                lp.height = dp2px(layout.getContext(), height);
            layout.setLayoutParams(lp);
        }
    }

    /**
     * 设置view的水平margin（单位：dp）
     */
    public static void setViewHorizontalMargin(Context context, View layout, int margin) {
        setViewMargin(layout, dp2px(context, margin), -1, dp2px(context, margin), -1);
    }

    /**
     * 设置view的水平padding（单位：dp）
     */
    public static void setViewHorizontalPadding(Context context, View layout, int padding) {
        if (layout == null) return;
        // Top and bottom are read back from the view, so only the horizontal padding changes.
        layout.setPadding(dp2px(context, padding), layout.getPaddingTop(), dp2px(context, padding), layout.getPaddingBottom());
    }

    /**
     * 设置view的margin（单位：px，-1不设置）
     */
    public static void setViewMargin(View layout, int left, int top, int right, int bottom) {
        if (layout == null) return;
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) lp;
            // -1 means keep that side's current margin, so a literal -1 px margin cannot be set
            // here.
            left = left == -1 ? params.leftMargin : left;
            top = top == -1 ? params.topMargin : top;
            right = right == -1 ? params.rightMargin : right;
            bottom = bottom == -1 ? params.bottomMargin : bottom;
            params.setMargins(left, top, right, bottom);
            layout.setLayoutParams(params);
        }
    }

    /**
     * 设置view的顶部margin（单位：dp）
     */
    public static void setViewTopMargin(Context context, View layout, int margin) {
        setViewMargin(layout, -1, dp2px(context, margin), -1, -1);
    }

    /**
     * 设置宽度（单位：dp）
     */
    public static void setViewWidth(View layout, int width) {
        if (layout == null) return;
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp != null) {
            if (width == ViewGroup.LayoutParams.WRAP_CONTENT || width == ViewGroup.LayoutParams.MATCH_PARENT)
                lp.width = width;
            else
                lp.width = dp2px(layout.getContext(), width);
            layout.setLayoutParams(lp);
        }
    }

    /**
     * contentView宽度填充父控件
     */
    public static void setViewWidthMatchParent(View layout) {
        if (layout == null) return;
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layout.setLayoutParams(lp);
        }
    }

    /**
     * 显示指定的view
     */
    public static void showView(View view, boolean show) {
        // Hiding defaults to GONE, which also frees the view's space in the layout.
        showView(view, show, false);
    }

    /**
     * 将sp转换成px
     */
    public static int sp2px(final Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 显示指定view
     */
    public static void showView(View view, boolean show, boolean useInvisible) {
        if (view != null) {
            if (show) {
                view.setVisibility(View.VISIBLE);
            } else {
                if (useInvisible) {
                    // INVISIBLE hides the view but keeps its space in the layout.
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void transferChildViews(ViewGroup fromView, ViewGroup toView) {
        if (fromView != null && toView != null) {
            // Children are snapshotted first because removal shifts indexes and a view still
            // attached to fromView cannot be added to toView.
            List<View> children = new ArrayList<>();
            int count = fromView.getChildCount();

            int i;
            for (i = 0; i < count; ++i) {
                children.add(fromView.getChildAt(i));
            }

            // Every child is detached before re-adding; order is kept and they are appended after
            // toView's existing children.
            fromView.removeAllViews();

            for (i = 0; i < count; ++i) {
                View child = children.get(i);
                toView.addView(child);
            }

        }
    }

    public interface OnMeasuredListener {
        void onSizeMeasured(int width, int height);
    }

    /**
     * 将dp转换成px
     */
    public static int dp2px(Context context, float value) {
        float dpi = context.getResources().getDisplayMetrics().density;
        // Float overload; an int argument selects the int version above.
        return (int) (dpi * value + (value >= 0 ? 1 : -1) * 0.5f);
    }
}
