/*
 * Draws its own content and its children in grayscale by rendering them into an offscreen layer
 * whose paint carries a zero-saturation color matrix filter.
 */
package com.lanmenix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GrayFrameLayout extends FrameLayout {

	/**
	 * The filter is attached only in the two-argument constructor. A view built with the
	 * one-argument constructor gets a plain paint.
	 */
	private Paint mPaint = new Paint();

	public GrayFrameLayout(Context context) {
		super(context);
	}

	public GrayFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ColorMatrix colorMatrix = new ColorMatrix();
		// saturation=1是正常，0是完全去饱和（灰色）
		colorMatrix.setSaturation(0);
		mPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));// 使用颜色过滤器
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 在onDraw中所有canvas上的操作都会应用mPaint上的灰色过滤器效果
		canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
		super.onDraw(canvas);

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// dispatchDraw draws the children, so the layer saved here is what turns the child views
		// gray.
		canvas.saveLayer(null, mPaint, Canvas.ALL_SAVE_FLAG);
		super.dispatchDraw(canvas);
	}
}
