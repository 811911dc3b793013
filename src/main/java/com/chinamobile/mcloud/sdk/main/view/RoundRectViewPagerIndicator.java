/*
 * Draws a pager indicator: a rounded-rect track in the background colour, with a rounded-rect
 * segment in the foreground colour on top. Normally the segment is the one-page-wide slice at the
 * current page. When pressed state is on, the segment is drawn between pixel bounds set by
 * scroll2Pos instead, so it can follow a partial scroll offset. Colours and corner radius come
 * from XML attributes, with built-in defaults.
 */
package com.chinamobile.mcloud.sdk.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.chinamobile.mcloud.sdk.main.R;

public class RoundRectViewPagerIndicator extends View {
    private Paint mPaintBg;
    private Paint mPaintFg;
    private int mBgColor;
    private int mFgColor;
    private float mRadius;
    private int mPageCnt = 1;
    private int mCurPage = 0;

    public RoundRectViewPagerIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public RoundRectViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundRectViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RoundRectViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private int dp2px(Context context, int dp) {
        // Rounds half away from zero. For example, 3dp at density 2.75 gives 8.25 + 0.5 = 8.75,
        // which truncates to 8px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + (dp >= 0 ? 1 : -1) * 0.5f);
    }

    void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundRectViewPagerIndicator);
            mBgColor = ta.getColor(R.styleable.RoundRectViewPagerIndicator_bgcolor, Color.parseColor("#4D0060E6"));
            mFgColor = ta.getColor(R.styleable.RoundRectViewPagerIndicator_fgcolor, Color.parseColor("#FF0060E6"));
            mRadius = ta.getDimension(R.styleable.RoundRectViewPagerIndicator_radius, dp2px(context, 3));
            // The TypedArray is recycled once its values have been read.
            ta.recycle();
        } else {
            mBgColor = Color.parseColor("#4D0060E6");
            mFgColor = Color.parseColor("#FF0060E6");
            mRadius = dp2px(context, 3);
        }

        mPaintBg = new Paint();
        mPaintBg.setColor(mBgColor);
        mPaintBg.setStyle(Paint.Style.FILL);
        mPaintBg.setAntiAlias(true);

        mPaintFg = new Paint();
        mPaintFg.setColor(mFgColor);
        mPaintFg.setStyle(Paint.Style.FILL);
        mPaintFg.setAntiAlias(true);
    }

    /**
     * mPressed decides which geometry onDraw uses; mStart and mEnd are the pixel bounds written by
     * scroll2Pos.
     */
    private boolean mPressed = false;
    private int mStart = 0;
    private int mEnd = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, mRadius, mRadius, mPaintBg);
        if (!mPressed) {
            // Integer division: a width of 100 with 3 pages gives a unit of 33, so page 2 covers
            // 66 to 99 and one pixel of track is left at the right edge.
            int unitWidth = getWidth()/mPageCnt;
            RectF rectPos = new RectF(mCurPage * unitWidth, 0, mCurPage * unitWidth + unitWidth, getHeight());
            canvas.drawRoundRect(rectPos, mRadius, mRadius, mPaintFg);
        } else {
            RectF rectPos = new RectF(mStart, 0, mEnd, getHeight());
            canvas.drawRoundRect(rectPos, mRadius, mRadius, mPaintFg);
        }
    }

    public void setCurPage(int position) {
        // Out-of-range positions are ignored, so setPageCnt must come first for later pages to be
        // accepted.
        if (position >= 0 && position < mPageCnt) {
            mCurPage = position;
            postInvalidate();
        }
    }

    public void setPageCnt(int cnt) {
        // Zero or negative counts are rejected, which keeps the divisions by mPageCnt in onDraw
        // and scroll2Pos away from zero.
        if (cnt > 0) {
            mPageCnt = cnt;
            postInvalidate();
        }
    }

    public void scroll2Pos(int position, float positionOffset) {
        // For example, width 300 and 3 pages give a unit of 100. Position 1 with offset 0.5 gives
        // start 150 and end 250. mCurPage is left unchanged.
        int unitWidth = getWidth()/mPageCnt;
        float offsetPx = unitWidth * positionOffset;
        mStart = (int) (position * unitWidth + offsetPx);
        mEnd = (int) ((position * unitWidth) + unitWidth + offsetPx);
        postInvalidate();
    }

    /**
     * Only sets the flag and does not request a redraw; the new mode shows on the next
     * invalidation.
     */
    public void setPressedState(boolean state) {
        mPressed = state;
    }
}
