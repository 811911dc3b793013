/*
 * A popup menu of TextView rows stacked in a vertical LinearLayout. resetMenItemIconAndText builds
 * the rows, and each click dismisses the popup before it reports the row's position to the
 * listener. One row may carry a red-point drawable, and setCount appends a count to that row while
 * keeping its base text in the view's tag, so counts never pile up. mCount outlives a reset, so a
 * new set of rows shows the last count again. Rows can be greyed out and disabled by index.
 */
package com.chinamobile.mcloud.sdk.trans.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 标题栏"更多"菜单。type 0 的默认菜单是传输管理的"清空传输任务"(0)、"清空已完成任务"(1)；
 * 也可换成调用方的文字与图标，带红点时显示未完成的传输数
 */
public class MenuPopwindow extends PopupWindow {
    private static final int COLOR_ENABLE = Color.parseColor("#333333");
    private static final int COLOR_DISABLE = Color.parseColor("#BBBBBB");

    private final Context mContext;
    private final LinearLayout mMenuLayout;
    private OnItemClickEvent mOnItemClickEvent;
    private TextView mRedPointItem;
    /**
     * Last count passed to setCount, kept so it can be shown again after the rows are rebuilt.
     */
    private int mCount;

    /** 菜单项点击，type为菜单项的位置 */
    public interface OnItemClickEvent {
        void onItemClick(android.view.View view, int type);
    }

    public MenuPopwindow(Context context, int type, boolean showCount) {
        super(context);
        mContext = context;
        mMenuLayout = new LinearLayout(context);
        mMenuLayout.setOrientation(LinearLayout.VERTICAL);
        mMenuLayout.setBackgroundColor(Color.WHITE);
        setContentView(mMenuLayout);
        setWidth(dp(150));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a non-null background lets a tap outside the
        // popup or the back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Any type other than 0 leaves the menu empty until resetMenItemIconAndText is called.
        if (type == 0) {
            resetMenItemIconAndText(new String[]{"清空传输任务", "清空已完成任务"}, null);
        }
    }

    private int dp(float value) {
        // Converts dp to pixels with the screen density, for example 150 dp at density 2.0 gives
        // 300 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    public void setOnClickEvent(OnItemClickEvent onItemClickEvent) {
        mOnItemClickEvent = onItemClickEvent;
    }

    public void resetMenItemIconAndText(String[] texts, int[] icons) {
        resetMenItemIconAndText(texts, icons, 0);
    }

    /** 换成新的菜单项；redPoint不为0时最后一项带红点图标 */
    public void resetMenItemIconAndText(String[] texts, int[] icons, int redPoint) {
        mMenuLayout.removeAllViews();
        // Cleared so a row from the old set is never updated when the new set has no red point.
        mRedPointItem = null;
        for (int i = 0; i < texts.length; i++) {
            // Copied into a final local so each click lambda reports its own row index.
            final int position = i;
            TextView item = new TextView(mContext);
            item.setText(texts[i]);
            item.setTextColor(COLOR_ENABLE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(dp(16), 0, dp(16), 0);
            item.setCompoundDrawablePadding(dp(8));
            // Only the last row gets the red point, and only if redPoint is nonzero; three texts
            // with a red point put it on the right of row 2.
            int right = (redPoint != 0 && i == texts.length - 1) ? redPoint : 0;
            // icons may be null or shorter than texts; rows without an icon pass 0, which means no
            // drawable.
            item.setCompoundDrawablesWithIntrinsicBounds(icons != null && i < icons.length ? icons[i] : 0, 0, right, 0);
            if (right != 0) mRedPointItem = item;
            item.setOnClickListener(v -> {
                // The popup is dismissed before the listener runs, so the listener may open other
                // UI.
                dismiss();
                if (mOnItemClickEvent != null) mOnItemClickEvent.onItemClick(v, position);
            });
            mMenuLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        }
        // Applies the saved count to the new red-point row.
        setCount(mCount);
    }

    /** 红点项后显示的未完成数 */
    public void setCount(int count) {
        mCount = count;
        // The tag stores the text first seen on this row, so each call rebuilds from it; "Tasks"
        // with count 5 shows "Tasks 5", 120 shows "Tasks 99+", and 0 brings back "Tasks".
        if (mRedPointItem != null && mRedPointItem.getTag() == null) {
            mRedPointItem.setTag(mRedPointItem.getText());
        }
        if (mRedPointItem != null) {
            CharSequence text = (CharSequence) mRedPointItem.getTag();
            mRedPointItem.setText(count > 0 ? text + " " + (count > 99 ? "99+" : String.valueOf(count)) : text);
        }
    }

    private void resetItemTextColor(int index, boolean enable) {
        // An index past the last row is ignored, so disabling the second row of a one-row menu
        // does nothing; a disabled row also ignores clicks.
        if (index < mMenuLayout.getChildCount()) {
            TextView item = (TextView) mMenuLayout.getChildAt(index);
            item.setTextColor(enable ? COLOR_ENABLE : COLOR_DISABLE);
            item.setEnabled(enable);
        }
    }

    /** 第一项（清空传输任务）在有进行中的任务时才可点 */
    public void resetMenuItemFirstTextColor(boolean enable) {
        resetItemTextColor(0, enable);
    }

    /** 第二项（清空已完成任务）在有已完成的任务时才可点 */
    public void resetMenuItemSecondTextColor(boolean enable) {
        resetItemTextColor(1, enable);
    }
}
