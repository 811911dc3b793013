/*
 * Appends a half circle between two points to a Path, built from two cubic Bézier segments that
 * each cover a quarter arc. The chord is expected to be parallel to an axis: equal x values take
 * the vertical branch, and any other pair is treated as horizontal. Only cubicTo is called, so the
 * path's current point must already sit at start.
 */
package com.chinamobile.mcloud.community.util;

import android.graphics.Path;
import android.graphics.PointF;

public class DrawHelperUtils {

    /**
     * 绘制部分圆
     *
     * @param start   开始点
     * @param end     结束点
     * @param path     绘制路径
     * @param isOuter 是否外凸
     */
    public static void drawPartCircle(PointF start, PointF end, Path path, boolean isOuter) {
        // The center is the chord midpoint and the radius is half the chord length. For example,
        // start (0,0) and end (0,20) give center (0,10) and radius 10.
        PointF center = new PointF(start.x + (end.x - start.x) / 2,
                start.y + (end.y - start.y) / 2);
        float radius = (float) Math.sqrt(Math.pow(center.x - start.x, 2) + Math.pow(center.y - start.y, 2));
        // 0.55191505 is the usual control-handle ratio for approximating a quarter circle with a
        // cubic Bézier. With radius 10 the handles extend about 5.52.
        float arcCV = radius * 0.55191505F;
        // The test uses exact float equality, so a chord that is only nearly vertical falls into
        // the horizontal branch.
        if (start.x == end.x) {// 与y轴平行
            int direction = -1;// 结束点在开始点下方时为1，否则为-1
            if (end.y - start.y > 0) {
                direction = 1;
            }

            // When end is below start (direction 1), the outer arc bulges toward +x and the inner
            // arc mirrors it toward -x. Trace for start (0,0), end (0,20), outer: the first
            // segment ends at (10,10) and the second at (0,20).
            if (isOuter) {
                path.cubicTo(start.x + arcCV * direction, start.y, center.x + radius * direction,
                        center.y - arcCV * direction, center.x + radius * direction, center.y);
                path.cubicTo(center.x + radius * direction, center.y + arcCV * direction,
                        end.x + arcCV * direction, end.y, end.x, end.y);
            } else {
                path.cubicTo(start.x - arcCV * direction, start.y, center.x - radius * direction,
                        center.y - arcCV * direction, center.x - radius * direction, center.y);
                path.cubicTo(center.x - radius * direction, center.y + arcCV * direction,
                        end.x - arcCV * direction, end.y, end.x, end.y);
            }
        } else {// 与x轴平行
            int direction = -1;// 结束点在开始点右方时为1，否则为-1
            if (end.x - start.x > 0) {
                direction = 1;
            }

            // For a left-to-right chord, the outer arc bulges toward -y, which is up on screen,
            // and the inner arc bulges toward +y.
            if (isOuter) {
                path.cubicTo(start.x, start.y - arcCV * direction, center.x - arcCV * direction,
                        center.y - radius * direction, center.x, center.y - radius * direction);
                path.cubicTo(center.x + arcCV * direction, center.y - radius * direction,
                        end.x, end.y - arcCV * direction, end.x, end.y);
            } else {
                path.cubicTo(start.x, start.y + arcCV * direction, center.x - arcCV * direction,
                        center.y + radius * direction, center.x, center.y + radius * direction);
                path.cubicTo(center.x + arcCV * direction, center.y + radius * direction,
                        end.x, end.y + arcCV * direction, end.x, end.y);
            }
        }
    }
}
