/*
 * A sort menu popup built on MenuPopwindow with two fixed text items, whose highlighted item
 * follows a sort type and whose content height can be read before it is shown.
 */
package com.chinamobile.mcloud.sdk.family.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinamobile.mcloud.sdk.trans.widget.MenuPopwindow;

/**
 * 相册详情底部"排序"菜单：按上传时间（菜单项0，sortType 5）、按拍摄时间（菜单项1，sortType 4），当前排序高亮
 */
public class DetailBottomMenuPopwindow extends MenuPopwindow {
    private static final int COLOR_SELECTED = Color.parseColor("#3A7BF7");
    private static final int COLOR_NORMAL = Color.parseColor("#333333");

    public DetailBottomMenuPopwindow(Context context, int type, boolean showCount) {
        super(context, type, showCount);
        resetMenItemIconAndText(new String[]{"按上传时间", "按拍摄时间"}, null);
    }

    /**
     * sortType 5 高亮第0项，其余（4）高亮第1项
     */
    public void resetMenuItemBySortType(int sortType) {
        ViewGroup menu = (ViewGroup) getContentView();
        // Any value other than 5 selects item 1, so 4 maps to 1 and so does an unexpected value
        // such as 0.
        int selected = sortType == 5 ? 0 : 1;
        for (int i = 0; i < menu.getChildCount(); i++) {
            ((TextView) menu.getChildAt(i)).setTextColor(i == selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    /**
     * 菜单内容的高度（未显示时先测量）
     */
    public int getPopHeight() {
        View content = getContentView();
        // Both specs are UNSPECIFIED with size 0, so the content reports its natural height with
        // no parent constraint.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return content.getMeasuredHeight();
    }
}
