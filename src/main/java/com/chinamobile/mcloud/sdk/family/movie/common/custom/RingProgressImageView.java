/*
 * Draws the image first and then overlays a ring arc showing progress from 0 to 100, clockwise
 * from the top. setProgress clamps the value and invalidates so the arc is redrawn.
 */
package com.chinamobile.mcloud.sdk.family.movie.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 带环形进度（0-100）的图片，用于影集生成进度
 */
public class RingProgressImageView extends AppCompatImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public RingProgressImageView(Context context) {
        this(context, null);
    }

    public RingProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        // The width is 6 pixels, not dp, so the ring is thinner on dense screens.
        mPaint.setStrokeWidth(6);
        mPaint.setColor(Color.parseColor("#3A7BF7"));
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inset of 3 is half the stroke width, so the 6-pixel stroke, which is centered on the
        // oval, stays inside the view.
        mOval.set(3, 3, getWidth() - 3, getHeight() - 3);
        // useCenter false draws only the arc line. Example: 50 sweeps 180 degrees.
        canvas.drawArc(mOval, -90, mProgress * 360f / 100, false, mPaint);
    }
}
