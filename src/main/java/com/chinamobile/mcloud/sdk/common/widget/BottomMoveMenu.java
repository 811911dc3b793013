/*
 * Bottom bar subclass that adds nothing of its own: both constructors defer to the parent, which
 * inflates and finds the path, new-folder and confirm views.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 移动文件界面的底部栏：与BottomSelectFolderMenu相同（当前位置、新建文件夹、移动）
 */
public class BottomMoveMenu extends BottomSelectFolderMenu {

    public BottomMoveMenu(Context context) {
        super(context);
    }

    public BottomMoveMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
