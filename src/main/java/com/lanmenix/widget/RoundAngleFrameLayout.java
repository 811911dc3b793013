/*
 * Rounds the corners of a frame layout by drawing its children into an offscreen layer and then
 * erasing each corner's outside region. Radii come from styled attributes, with a shared default
 * for any corner not set, and a radius of zero leaves that corner square. dispatchDraw opens the
 * layer, lets the children draw, cuts the corners with a DST_OUT paint, then restores, which
 * composites the result back onto the canvas.
 */
package com.lanmenix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanmenix.easytong.StyleableAttrs;

/**
 * Description:帧布局，带圆角
 */
public class RoundAngleFrameLayout extends FrameLayout {
    /**
     * With DST_OUT, pixels under this paint's coverage are erased, so its white colour never
     * shows; only the filled shape matters, smoothed by anti-aliasing.
     */
    private Paint cornerPaint;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private Paint layerPaint;

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取圆角数据
        if (attrs != null) {
            // Indices follow the order of StyleableAttrs.ROUND_ANGLE_FRAME_LAYOUT: 2 is the
            // default radius, 3 and 4 are top-left and top-right, 0 and 1 are bottom-left and
            // bottom-right. Without attrs, every radius stays 0 and no corner is cut.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.ROUND_ANGLE_FRAME_LAYOUT);
            //默认圆角
            float defaultRadius = typedArray.getDimension(2, 0);
            //四个角落
            topLeftRadius = typedArray.getDimension(3, defaultRadius);
            topRightRadius = typedArray.getDimension(4, defaultRadius);
            bottomLeftRadius = typedArray.getDimension(0, defaultRadius);
            bottomRightRadius = typedArray.getDimension(1, defaultRadius);
            typedArray.recycle();
        }

        // 给画笔设置点东西，使边角处于透明状态
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));// 显示下层
        //层画笔
        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    /**
     * Builds the sliver between the corner point and a quarter circle of radius r. Two straight
     * edges run along the left and bottom sides, then an arc from 90 to 180 degrees on a 2r square
     * returns to the start, so filling removes only the area outside the curve. Example: height
     * 200 and r 20 give (0,180) down to (0,200), right to (20,200), then the arc back to (0,180).
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - 2 * bottomLeftRadius, 2 * bottomLeftRadius, height),
                    90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(width - 2 * bottomRightRadius, height - 2 * bottomRightRadius,
                    width, height), 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * Same construction at the top-left: the arc from -90 sweeping -90 degrees runs from (r,0)
     * back to (0,r).
     */
    private void drawTopLeftCorner(Canvas canvas) {
        if (topLeftRadius > 0) {
            Path path = new Path();
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, 2 * topLeftRadius, 2 * topLeftRadius), -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * The arc starts at angle 0, the point (width, r), and sweeps -90 degrees to (width - r, 0),
     * closing the sliver at the top-right.
     */
    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            path.arcTo(new RectF(width - 2 * topRightRadius, 0, width, 2 * topRightRadius),
                    0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * The offscreen layer keeps DST_OUT confined to this view's own pixels; without it the corner
     * paths would erase whatever was already drawn on the parent canvas behind the view.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        //开启脱离画布层
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight())
                , layerPaint, Canvas.ALL_SAVE_FLAG);
        //画
        super.dispatchDraw(canvas);
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        //合并到画布
        canvas.restore();
    }
}
