/*
 * A wrapping label view that rebuilds one TextView per label whenever the labels, caption flag or
 * selection change, then places them in rows by its own measure and layout. Selection is matched
 * by label text against a list the caller supplies, and clicks are only reported to the listener;
 * the view never changes the selection itself, so the caller must call setSelectMode again to
 * update highlights.
 */
package com.chinamobile.mcloud.sdk.family.widget.tag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签栏：标签按行排开，放不下时换行；选择模式下选中的标签高亮。
 * firstLabel为true时第一个标签是说明文字，不可点击、不参与选择。
 */
public class TagStackLabel extends ViewGroup {
    private static final int COLOR_SELECTED = Color.parseColor("#0060E6");
    private static final int COLOR_NORMAL = Color.parseColor("#001026");

    private final List<String> mLabels = new ArrayList<>();
    /**
     * Holds the caller's list as passed, not a copy; edits to it show only at the next refresh.
     */
    private List<String> mSelected = new ArrayList<>();
    private boolean mFirstLabel;
    private boolean mSelectMode;
    private OnLabelClickListener mListener;
    /**
     * 8dp in pixels: horizontal gap between labels, vertical gap between rows and horizontal label
     * padding; half of it is the vertical padding and double it the corner radius.
     */
    private final int mSpace;

    public interface OnLabelClickListener {
        void onClick(int position, View view, String label);
    }

    public TagStackLabel(Context context) {
        this(context, null);
    }

    public TagStackLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setFirstLabel(boolean firstLabel) {
        mFirstLabel = firstLabel;
        refresh();
    }

    public void setLabels(List<String> labels) {
        mLabels.clear();
        if (labels != null) {
            mLabels.addAll(labels);
        }
        refresh();
    }

    public List<String> getLabels() {
        // Returns the internal list; changing it does not rebuild the views until a setter
        // triggers refresh.
        return mLabels;
    }

    /**
     * 选择模式与当前选中的标签
     */
    public void setSelectMode(boolean selectMode, List<String> selected) {
        mSelectMode = selectMode;
        mSelected = selected == null ? new ArrayList<String>() : selected;
        refresh();
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mListener = listener;
    }

    private void refresh() {
        // All children are dropped and recreated, so views handed out earlier through the listener
        // no longer belong to this layout.
        removeAllViews();
        for (int i = 0; i < mLabels.size(); i++) {
            final int position = i;
            final String label = mLabels.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(label);
            int pad = mSpace / 2;
            tv.setPadding(mSpace, pad, mSpace, pad);
            // The caption gets no background, text colour or click listener, so it cannot be
            // clicked and keeps the default text colour.
            boolean caption = mFirstLabel && i == 0;
            if (!caption) {
                // Matching is by text, so duplicate labels are highlighted together when that text
                // is selected.
                boolean selected = mSelectMode && mSelected.contains(label);
                GradientDrawable bg = new GradientDrawable();
                bg.setCornerRadius(mSpace * 2);
                bg.setStroke(2, selected ? COLOR_SELECTED : Color.LTGRAY);
                bg.setColor(selected ? Color.parseColor("#E6EFFC") : Color.WHITE);
                tv.setBackground(bg);
                tv.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
                tv.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClick(position, v, label);
                    }
                });
            }
            addView(tv);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x > 0 keeps a label wider than the row on the current row when that row is empty, so
            // no empty row is opened; an unbounded width never wraps. Example with mSpace 16 and
            // maxWidth 300: labels 120 wide give x 136 then 272, and a third wraps because 272 +
            // 120 > 300.
            if (bounded && x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mSpace;
                rowHeight = 0;
            }
            // x counts the trailing gap too, so widest includes one extra mSpace at the end of the
            // widest row.
            x += w + mSpace;
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Height is the top of the last row plus its tallest label; with no labels it is just the
        // padding.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        int width = bounded ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrap rule as onMeasure on the final width so rows match the measured
        // height; unlike onMeasure it wraps regardless of the width mode.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mSpace;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + mSpace;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
