/*
 * A FlowLayout whose children come from a TagAdapter, one tag per item, with single selection: a
 * tag click marks only that tag selected, then notifies the select listener and then the click
 * listener.
 */
package com.chinamobile.mcloud.sdk.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * 标签流式布局：按适配器生成标签，点击标签时选中它并通知点击和选中监听
 */
public class TagFlowLayout extends FlowLayout {
    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;
    /**
     * Holds at most one position after a click.
     */
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        // Existing tags and selection are discarded, so a new adapter starts with nothing
        // selected.
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setOnClickListener(v -> onTagClicked(v, position));
            addView(tag);
        }
    }

    public TagAdapter getAdapter() {
        return adapter;
    }

    private void onTagClicked(View view, int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Child index equals adapter position because tags are added in adapter order.
            getChildAt(i).setSelected(i == position);
        }
        selected.clear();
        selected.add(position);
        if (onSelectListener != null) {
            // A copy is passed so the listener cannot alter the internal set.
            onSelectListener.onSelected(new HashSet<>(selected));
        }
        if (onTagClickListener != null) {
            // The boolean returned by the listener is not used.
            onTagClickListener.onTagClick(view, position, this);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }
}
