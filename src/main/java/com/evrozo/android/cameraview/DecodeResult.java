/*
 * Holds one recognition result; infoCollection starts as an empty instance so its getter never
 * returns null, while both bitmaps stay null until subclass or same-package code sets them.
 */
package com.evrozo.android.cameraview;

import android.graphics.Bitmap;

import com.evrozo.engine.InfoCollection;

/**
 * 一次识别的结果：识别信息、整图与小图（人像或字段图）
 */
public class DecodeResult {

    protected InfoCollection infoCollection = new InfoCollection();
    protected Bitmap takeBitmap;
    protected Bitmap smallBitmap;

    public InfoCollection getInfoCollection() {
        return infoCollection;
    }

    public Bitmap getTakeBitmap() {
        return takeBitmap;
    }

    public Bitmap getSmallBitmap() {
        return smallBitmap;
    }
}
