/*
 * Draws count dots in a row, centred vertically, coloring the dot at index selected with
 * selectColor and the rest with normalColor. setUpWithViewPager sets the count and starting page,
 * and HorizFlipView moves the highlight through onPageSelected; both trigger a redraw. radius and
 * space default to 0, so they must be set for any dot to show.
 */
package com.chinamobile.mcloud.sdk.backup.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 轮播图下的圆点指示器：当前页一种颜色，其余一种颜色
 */
public class CircleIndicatorView extends View implements HorizFlipView.IndicatorListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectColor;
    private int normalColor;
    private int radius;
    private int space;
    private int count;
    private int selected;

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectColor(int color) {
        selectColor = color;
    }

    public void setDotNormalColor(int color) {
        normalColor = color;
    }

    /** 半径、间距，单位dp */
    public void setRadius(int radius) {
        // This converts dp to pixels; for example, radius 4 on a density-2.0 screen stores 8, and
        // the cast drops any fraction.
        this.radius = (int) (radius * getResources().getDisplayMetrics().density);
    }

    public void setSpace(int space) {
        this.space = (int) (space * getResources().getDisplayMetrics().density);
    }

    public void setUpWithViewPager(ViewPager viewPager, int count) {
        this.count = count;
        this.selected = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first centre is one radius from the left edge, and each next centre moves by one
        // diameter plus space. For example, radius 8 and space 6 give centres at 8, 30 and 52.
        float cx = radius;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? selectColor : normalColor);
            canvas.drawCircle(cx, getHeight() / 2f, radius, paint);
            cx += radius * 2 + space;
        }
    }
}
