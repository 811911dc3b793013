/*
 * Draws a two-slice ring chart from two day counts labelled 正常 and 异常, with a dot, a two-segment
 * leader line and value and name labels for each slice. setData must run before the first draw,
 * because drawChart reads values without a null check. onDraw calls drawChart, which walks the
 * slices clockwise from three o'clock and calls drawArc and drawPoint for each. drawPoint in turn
 * calls drawLine, which uses setLinePosition and drawText. lineXPosition and lineYPosition carry
 * the previous leader line from one slice to the next so that nearby labels can be staggered.
 * onMeasure takes the width from its spec and sets a fixed height derived from the chart sizes and
 * the text metrics.
 */
package com.lanmenix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanmenix.easytong.R;
import com.lanmenix.utility.LoginHelper;

import java.math.BigDecimal;

public class EventSumPie extends View {

	// 角度转弧度的系数
	private static final double DP = Math.PI / 180;
	// cx,cy是饼图圆心的坐标
	private int width, height, cx, cy;
	/**
	 * Sum of the two parsed day counts, used as the divisor in valueToDegree.
	 */
	private int totalValue;
	/**
	 * Display strings with the 天 suffix. valueToDegree strips the suffix and parses them back.
	 */
	private String[] values;
	// 大饼图的半径、中间大饼图的宽度
	private int chartRadius, chartWidth, textSize;
	// 小圆,即饼图上的点的半径、第一条线的长度(圆心的距离)
	private int circleRaidus, firstLineLength;
	// 圆点与第一条引导线的距离
	private int circlePadding;
	// 饼图弧与弧之间的间隔
	private int arcOffset;
	private Paint textPaint, chartPaint, circlePaint;
	private Paint linePaint;
	private RectF rectF;
	private String[] typeNames;
	private int[] mColors;

	public EventSumPie(Context context, AttributeSet attrs) {
		super(context, attrs);
		chartRadius = LoginHelper.dpToPx(context, 55);
		chartWidth = LoginHelper.dpToPx(context, 35);
		circlePadding = LoginHelper.dpToPx(context, 30);
		circleRaidus = LoginHelper.dpToPx(context, 3);
		arcOffset = LoginHelper.dpToPx(context, 1);
		firstLineLength = LoginHelper.dpToPx(context, 45);
		textSize = LoginHelper.spToPx(context, 12);
		rectF = new RectF();
		initPaint(context);
		typeNames = new String[] { "正常", "异常" };
		// Indexed by slice number, so the array needs at least as many entries as values has.
		mColors = getResources().getIntArray(R.array.chart_colors);
	}

	/**
	 * lineXPosition == 0 is treated as "no earlier leader line" by setLinePosition.
	 */
	private float lineYPosition = 0, lineXPosition = 0;

	private void initPaint(Context context) {
		textPaint = new Paint();
		chartPaint = new Paint();
		linePaint = new Paint();
		circlePaint = new Paint();
		// 设置抗锯齿
		chartPaint.setAntiAlias(true);
		linePaint.setAntiAlias(true);
		circlePaint.setAntiAlias(true);

		linePaint.setStrokeWidth(LoginHelper.dpToPx(context, 0.7f));
		textPaint.setColor(Color.rgb(102, 102, 102));
		// 文字抗锯齿
		textPaint.setAntiAlias(true);
		// 设置圆环的宽度
		chartPaint.setStrokeWidth(chartWidth);
		// 只要边缘
		chartPaint.setStyle(Paint.Style.STROKE);

		textPaint.setTextSize(textSize);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawChart(canvas);
	}

