/*
 * A GridView that is measured at the full height of its content, so every row is laid out at once
 * instead of within a scrolling window.
 */
package com.lanmenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class LegendGrid extends GridView {

	public LegendGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LegendGrid(Context context) {
		super(context);
	}

	public LegendGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 让GridView按内容展开全部高度
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
