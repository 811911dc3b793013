/*
 * Displays a server-issued slider puzzle. The background, with its gap already cut, is the
 * ImageView's own image. The slide bitmap is scaled by view width over picture width and drawn at
 * the current swipe value, vertically centered. matchCaptcha only records the server's verdict and
 * frames the piece in green or red.
 */
package com.chinamobile.mcloud.community.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 服务端下发的滑块拼图：背景图（已挖好缺口）与滑块图，滑块随拖动值横向移动。
 * 是否对准由服务端校验（偏移量随短信验证码请求上送），这里只显示结果
 */
public class CloudSdkSwipeCaptchaView extends AppCompatImageView {
    private Bitmap slideBitmap;
    private Bitmap picBitmap;
    private int swipeValue;
    /**
     * null means not yet judged, so no frame is drawn.
     */
    private Boolean matched;
    private final Paint paint = new Paint();
    private final Paint framePaint = new Paint();

    public CloudSdkSwipeCaptchaView(Context context) {
        this(context, null);
    }

    public CloudSdkSwipeCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setFilterBitmap(true);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setSecondBitmap(Bitmap slide, Bitmap pic) {
        this.slideBitmap = slide;
        // No redraw happens here; the bitmaps appear on the next invalidate, for example from
        // createCaptcha.
        this.picBitmap = pic;
    }

    /** 滑块回到起点 */
    public void createCaptcha() {
        swipeValue = 0;
        matched = null;
        invalidate();
    }

    public void resetCaptcha() {
        createCaptcha();
    }

    /** 拖动范围：控件宽度减去滑块宽度 */
    public int getMaxSwipeValue() {
        // Example: a 300 px picture, a 60 px slide and a 600 px view give slideWidth 120 and a
        // maximum of 480. Without both bitmaps or before layout, the result is the view width, but
        // never less than 1.
        int slideWidth = slideBitmap == null || picBitmap == null || getWidth() == 0 ? 0
                : slideBitmap.getWidth() * getWidth() / picBitmap.getWidth();
        return Math.max(1, getWidth() - slideWidth);
    }

    public void setCurrentSwipeValue(int value) {
        swipeValue = value;
        invalidate();
    }

    /** 显示校验结果：通过为绿框，失败为红框 */
    public void matchCaptcha(boolean success) {
        matched = success;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (slideBitmap == null || picBitmap == null || getWidth() == 0) {
            return;
        }
        float scale = getWidth() / (float) picBitmap.getWidth();
        int w = (int) (slideBitmap.getWidth() * scale);
        int h = (int) (slideBitmap.getHeight() * scale);
        // Centering uses the view height, so the slide sits mid-height regardless of where the gap
        // lies in the picture.
        int top = (getHeight() - h) / 2;
        Rect dst = new Rect(swipeValue, top, swipeValue + w, top + h);
        canvas.drawBitmap(slideBitmap, null, dst, paint);
        if (matched != null) {
            framePaint.setColor(matched ? Color.GREEN : Color.RED);
            canvas.drawRect(dst, framePaint);
        }
    }
}