	private void drawChart(Canvas canvas) {
		cx = width / 2;
		cy = height / 2;
		// 从圆的三点钟方向开始，顺时针画各段
		rectF.set(cx - chartRadius, cy - chartRadius, cx + chartRadius, cy
				+ chartRadius);
		float startAngle = 0;
		for (int i = 0; i < values.length; i++) {
			chartPaint.setColor(mColors[i]);
			circlePaint.setColor(mColors[i]);
			linePaint.setColor(mColors[i]);
			// The last slice takes whatever remains of 360, so rounding in valueToDegree never
			// leaves a gap. Example: counts 1 and 2 give 120.00 for the first slice and 360 - 120
			// = 240 for the second.
			float sweepAngle = (i == values.length - 1) ? (360 - startAngle)
					: (float) valueToDegree(values[i]);
			// The drawn sweep is lengthened by arcOffset degrees, so each arc runs on past its
			// slice's end into the next one.
			drawArc(canvas, startAngle, sweepAngle + arcOffset);
			drawPoint(canvas, startAngle, sweepAngle, i);
			startAngle += sweepAngle;
		}
		// Restores the first color after the loop leaves the last slice's color on chartPaint.
		chartPaint.setColor(mColors[0]);
	}

	/**
	 * 画饼图的一段圆弧
	 * 
	 * @param canvas
	 * @param startAngle
	 * @param sweepAngle
	 */
	private void drawArc(Canvas canvas, float startAngle, float sweepAngle) {
		canvas.drawArc(rectF, startAngle, sweepAngle, false, chartPaint);
	}

	/**
	 * 画中心引导线
	 * 
	 * @param canvas
	 * @param startCoodinate
	 * @param startAngle
	 * @param sweepAngle
	 * @param position
	 */
	private void drawLine(Canvas canvas, float[] startCoodinate,
			float startAngle, float sweepAngle, int position) {
		// The leader line ends chartRadius + firstLineLength from the centre, along the slice's
		// middle angle.
		float[] endCoodinate = getCoordinate(firstLineLength, startAngle,
				sweepAngle);
		setLinePosition(endCoodinate);
		// Recorded after setLinePosition so that the next slice compares against this line.
		lineXPosition = endCoodinate[0];
		// 画第一根线
		canvas.drawLine(startCoodinate[0], startCoodinate[1], endCoodinate[0],
				lineYPosition, linePaint);
		// The horizontal segment runs to the left edge for slices whose middle lies in the left
		// half (negative cosine), otherwise to the right edge.
		int end = startCoodinate[2] < 0 ? 0 : width;
		// 画第二根线
		canvas.drawLine(endCoodinate[0], lineYPosition, end, lineYPosition,
				linePaint);
		// The value is drawn above the horizontal line (1) and the type name below it (-1), both
		// on the side given by the sign.
		drawText(canvas, values[position], lineYPosition, startCoodinate[2], 1);
		drawText(canvas, typeNames[position], lineYPosition,
				startCoodinate[2], -1);
	}

	/**
	 * 如果第一根线的终点与上一条引导线距离过近，则将lineYPosition错开textSize*3，
	 * 否则以终点的y坐标作为lineYPosition
	 * 
	 * @param endCoodinate
	 */
	private void setLinePosition(float[] endCoodinate) {
		// A new y is taken directly for the first line, or when the previous line is more than
		// chartRadius away in x or y.
		if (lineXPosition == 0
				|| Math.abs(lineXPosition - endCoodinate[0]) > chartRadius
				|| Math.abs(lineYPosition - endCoodinate[1]) > chartRadius) {
			lineYPosition = endCoodinate[1];
			return;
		}
		// In the right half, a line that would sit above the previous one, or less than 2·textSize
		// below it, is pushed down by 3·textSize. The left half is mirrored upward. Example:
		// textSize 36, previous y 400, new end y 420 on the right: 20 < 72, so y becomes 508.
		if (endCoodinate[0] > width / 2
				&& (endCoodinate[1] <= lineYPosition || endCoodinate[1]
						- lineYPosition < textSize * 2)) {
			lineYPosition += textSize * 3;
		} else if (endCoodinate[0] <= width / 2
				&& (endCoodinate[1] >= lineYPosition || lineYPosition
						- endCoodinate[1] < textSize * 2)) {
			lineYPosition -= textSize * 3;
		} else {
			lineYPosition = endCoodinate[1];
		}
	}

	/**
	 * 画"圆环上的点"
	 * 
	 * @param canvas
	 * @param startAngle
	 * @param sweepAngle
	 * @param position
	 */
	private void drawPoint(Canvas canvas, float startAngle, float sweepAngle,
			int position) {
		// The dot sits chartRadius + circlePadding (85dp) out along the middle angle, beyond the
		// ring's outer edge at 55 + 35/2 = 72.5dp.
		float[] startCoodinate = getCoordinate(circlePadding, startAngle,
				sweepAngle);
		canvas.drawCircle(startCoodinate[0], startCoodinate[1], circleRaidus,
				circlePaint);
		drawLine(canvas, startCoodinate, startAngle, sweepAngle, position);
	}

