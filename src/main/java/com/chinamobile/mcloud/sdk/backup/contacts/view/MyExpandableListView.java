/*
 * An ExpandableListView whose groups cannot be collapsed by tapping and that can expand every
 * group in one call. It also holds a header view that callers set and read back; this class never
 * draws or uses that view.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 分组可全部展开的列表，保存置顶的分组头
 */
public class MyExpandableListView extends ExpandableListView {

    private View mHeaderView;

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 分组不可收起
        setOnGroupClickListener((parent, v, groupPosition, id) -> true);
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void expandAllGroups() {
        // With no adapter yet there is nothing to expand, so call this again after setAdapter.
        if (getExpandableListAdapter() == null) {
            return;
        }
        for (int i = 0; i < getExpandableListAdapter().getGroupCount(); i++) {
            expandGroup(i);
        }
    }
}
