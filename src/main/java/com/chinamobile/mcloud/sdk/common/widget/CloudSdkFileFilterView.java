/*
 * Filter tab text view. It starts unselected, and setSelect toggles both the selected state and a
 * blue or grey text colour.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 本地文件上传页的类型过滤项（全部/doc/xls/ppt/pdf/zip），文字取自布局的 android:text，选中时高亮
 */
public class CloudSdkFileFilterView extends AppCompatTextView {
    private static final int COLOR_SELECTED = Color.parseColor("#FF0060E6");
    private static final int COLOR_NORMAL = Color.parseColor("#FF666666");

    public CloudSdkFileFilterView(Context context) {
        this(context, null);
    }

    public CloudSdkFileFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Applies the unselected colour at construction, replacing any text colour from the
        // layout.
        setSelect(false);
    }

    //点击过滤项
    public void setOnContentClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    //选中状态
    public void setSelect(boolean select) {
        setSelected(select);
        // setSelected also updates selector-based drawables; the explicit colour is applied on top
        // of that.
        setTextColor(select ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
