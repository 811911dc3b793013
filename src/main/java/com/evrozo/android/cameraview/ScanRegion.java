/*
 * Holds an image size and the scan rectangle inside it in final fields, and returns the same
 * references that were passed in.
 */
package com.evrozo.android.cameraview;

import android.graphics.Rect;

/**
 * 识别区域：图像大小与其中的扫描框
 */
public class ScanRegion {

    private final PhotoSize size;
    private final Rect scanRect;

    public ScanRegion(PhotoSize size, Rect scanRect) {
        this.size = size;
        this.scanRect = scanRect;
    }

    public PhotoSize getSize() {
        return size;
    }

    public Rect getScanRect() {
        return scanRect;
    }
}
