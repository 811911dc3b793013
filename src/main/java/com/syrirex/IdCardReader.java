/*
 * Contract for a card-recognition engine: setting it up and tuning parameters, loading a bitmap,
 * running recognition, and reading back text, field and head images, their sizes and timing
 * strings. Most operations report a TStatus.
 */
package com.syrirex;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Serializable;

public interface IdCardReader extends Serializable {
    TStatus free();

    int getHeadImageSize();

    byte[] getHeadImage();

    TengineID getCardType();

    TStatus setSupportEngine(TengineID type);

    TStatus setParam(TParam type, int value);

    String getEngineTimeKey();

    int getFieldImageSize();

    String getUseTime();

    TStatus saveImage(String filename);

    String getOcrText();

    String getExtraInfo();

    /**
     * 进行识别 返回识别结果
     */
    TStatus recognize();

    byte[] getFieldImage(TFieldID type);

    TStatus initEngine(android.content.Context context, String path);

    TStatus getCardNumState();

    TStatus loadBitmap(android.graphics.Bitmap image);

    int getParam(TParam type);

    /**
     * 执行边距判断
     */
    int judgeBankMargin(int dx, int dy, int cx, int cy);

    String getFieldText(TFieldID fid);
}
