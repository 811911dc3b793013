/*
 * Common contract for the card engines. Both methods take a camera bitmap, an alignment rectangle,
 * an overlay, a context, the native reader and the config, and return a RecognitionResult. The
 * implementations shown sometimes return null.
 */
package com.evrozo.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.syrirex.IdCardReader;
import com.evrozo.android.cameraview.RecognitionResult;
import com.evrozo.android.cameraview.ScanOverlayView;

public interface Recognizer {
   RecognitionResult recognize(Bitmap bitmap, Rect alignmentRect, ScanOverlayView scanOverlayView, Context context, IdCardReader idCardReader,EngineConfig engineConfig);
   RecognitionResult recognizeSimple(Bitmap bitmap, Rect alignmentRect,ScanOverlayView scanOverlayView,Context context, IdCardReader idCardReader,EngineConfig engineConfig);
}
