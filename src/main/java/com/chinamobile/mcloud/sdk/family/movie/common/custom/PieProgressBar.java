/*
 * Draws progress as a filled pie slice that grows clockwise from the top. setProgress clamps the
 * value, and invalidate makes onDraw redraw with it.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 饼状进度（0-100）
 */
public class PieProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public PieProgressBar(Context context) {
        this(context, null);
    }

    public PieProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#3A7BF7"));
    }

    public void setProgress(int progress) {
        // Example: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval fills the whole view, so a view that is not square draws an ellipse.
        mOval.set(0, 0, getWidth(), getHeight());
        // The sweep is progress times 3.6 degrees, starting at -90, which is twelve o'clock.
        // useCenter true closes the slice as a wedge. Example: 25 sweeps 90 degrees, a quarter
        // circle.
        canvas.drawArc(mOval, -90, mProgress * 360f / 100, true, mPaint);
    }
}
