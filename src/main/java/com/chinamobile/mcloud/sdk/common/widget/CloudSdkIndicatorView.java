/*
 * Draws a rounded grey track across the whole view. Once the view is bound to a RecyclerView, it
 * also draws a thumb whose width and position follow that list's horizontal scroll range, extent
 * and offset. The scroll listener only asks for a redraw; all geometry is worked out again in
 * onDraw.
 */
package com.chinamobile.mcloud.sdk.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表的滚动指示条：灰色轨道上的蓝色滑块随列表横向滚动位置移动
 */
public class CloudSdkIndicatorView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private RecyclerView recyclerView;

    public CloudSdkIndicatorView(Context context) {
        this(context, null);
    }

    public CloudSdkIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#FFE5E5E5"));
        thumbPaint.setColor(Color.parseColor("#FF3A7BF7"));
    }

    /**
     * 跟随recyclerView的横向滚动
     */
    public void bindRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        // Using half the height as the corner radius gives the track and the thumb fully round
        // ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, width, getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // The track is drawn even before a list is bound.
        if (recyclerView == null) {
            return;
        }
        int range = recyclerView.computeHorizontalScrollRange();
        int extent = recyclerView.computeHorizontalScrollExtent();
        int offset = recyclerView.computeHorizontalScrollOffset();
        if (range <= 0) {
            return;
        }
        // The thumb width is the visible share of the content, capped at the full width, and its
        // position maps offset over the scrollable distance. Example: width 100, range 400, extent
        // 100 and offset 150 give thumb 25 and left 75 × 150 / 300 = 37.5. When everything fits,
        // left is 0 and the thumb fills the track.
        float thumb = width * Math.min(1f, extent / (float) range);
        float left = range > extent ? (width - thumb) * offset / (range - extent) : 0;
        rect.set(left, 0, left + thumb, getHeight());
        canvas.drawRoundRect(rect, radius, radius, thumbPaint);
    }
}
