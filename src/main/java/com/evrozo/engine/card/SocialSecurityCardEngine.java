/*
 * Reads a social security card from one camera frame through the IdCardReader and packs its name,
 * number, short number, period and bank number into a RecognitionResult. Both methods run in the
 * same order: load the bitmap, optionally save a debug copy, recognize, read the fields, then free
 * the reader. recognize adds a margin check against the scan rectangle, which also drives the
 * overlay's alignment line, and returns null for a skipped or rejected frame. recognizeSimple
 * skips that check and reports an ordinary miss as a result with code 0.
 */
package com.evrozo.engine.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.syrirex.IdCardReader;
import com.syrirex.TFieldID;
import com.syrirex.TStatus;
import com.evrozo.android.cameraview.DebugLog;
import com.evrozo.android.cameraview.RecognitionResult;
import com.evrozo.android.cameraview.ScanOverlayView;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.Recognizer;

public class SocialSecurityCardEngine implements Recognizer {

    /**
     * Holds the value the current call will return. Each method resets it to null on entry, so an
     * outcome from an earlier frame is not handed back by a later call.
     */
    RecognitionResult result = null;

    @Override
    public RecognitionResult recognize(Bitmap bitmap, Rect compressRect,
                                       ScanOverlayView overlay, Context context, IdCardReader cardReader, EngineConfig config) {
        result = null;
        // Only TR_FAIL counts as a load failure; any other status carries on. This exit is the
        // only one that returns without calling free.
        TStatus tl_res = cardReader.loadBitmap(bitmap);
        if (tl_res == TStatus.TR_FAIL) {
            DebugLog.log("engine load bitmap faild");
            return result;
        }

        // The debug file name joins the current millisecond time and the four rectangle edges. For
        // example, a rect of 10,20,300,200 gives <millis>(10_20_300_200).jpg under the configured
        // save path.
        if (config.isSaveDebugImage())
            cardReader.saveImage(config.getSavePath() + "/" + System.currentTimeMillis() + "(" + compressRect.left
                    + "_" + compressRect.top + "_" + compressRect.right + "_" + compressRect.bottom
                    + ").jpg");

        // The margin result goes to the overlay unchanged before it is tested, so alignment
        // feedback is shown for every loaded frame, including frames that are then skipped.
        int ret = cardReader.judgeBankMargin(compressRect.left,
                compressRect.top, compressRect.right, compressRect.bottom);

        overlay.setAlignmentLine(ret);

        DebugLog.log("finded ret:" + ret);

        // Only these four return values let recognition run. Any other value falls through to free
        // and returns null, and the caller can try the next frame.
        if (ret == 15 || ret == 7 || ret == 11 || ret == 13) {

            TStatus recStatus = cardReader.recognize();

            DebugLog.log("recStatus:" + recStatus);

            // A 400 status becomes a result with code 400 and no fields, which the caller can tell
            // apart from the null returned for other failures.
            if (recStatus == TStatus.ERR_HTTP_RECEIVE_400) {
                result = new RecognitionResult();
                result.getInfo().setCode(400);
                result.getInfo().setMessage("信息检验失败");
                // 如果出错，则释放数据
                cardReader.free();
                return result;
            }

            // The card-number state is checked before recStatus is tested for TR_OK, and only
            // TR_FAIL rejects the frame. The return value here is still null.
            if (cardReader.getCardNumState() == TStatus.TR_FAIL) {
                DebugLog.log("status check faild");
                // 如果出错，则释放数据
                cardReader.free();
                return result;
            }

            // Any status other than TR_OK (the 400 case having returned already) leaves result
            // null and falls through to free.
            if (recStatus != null && recStatus == TStatus.TR_OK) {

                String ssc_name = cardReader
                        .getFieldText(TFieldID.SSC_NAME);
                String sn_num = cardReader
                        .getFieldText(TFieldID.SSC_NUM);
                String ssc_shortnum = cardReader
                        .getFieldText(TFieldID.SSC_SHORTNUM);
                String ssc_period = cardReader
                        .getFieldText(TFieldID.SSC_PERIOD);
                String ssc_banknum = cardReader
                        .getFieldText(TFieldID.SSC_BANKNUM);

                String ocrstr = cardReader.getOcrText();

                String extrainfo = cardReader.getExtraInfo();

                // A result is built when either the name or the number is non-null. An empty
                // string passes this test, and the other three fields may be null in the result.
                if (sn_num != null || ssc_name != null) {
                    result = new RecognitionResult();
                    // In this method the rectangle is recorded on every success, as left, top,
                    // right, bottom.
                    result.getInfo().setRect(new int[]{compressRect.left, compressRect.top, compressRect.right, compressRect.bottom});
                    result.getInfo().setField(TFieldID.SSC_NAME, ssc_name);
                    result.getInfo().setField(TFieldID.SSC_NUM, sn_num);
                    result.getInfo().setField(TFieldID.SSC_SHORTNUM, ssc_shortnum);
                    result.getInfo().setField(TFieldID.SSC_PERIOD, ssc_period);
                    result.getInfo().setField(TFieldID.SSC_BANKNUM, ssc_banknum);
                    result.getInfo().setOcrText(ocrstr);
                    result.getInfo().setExtraInfo(extrainfo);
                    result.setBitmap(bitmap);
                    result.getInfo().setCode(200);
                    result.getInfo().setMessage("识别完成");
                }

            }


        }

        // 释放数据
        cardReader.free();

        return result;
    }

