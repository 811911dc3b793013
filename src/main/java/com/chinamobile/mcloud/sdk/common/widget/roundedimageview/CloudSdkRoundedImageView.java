/*
 * An image view that clips its drawing to a rounded rectangle the full size of the view. The
 * corner radius defaults to 4 dp, converted to pixels, and setCornerRadius replaces it with a
 * pixel value and redraws.
 */
package com.chinamobile.mcloud.sdk.common.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片控件：按圆角裁剪后绘制图片
 */
public class CloudSdkRoundedImageView extends AppCompatImageView {

    private static final float DEFAULT_RADIUS_DP = 4f;

    /**
     * The path and rect are reused on every draw, so onDraw allocates nothing.
     */
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mCornerRadius;

    public CloudSdkRoundedImageView(Context context) {
        this(context, null);
    }

    public CloudSdkRoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudSdkRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 4 dp to pixels; on a screen with density 3 this gives 12 px.
        mCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_RADIUS_DP,
                context.getResources().getDisplayMetrics());
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidate();
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rect and path are rebuilt on every draw, so a change in size is picked up with no
        // separate size hook.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        // save and restore keep the clip limited to this view's own drawing.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