	/**
	 * 计算点的坐标
	 * 
	 * @param padding
	 *            坐标点与圆环的距离
	 * @param startAngle
	 *            起始角度
	 * @param sweepAngle
	 *            扫描角度
	 * @return {[0]：x坐标,[1]：y坐标,[2]:是否在右半部分（1为是，-1为否）}
	 */
	private float[] getCoordinate(float padding, float startAngle,
			float sweepAngle) {
		// Middle angle in radians. Example: start 0 and sweep 120 give 60°. Screen y grows
		// downward, so a positive sine places the point below the centre.
		double angle3 = ((sweepAngle / 2 + startAngle) * DP);
		float powerCooordinateRadius = chartRadius + padding;
		float[] coordinate = new float[3];
		coordinate[0] = (float) (cx + powerCooordinateRadius * Math.cos(angle3));
		coordinate[1] = (float) (cy + powerCooordinateRadius * Math.sin(angle3));
		// Sign of the cosine: 1 for the right half, -1 for the left. At exactly 90° or 270° this
		// is 0/0 = NaN, which every "< 0" test treats as the right side.
		coordinate[2] = (float) (Math.cos(angle3) / Math.abs(Math.cos(angle3)));
		return coordinate;
	}

	/**
	 * 如果position<0,则画在线的下方，否则画在线的上方；
	 * dir<0时文字靠左，否则靠右
	 * 
	 * @param canvas
	 * @param text
	 * @param startY
	 * @param dir
	 * @param position
	 */
	private void drawText(Canvas canvas, String text, float startY, float dir,
			int position) {
		float startX = 0;
		// Left-aligned text starts at x = 0, while right-aligned text is shifted so that it ends
		// at width.
		if (dir < 0)
			startX = 0;
		else {
			float textWidth = textPaint.measureText(text);
			startX = width - textWidth;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// A baseline moved down by |top| puts the text below the line, while one moved up by
		// |bottom| keeps descenders above it.
		if (position < 0)
			startY += Math.abs(fm.top);
		else
			startY -= Math.abs(fm.bottom);
		canvas.drawText(text, startX, startY, textPaint);
	}

	public void setData(String days1, String days2)
			throws NumberFormatException {
		values = new String[2];
		values[0] = days1 + "天";
		values[1] = days2 + "天";
		// Both must parse as integers. If both are 0, valueToDegree gives 0 degrees and the
		// second slice takes the whole ring.
		totalValue = Integer.parseInt(days1) + Integer.parseInt(days2);
		// requestLayout re-runs onMeasure, and invalidate schedules onDraw with the new values.
		requestLayout();
		invalidate();
	}

	private double valueToDegree(String money) {
		// Removes the suffix added in setData so that BigDecimal can parse the number.
		money = money.replace("天", "");
		if (totalValue == 0) {
			return 0;
		}
		BigDecimal totalDegree = new BigDecimal(360);
		BigDecimal total = new BigDecimal(money);
		// The degree is count·360/total, rounded half-up to 2 decimals. Example: 1 of 7 gives
		// 51.428…, which becomes 51.43.
		BigDecimal degree = total.multiply(totalDegree).divide(
				new BigDecimal(totalValue), 2, BigDecimal.ROUND_HALF_UP);
		return degree.doubleValue();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The spec size is used whatever the mode, so the chart centre follows the width given by
		// the parent.
		width = MeasureSpec.getSize(widthMeasureSpec);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int textHeight = (int) (Math.abs(fm.bottom) + Math.abs(fm.top)) + 1;
		// The height covers the ring diameter and stroke, the leader line length, two text lines,
		// arcOffset and 2·textSize of spacing.
		height = chartRadius * 2 + chartWidth + firstLineLength + textHeight * 2
				+ arcOffset + textSize * 2;
		setMeasuredDimension(width, height);
	}

}
