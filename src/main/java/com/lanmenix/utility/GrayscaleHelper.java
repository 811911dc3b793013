/*
 * Turns an activity's whole window gray when a flag read through LoginHelper from the index
 * static-resource response equals "1"; otherwise the window is left as it is.
 */
package com.lanmenix.utility;

import android.app.Activity;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

public class GrayscaleHelper {
    public static void applyGrayscale(Activity activity) {
        LoginHelper api = new LoginHelper(activity);
        String isGrayscale = api.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic", "tbsfzh_id");
        if ("1".equals(isGrayscale)) {
            Paint paint = new Paint();
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 reduces every color to its luminance, and drawing the decor view
            // through a hardware layer with this paint filters everything in the window.
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            paint.setColorFilter(filter);
            activity.getWindow().getDecorView()
                    .setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
    }

}
