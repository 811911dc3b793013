/*
 * Immutable width and height pair; toString joins them with an x, so width 640 and height 480
 * prints "640x480".
 */
package com.evrozo.android.cameraview;

/**
 * 图像宽高
 */
public class PhotoSize {

    private final int width;
    private final int height;

    public PhotoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
