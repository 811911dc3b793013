/*
 * A tab row: setAdapter fills a horizontal LinearLayout with one title per adapter item and, when
 * the adapter's indicator is a LinePagerIndicator, adds it as a 2dp strip along the bottom.
 * onPageSelected then marks one title selected, the rest deselected, and moves the indicator.
 * Titles must be Views implementing IPagerTitleView.
 */
package com.lanmenix.ViewPagerIndicator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The tab row of MagicIndicator: the adapter's titles side by side, the indicator beneath them.
 */
public class CommonNavigator extends FrameLayout {
    private final LinearLayout titleContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    /** titles share the width equally; otherwise each takes its own width */
    private boolean adjustMode = true;

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        // Old titles are cleared so a repeated setAdapter does not append to them.
        titleContainer.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            // Adjust mode must be set before setAdapter to take effect: each title then gets zero
            // width and weight 1, so 4 titles on a 400px row are 100px each.
            titleContainer.addView(title, adjustMode ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof LinePagerIndicator) {
            ((LinePagerIndicator) indicator).setCount(count);
            // 2dp in pixels, e.g. 6px at density 3.0.
            int height = (int) (2 * getResources().getDisplayMetrics().density);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            lp.gravity = android.view.Gravity.BOTTOM;
            addView((View) indicator, lp);
        }
        // The first page starts out selected.
        onPageSelected(0);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public void onPageSelected(int position) {
        if (adapter == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            // Every child is cast, so anything added to the title container must implement
            // IPagerTitleView.
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }
}
