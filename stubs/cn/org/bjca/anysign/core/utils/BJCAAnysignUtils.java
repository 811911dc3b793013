package cn.org.bjca.anysign.core.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;

/**
 * Stand-in for the handwriting core's image helper: draws the strokes of each character, scaled
 * into a box of width by height, side by side into one image.
 */
public class BJCAAnysignUtils {

    public BJCAAnysignUtils(Context context) {
    }

    public Bitmap finalBitmap(ArrayList<ScaleBitmapAndPoints> list, int width, int height, float lineWidth, int penColor) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width * list.size()), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(penColor);
        paint.setStrokeWidth(lineWidth);
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < list.size(); i++) {
            ScaleBitmapAndPoints item = list.get(i);
            float sx = width / Math.max(1f, item.width);
            float sy = height / Math.max(1f, item.height);
            for (List<PointF> stroke : item.strokes) {
                for (int j = 1; j < stroke.size(); j++) {
                    canvas.drawLine(i * width + stroke.get(j - 1).x * sx, stroke.get(j - 1).y * sy,
                            i * width + stroke.get(j).x * sx, stroke.get(j).y * sy, paint);
                }
            }
        }
        return bitmap;
    }
}