    /**
     * Recognizes the whole frame with no margin check and no overlay update. Of its failures, only
     * a failed load returns null.
     */
    @Override
    public RecognitionResult recognizeSimple(Bitmap bitmap, Rect rect,
                                             ScanOverlayView overlay, Context context, IdCardReader cardReader, EngineConfig config) {
        result = null;

        TStatus loadStatus = cardReader.loadBitmap(bitmap);

        if (loadStatus == TStatus.TR_FAIL) {
            DebugLog.log("engine load bitmap faild");
            return result;
        }

        if (config.isSaveDebugImage())
            cardReader.saveImage(config.getSavePath() + "/"
                    + System.currentTimeMillis() + ".jpg");

        // getCardNumState is not consulted on this path, so the outcome rests on recStatus and the
        // two key fields alone.
        TStatus recStatus = cardReader.recognize();

        if (recStatus == TStatus.ERR_HTTP_RECEIVE_400) {
            result = new RecognitionResult();
            result.getInfo().setCode(400);
            result.getInfo().setMessage("信息检验失败");
            // 如果出错，则释放数据
            cardReader.free();
            return result;
        }

        if (recStatus != null && recStatus == TStatus.TR_OK) {
            String ssc_name = cardReader
                    .getFieldText(TFieldID.SSC_NAME);
            String sn_num = cardReader
                    .getFieldText(TFieldID.SSC_NUM);
            String ssc_shortnum = cardReader
                    .getFieldText(TFieldID.SSC_SHORTNUM);
            String ssc_period = cardReader
                    .getFieldText(TFieldID.SSC_PERIOD);
            String ssc_banknum = cardReader
                    .getFieldText(TFieldID.SSC_BANKNUM);

            String ocrstr = cardReader.getOcrText();
            String extrainfo = cardReader.getExtraInfo();

            if (sn_num != null || ssc_name != null) {
                result = new RecognitionResult();

                result.getInfo().setField(TFieldID.SSC_NAME, ssc_name);
                result.getInfo().setField(TFieldID.SSC_NUM, sn_num);
                result.getInfo().setField(TFieldID.SSC_SHORTNUM, ssc_shortnum);
                result.getInfo().setField(TFieldID.SSC_PERIOD, ssc_period);
                result.getInfo().setField(TFieldID.SSC_BANKNUM, ssc_banknum);
                result.getInfo().setOcrText(ocrstr);
                result.getInfo().setExtraInfo(extrainfo);

                // The rectangle is attached only when config reports it is not initialized.
                // Otherwise the result carries no rect.
                if(!config.isInitialized()){
                    result.getInfo().setRect(new int[]{rect.left, rect.top, rect.right, rect.bottom});
                }

                result.setBitmap(bitmap);
                result.getInfo().setCode(200);
                result.getInfo().setMessage("识别完成");
            } else {
                result = new RecognitionResult();
                result.getInfo().setCode(0);
                result.getInfo().setMessage("识别失败");
            }
        } else {
            result = new RecognitionResult();
            result.getInfo().setCode(0);
            result.getInfo().setMessage("识别失败");
        }
        cardReader.free();
        return result;
    }
}
