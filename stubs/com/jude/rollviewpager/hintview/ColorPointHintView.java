/*
 * Replacement for the RollViewPager library (not served by any registry): a row of dots, the one
 * of the current page in the focus colour.
 */
package com.jude.rollviewpager.hintview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ColorPointHintView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int focusColor;
    private final int normalColor;
    private int count;
    private int current;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
    }

    public void initView(int count) {
        this.count = count;
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        float start = (getWidth() - count * radius * 3) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? focusColor : normalColor);
            canvas.drawCircle(start + radius * (3 * i + 1.5f), radius, radius, paint);
        }
    }
}
