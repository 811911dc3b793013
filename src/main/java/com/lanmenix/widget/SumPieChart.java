/*
 * Draws a ring-shaped pie chart whose slices are sized by the absolute values of numeric strings
 * given to setData, and labels each slice with its value and name at the view's left or right
 * edge. setData stores the arrays plus sign-stripped copies and asks for layout and a redraw.
 * onMeasure fixes the height from the ring and text sizes. onDraw sums the magnitudes, then for
 * each slice draws its arc, a dot just outside the ring at the slice's middle angle, a bent leader
 * line to the edge and two lines of text. The last leader position is kept in fields from one
 * slice to the next, so labels that would land close together are pushed apart.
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
import com.lanmenix.logger.Logger;
import com.lanmenix.utility.LoginHelper;

import java.math.BigDecimal;

public class SumPieChart extends View{
    /**
     * Degrees-to-radians factor, used by getCoordinate before calling Math.cos and Math.sin.
     */
    private static final double DP = 0.017453292519943295D;
    private int width;
    private int height;
    /**
     * Indexed by slice position in drawChart, so it needs at least as many entries as there are
     * values.
     */
    private int[] mColors;
    private String[] typeNames;
    private String[] values;
    /**
     * Values with every "-" removed, so slice sizes use magnitudes while the labels still show the
     * original strings.
     */
    private String[] plusValues;
    private int chartRadius;    // 饼图半径
    private int chartWidth;     // 饼图宽度
    private int cx;             // 饼图圆心X
    private int cy;             // 饼图圆心Y
    private Paint textPaint;
    private Paint chartPaint;

    private Paint linePaint;
    private Paint circlePaint;      // 绘制圆点的画笔
    private int circlePadding;      // 圆点相比饼图的半径+多少
    private int circleRaidus;       // 代表圆点的圆半径
    private RectF rectF;
    private int arcOffset;          // 使饼图每块隔开 数值代表隔开几度
    private BigDecimal totalValue;  // 饼图总数字

    public SumPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        int radius = LoginHelper.dpToPx(context, 55);
        this.chartRadius = radius;
        radius = LoginHelper.dpToPx(context, 35);
        this.chartWidth = radius;
        radius = LoginHelper.dpToPx(context, 30);
        this.circlePadding = radius;
        radius = LoginHelper.dpToPx(context, 3);
        this.circleRaidus = radius;
        radius = LoginHelper.dpToPx(context, 1);
        this.arcOffset = radius;
        radius = LoginHelper.dpToPx(context, 45);
        this.firstLineLength = radius;
        // textSize must be set before initPaint runs on the next lines, because initPaint copies
        // it into textPaint.
        this.textSize = LoginHelper.spToPx(context, 12);
        this.lineYPosition = 0;
        this.lineXPosition = 0;

        this.rectF = new RectF();

        this.initPaint(context);

        this.mColors = this.getResources().getIntArray(R.array.chart_colors);
    }

    private void initPaint(Context context) {
        Paint paint = new Paint();
        this.textPaint = paint;
        Paint chartPaint = new Paint();
        this.chartPaint = chartPaint;
        chartPaint = new Paint();
        this.linePaint = chartPaint;
        chartPaint = new Paint();
        this.circlePaint = chartPaint;

        chartPaint = this.chartPaint;
        boolean bl = true;
        chartPaint.setAntiAlias(bl);
        chartPaint = this.linePaint;
        chartPaint.setAntiAlias(bl);
        chartPaint = this.circlePaint;
        chartPaint.setAntiAlias(bl);

        this.linePaint.setStrokeWidth(LoginHelper.dpToPx(context, 0.7f));

        // paint颜色要经常更改，这里设为灰色
        textPaint.setColor(Color.rgb(102, 102, 102));
        textPaint.setAntiAlias(bl);
        // With STROKE style and useCenter false, each drawArc paints a band chartWidth wide,
        // centred on the circle of radius chartRadius.
        this.chartPaint.setStrokeWidth((float) this.chartWidth);
        this.chartPaint.setStyle(Paint.Style.STROKE);
        this.textPaint.setTextSize((float) this.textSize);
    }


    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawChart(canvas);
    }

    private void drawChart(Canvas canvas) {
        int i = 0;
        // Draws nothing unless both arrays are non-empty and hold at most nine entries each.
        if (this.typeNames != null && this.values != null && this.typeNames.length != 0
                && this.values.length != 0 && this.typeNames.length <= 9 && this.values.length <= 9) {
            this.totalValue();
            cx = width / 2;
            cy = height / 2;
            float startAngle = 0;
            float sweepAngle = 0;
            rectF.set(cx - chartRadius, cy - chartRadius, cx + chartRadius, cy + chartRadius);

            while (i < values.length) {
                chartPaint.setColor(mColors[i]);
                circlePaint.setColor(mColors[i]);
                linePaint.setColor(mColors[i]);
                // The last slice takes whatever angle is left up to 360, so rounding in
                // valueToDegree cannot leave a gap at the end of the ring.
                sweepAngle = (i == values.length - 1) ? 360 - startAngle : (float) valueToDegree(plusValues[i]);
                drawArc(canvas, startAngle, sweepAngle + arcOffset);
                // The post-increment passes the current index before the loop advances it.
                drawPoint(canvas, startAngle, sweepAngle, i++);
                startAngle += sweepAngle;
            }

            chartPaint.setColor(mColors[0]);
            // startAngle is now 360, so this short arc repaints the start of the ring in the first
            // slice's colour, over the tail of the last slice's widened arc.
            drawArc(canvas, startAngle, arcOffset * 2);
        }
    }

    private void drawArc(Canvas canvas, float startAngle, float sweepAngle){
        canvas.drawArc(rectF, startAngle, sweepAngle, false, chartPaint);
    }

    // 直接存入值X轴坐标 Y轴坐标
    private float lineYPosition = 0;
    private float lineXPosition = 0;

    private void drawLine(Canvas canvas, float[] circlePoint, float startAngle, float sweepAngle, int i){
        // The leader ends firstLineLength beyond the ring radius, on the same middle angle as the
        // dot.
        float[] points = getCoordinate(firstLineLength, startAngle, sweepAngle);
        // 修改经过判断之后的直线y轴坐标
        setLinePosition(points);
        //直线的x轴坐标
        lineXPosition = points[0];
        Logger.d("(" + circlePoint[0] + ", " + circlePoint[1] + ") -> (" + points[0] + ", " + lineYPosition + ")");
        canvas.drawLine(circlePoint[0], circlePoint[1], points[0], lineYPosition , linePaint);

        // circlePoint[2] is the sign of the cosine, so leaders on the left half run to x 0 and
        // leaders on the right half run to the view width.
        int endX = (circlePoint[2] < 0) ? 0 : this.width;

        // 绘制水平线
        canvas.drawLine(points[0], lineYPosition, endX, lineYPosition, linePaint);

        // 这个方法drawText已经经过处理，不需要再加上了。
        drawText(canvas, values[i], lineYPosition, circlePoint[2], 1);
        drawText(canvas, typeNames[i], lineYPosition, circlePoint[2], -1);
    }

    // 判断直线的Y轴坐标 不要相差太近
    private void setLinePosition(float[] points) {
        // Uses the point's own y when there is no earlier line, or when the earlier line is more
        // than chartRadius away along either axis.
        if (lineXPosition == 0
                || !((Math.abs(lineXPosition - points[0]) <= chartRadius)
                && (Math.abs(lineYPosition - points[1]) <= chartRadius)) ){
            lineYPosition = points[1];
            return;
        }

        // 在(width/2) -- (width) 这个范围之内的
        if (points[0] > (width/2) ){
            // On the right half the labels move downward. Example with textSize 36: a previous y
            // of 500 and a new y of 520 differ by less than 72, so y becomes 500 + 108 = 608.
            if (points[1] > lineYPosition
                    && points[1] - lineYPosition >= 2 * textSize){
                lineYPosition = points[1];
            }else {
                lineYPosition += 3 * textSize;
            }
        }else {
            if (points[1] < lineYPosition
                    && lineYPosition - points[1] >= 2 * textSize){
                lineYPosition = points[1];
            }else {
                lineYPosition -= 3 * textSize;
            }
        }
    }

    private int firstLineLength;
    private void drawPoint(Canvas canvas, float startAngle, float sweepAngle, int i){
        float[] circlepoint = getCoordinate(circlePadding, startAngle, sweepAngle);
        canvas.drawCircle(circlepoint[0], circlepoint[1], circleRaidus, circlePaint);

        drawLine(canvas, circlepoint, startAngle, sweepAngle, i);
    }

    // 已经知道饼图半径，在360度范围内分成值sweepAngle对应的弧度
    private float[] getCoordinate(float padding, float startAngle, float sweepAngle) {
        // 取扇形中线所在的角度（弧度）
        double angle = (sweepAngle / 2 + startAngle) * DP;

        // The dot and the leader end both lie on the ring radius plus the given padding.
        float r = padding + chartRadius;

        float[] coordinate = new float[3];

        // 以弧度和半径为参数求第一侧的点和中心点在x轴方向上的距离，加上圆点中心的x坐标，就是点的x坐标，y同理。
        // 这里x点坐标只关注是否在中心点左侧。

        coordinate[0] = (float) (cx + r * Math.cos(angle));
        // Canvas y grows downward, so a positive sine puts the point below the centre and the
        // angles run clockwise.
        coordinate[1] = (float) (cy + r * Math.sin(angle));
        // Gives 1 for points right of the centre and -1 for points left of it.
        coordinate[2] = (float)(Math.cos(angle) / Math.abs(Math.cos(angle)));
        return coordinate;
    }

    private int textSize;
    private void drawText(Canvas canvas, String text, float lineYPosition, float lineXPosition, int isUp){
        float width, height;
        // Left-side text starts at x 0, and right-side text is right-aligned by measuring its
        // width.
        width = (lineXPosition < 0) ? 0 : (this.width - this.textPaint.measureText(text));

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Below the line, the baseline drops by the font's top extent; above the line, it rises by
        // the bottom extent so the text sits on the line.
        height = (isUp < 0) ? (lineYPosition + Math.abs(fm.top))
                : (lineYPosition - Math.abs(fm.bottom));
        canvas.drawText(text, width, height, textPaint);
    }

    public void setData(String[] typeNames, String[] values) {
        this.typeNames = typeNames;
        this.values = values;
        // Each entry of values must be non-null here.
        plusValues = new String[values.length];

        for (int i = 0; i < plusValues.length;i++){
            plusValues[i] = values[i].replace("-","");
        }

        this.requestLayout();
        this.invalidate();
    }

    private void totalValue() {
        this.totalValue = new BigDecimal(0);
        String[] v = this.plusValues;
        int length = v.length;

        for (int index = 0; index < length; ++index) {
            String s = v[index];
            // A string that is not a plain decimal number makes the BigDecimal constructor throw
            // while the view is drawing.
            this.totalValue = this.totalValue.add(new BigDecimal(s));
        }
    }

    /**
     * 根据实际值计算应占的度数
     */
    private double valueToDegree(String value) {
        // Scale 2, rounding mode 4 (half up): 1 of a total of 7 gives 360/7 = 51.43 degrees. A
        // zero total gives 0 degrees, so the last entry takes the whole ring.
        if (this.totalValue.signum() == 0) {
            return 0;
        }
        return (new BigDecimal(value)).multiply(new BigDecimal(360)).divide(this.totalValue, 2,
                4).doubleValue();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width follows the parent's spec. The height is computed and does not look at
        // heightMeasureSpec.
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Adding 1 after the truncating cast rounds the font height up.
        int fontHeight = (int)(Math.abs(fm.top) + Math.abs(fm.bottom)) + 1;
        // The diameter plus the stroke width covers the whole band, and the rest leaves room for
        // the leader and two lines of text.
        this.height = this.chartRadius * 2 + this.chartWidth + this.firstLineLength + fontHeight * 2 + this.arcOffset + this.textSize * 2;
        this.setMeasuredDimension(this.width, this.height);
    }
}
