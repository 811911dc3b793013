/*
 * Adds bitmap accessors on top of the decode result, over two inherited slots. setSourceBitmap,
 * setFullImage and setBitmap all write the full-image slot that getFullImage and getBitmap read.
 * setFieldBitmap and setHeadImage both write the small-image slot.
 */
package com.evrozo.android.cameraview;

import android.graphics.Bitmap;

import com.evrozo.engine.InfoCollection;

/**
 * 识别器返回的结果
 */
public class RecognitionResult extends DecodeResult {

    public InfoCollection getInfo() {
        return infoCollection;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        takeBitmap = bitmap;
    }

    public void setFullImage(Bitmap bitmap) {
        takeBitmap = bitmap;
    }

    public Bitmap getFullImage() {
        return takeBitmap;
    }

    public void setFieldBitmap(Bitmap bitmap) {
        smallBitmap = bitmap;
    }

    /**
     * Overwrites whatever setFieldBitmap stored, since both setters assign the same inherited
     * field.
     */
    public void setHeadImage(Bitmap bitmap) {
        smallBitmap = bitmap;
    }

    /**
     * 原始图像
     */
    public void setBitmap(Bitmap bitmap) {
        takeBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return takeBitmap;
    }
}
