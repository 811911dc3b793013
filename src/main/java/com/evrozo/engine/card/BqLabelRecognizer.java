/*
 * Reads a label number, BQ_NUM, through IdCardReader. Each call first passes the alignment
 * rectangle as left, top, width and height, and the bitmap size as the corrected image size,
 * through setParam. It then loads the bitmap, optionally saves a debug copy and runs recognition.
 * The label number, the OCR text as summary and the extra info as raw text go into a
 * RecognitionResult with status 200. recognize returns null on most failures and also checks
 * getCardNumState. recognizeSimple returns status 0 failure results and attaches the rectangle
 * only while the config is not initialized.
 */
package com.evrozo.engine.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.syrirex.IdCardReader;
import com.syrirex.TFieldID;
import com.syrirex.TParam;
import com.syrirex.TStatus;
import com.evrozo.android.cameraview.DebugLog;
import com.evrozo.android.cameraview.RecognitionResult;
import com.evrozo.android.cameraview.ScanOverlayView;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.Recognizer;

public class BqLabelRecognizer implements Recognizer {
    /**
     * Shared by both methods, reset at each entry and returned at the end.
     */
    RecognitionResult result = null;
    @Override
    public RecognitionResult recognize(Bitmap bitmap, Rect alignmentRect,ScanOverlayView scanOverlayView, Context context, IdCardReader idCardReader,EngineConfig engineConfig)
    {
        result = null;
         /* 设置识别区域*/
        idCardReader.setParam(TParam.T_SET_AREA_LEFT, alignmentRect.left);
        idCardReader.setParam(TParam.T_SET_AREA_WIDTH, alignmentRect.width());
        idCardReader.setParam(TParam.T_SET_AREA_TOP, alignmentRect.top);
        idCardReader.setParam(TParam.T_SET_AREA_HEIGHT, alignmentRect.height());
        /* 设置矫正图的宽和高*/
        idCardReader.setParam(TParam.T_SET_BQ_WIDTH, bitmap.getWidth());
        idCardReader.setParam(TParam.T_SET_BQ_HEIGHT, bitmap.getHeight());
         /* 载入待识别图片*/
        final TStatus loadStatus = idCardReader.loadBitmap(bitmap);
        // A failed load returns null without calling free.
        if (loadStatus == TStatus.TR_FAIL) {
            DebugLog.log("engine load bitmap faild");
            return result;
        }
        if(engineConfig.isSaveDebugImage()){
            // The debug name embeds the time in milliseconds and the rectangle, as
            // savePath/<millis>(left_top_right_bottom).jpg.
            idCardReader.saveImage(engineConfig.getSavePath()+"/"+System.currentTimeMillis()+"("+alignmentRect.left+"_"+alignmentRect.top+"_"+alignmentRect.right+"_"+alignmentRect.bottom+")"+".jpg");
        }
         /*  识别*/
        final TStatus recStatus = idCardReader.recognize();
        DebugLog.log("recStatus:" + recStatus);
            // An HTTP 400 status gives a status 400 result with the text 信息检验失败 and no fields.
            if (recStatus == TStatus.ERR_HTTP_RECEIVE_400) {
                result = new RecognitionResult();
                result.getInfoCollection().setStatusCode(400);
                result.getInfoCollection().setImagePath("信息检验失败");
                idCardReader.free();
                return result;
            }
            // A TR_FAIL state returns null even when recognize reported TR_OK.
            final TStatus cardNumStatus = idCardReader.getCardNumState();
            if (cardNumStatus == TStatus.TR_FAIL) {
                DebugLog.log("status check faild");
                idCardReader.free();
                return result;
            }
            // Any status other than TR_OK leaves result null.
            if (recStatus != null && recStatus == TStatus.TR_OK) {
                final TFieldID bqTemp = TFieldID.BQ_NUM;
                final String bqNum = idCardReader.getFieldText(bqTemp);
                // The summary is the reader's whole OCR text, not a text assembled from fields as
                // in the bank card recognizer.
                final String summary = idCardReader.getOcrText();
                final String rawText = idCardReader.getExtraInfo();
                // A null label number leaves result null.
                if (bqNum != null) {
                    result = new RecognitionResult();
                    result.getInfoCollection().setRect(new int[] {alignmentRect.left,alignmentRect.top,alignmentRect.right,alignmentRect.bottom});
                    result.getInfoCollection().setField(bqTemp, bqNum);
                    result.getInfoCollection().setSummary(summary);
                    result.getInfoCollection().setRawText(rawText);
                    // Only the source bitmap is set. No field image is read for labels.
                    result.setSourceBitmap(bitmap);
                    result.getInfoCollection().setStatusCode(200);
                    result.getInfoCollection().setImagePath("识别完成");
                }
            }
        // Reached by every path after a successful load that does not return early on status 400
        // or a failed state check.
        idCardReader.free();
        return result;
    }

