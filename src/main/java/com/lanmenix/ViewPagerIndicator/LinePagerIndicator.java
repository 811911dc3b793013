/*
 * Draws a filled bar under the selected tab, assuming count equal-width tabs; onPageSelected
 * stores the position and requests a redraw.
 */
package com.lanmenix.ViewPagerIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * A line under the selected tab: the tabs share the width equally.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position;
    private int count = 1;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setColors(int color) {
        paint.setColor(color);
    }

    void setCount(int count) {
        // Clamped to at least 1 so onDraw never divides by zero.
        this.count = Math.max(count, 1);
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With width 400 and count 4, position 2 fills x from 200 to 300.
        float width = (float) getWidth() / count;
        canvas.drawRect(position * width, 0, (position + 1) * width, getHeight(), paint);
    }
}
