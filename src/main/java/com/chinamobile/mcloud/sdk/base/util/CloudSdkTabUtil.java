/*
 * Builds the parts of a second-level pager tab: a line indicator drawn in the selected color, and
 * a text title that switches between the normal and selected colors. The indicator line and the
 * active title therefore share one accent color.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.lanmenix.ViewPagerIndicator.IPagerIndicator;
import com.lanmenix.ViewPagerIndicator.IPagerTitleView;
import com.lanmenix.ViewPagerIndicator.LinePagerIndicator;
import com.lanmenix.ViewPagerIndicator.TabTitleView;

/**
 * 二级页签（照片/视频/音乐/文档/其他）的标题与指示线
 */
public class CloudSdkTabUtil {
    /**
     * These ARGB colors are parsed once at class load. Changing COLOR_SELECTED changes both the
     * indicator line and the selected title text.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#FF0060E6");
    private static final int COLOR_NORMAL = Color.parseColor("#FF666666");

    public static IPagerIndicator createIndicatorLevel2(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(COLOR_SELECTED);
        return indicator;
    }

    public static IPagerTitleView createTitleLevel2(Context context, String title, View.OnClickListener listener) {
        TabTitleView titleView = new TabTitleView(context);
        titleView.setText(title);
        titleView.setTextSize(15);
        titleView.setNormalColor(COLOR_NORMAL);
        titleView.setSelectedColor(COLOR_SELECTED);
        titleView.setOnClickListener(listener);
        return titleView;
    }
}
