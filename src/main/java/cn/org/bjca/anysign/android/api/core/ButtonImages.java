/*
 * Supplies rounded, flat-colored drawables for four signing buttons, each with a normal and a
 * darker pressed shade, and exposes the cropped drawing from the DrawView it wraps.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 按钮的常态 / 按下图片，以及书写区的图像缓冲
 */
class ButtonImages {

    private final DrawView drawView;

    ButtonImages(DrawView drawView) {
        this.drawView = drawView;
    }

    /**
     * A new drawable per call, so no two buttons or states share one; the 12 is a radius in
     * pixels.
     */
    private static Drawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(12);
        return drawable;
    }

    Drawable getOK() {
        return shape(Color.rgb(46, 125, 50));
    }

    Drawable getOKP() {
        return shape(Color.rgb(27, 94, 32));
    }

    Drawable getEraser() {
        return shape(Color.rgb(251, 140, 0));
    }

    Drawable getEraserP() {
        return shape(Color.rgb(230, 81, 0));
    }

    Drawable getCancel() {
        return shape(Color.rgb(117, 117, 117));
    }

    Drawable getCancelP() {
        return shape(Color.rgb(66, 66, 66));
    }

    Drawable getDelete() {
        return shape(Color.rgb(198, 40, 40));
    }

    Drawable getDeleteP() {
        return shape(Color.rgb(142, 0, 0));
    }

    /**
     * 书写区有笔迹时为其图像
     */
    Bitmap getBitmapBuffer() {
        // Null when nothing has been written since the last clear, so callers can tell an empty
        // pad from a blank image.
        return drawView.hasStrokes() ? drawView.getFixedBitmap() : null;
    }
}