    @Override
    public RecognitionResult recognizeSimple(Bitmap bitmap, Rect alignmentRect,ScanOverlayView scanOverlayView,Context context,IdCardReader idCardReader,EngineConfig engineConfig) {
    	// Clearing it makes a failed load return null rather than a stale result.
    	result = null;
        /* 设置识别区域*/
        idCardReader.setParam(TParam.T_SET_AREA_LEFT, alignmentRect.left);
        idCardReader.setParam(TParam.T_SET_AREA_WIDTH, alignmentRect.width());
        idCardReader.setParam(TParam.T_SET_AREA_TOP, alignmentRect.top);
        idCardReader.setParam(TParam.T_SET_AREA_HEIGHT, alignmentRect.height());
        /* 设置矫正图的宽和高*/
        idCardReader.setParam(TParam.T_SET_BQ_WIDTH, bitmap.getWidth());
        idCardReader.setParam(TParam.T_SET_BQ_HEIGHT, bitmap.getHeight());
        /* 载入待识别图片*/
        final TStatus loadStatus = idCardReader.loadBitmap(bitmap);
        if (loadStatus == TStatus.TR_FAIL) {
            DebugLog.log("engine load bitmap faild");
            return result;
        }
        if(engineConfig.isSaveDebugImage()){
            // This variant's debug file name omits the rectangle.
            idCardReader.saveImage(engineConfig.getSavePath()+"/"+System.currentTimeMillis()+".jpg");
        }
       /*  识别*/
        final TStatus recStatus = idCardReader.recognize();
        // The status 400 check comes first, and no card number state check follows on this path.
        if (recStatus == TStatus.ERR_HTTP_RECEIVE_400) {
            result = new RecognitionResult();
            result.getInfoCollection().setStatusCode(400);
            result.getInfoCollection().setImagePath("信息检验失败");
            idCardReader.free();
            return result;
        }
        // On TR_OK, the same three reads as in recognize feed the result.
        if (recStatus != null && recStatus == TStatus.TR_OK) {
            final TFieldID bqTemp = TFieldID.BQ_NUM;
            String bqNum = idCardReader.getFieldText(bqTemp);
            String summary = idCardReader.getOcrText();
            String rawText = idCardReader.getExtraInfo();
                if (bqNum != null) {
                    result = new RecognitionResult();
                    result.getInfoCollection().setField(bqTemp, bqNum);
                    result.getInfoCollection().setSummary(summary);
                    result.getInfoCollection().setRawText(rawText);
                    // The rectangle is stored only while the config reports not initialized.
                    // Otherwise getRect returns null.
                    if(!engineConfig.isInitialized()){
                        result.getInfoCollection().setRect(new int[] {alignmentRect.left,alignmentRect.top,alignmentRect.right,alignmentRect.bottom});
                    }
                    result.setSourceBitmap(bitmap);
                    result.getInfoCollection().setStatusCode(200);
                    result.getInfoCollection().setImagePath("识别完成");
                }
                else {
                    // A null label number after TR_OK becomes a status 0 result with 识别失败.
                    result = new RecognitionResult();
                    result.getInfoCollection().setStatusCode(0);
                    result.getInfoCollection().setImagePath("识别失败");
                }
        }
        else {
            // Any other status also becomes a status 0 failure result, so this method returns null
            // only when loading fails.
            result = new RecognitionResult();
            result.getInfoCollection().setStatusCode(0);
            result.getInfoCollection().setImagePath("识别失败");
        }
        // Every path after a successful load frees the reader before returning.
        idCardReader.free();
        return result;
    }
}
