/*
 * A centred text tab that switches its text colour between the normal and selected colours as its
 * page gains or loses selection.
 */
package com.lanmenix.ViewPagerIndicator;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text tab title: the selected colour when its page is shown, the normal colour otherwise.
 */
public class TabTitleView extends TextView implements IPagerTitleView {
    private int normalColor;
    private int selectedColor;

    public TabTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 10dp of horizontal padding in pixels, e.g. 30px at density 3.0.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // Applied at once so the title shows the normal colour before any selection.
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        // Only stored; it appears on the next onSelected.
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }
}
