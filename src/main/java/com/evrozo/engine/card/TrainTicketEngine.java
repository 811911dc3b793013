/*
 * Reads a train ticket from one camera frame through the IdCardReader. It copies its start,
 * number, end, time, seat, name, price, seat class and card number texts into a RecognitionResult.
 * recognize first runs a margin check on the scan rectangle, feeds the value to the overlay, and
 * recognizes only on four accepted values. recognizeSimple recognizes the whole frame directly.
 * After a successful load, both free the reader on every exit, and both overwrite the shared
 * result field at the start of each call.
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

public class TrainTicketEngine implements Recognizer {

    /**
     * Shared by both methods and reset on entry. It holds only the outcome of the call in
     * progress, or of the most recent call once that returns.
     */
    RecognitionResult result = null;

    @Override
    public RecognitionResult recognize(Bitmap bitmap, Rect compressRect,
                                       ScanOverlayView overlay, Context context, IdCardReader cardReader, EngineConfig config) {
        result = null;
        // A failed load returns null right away, before anything is held in the reader, so no free
        // is needed on this path.
        TStatus tl_res = cardReader.loadBitmap(bitmap);
        if (tl_res == TStatus.TR_FAIL) {
            DebugLog.log("engine load bitmap faild");
            return result;
        }

        // Saved only when the config asks for debug images. The name carries the millisecond time
        // and the rect edges, e.g. <millis>(0_40_640_400).jpg for a rect of 0,40,640,400.
        if (config.isSaveDebugImage())
            cardReader.saveImage(config.getSavePath() + "/" + System.currentTimeMillis() + "(" + compressRect.left
                    + "_" + compressRect.top + "_" + compressRect.right + "_" + compressRect.bottom
                    + ").jpg");

        // Passing the rect as four separate edges means a maintainer must keep the left, top,
        // right, bottom order when changing this call.
        int ret = cardReader.judgeBankMargin(compressRect.left,
                compressRect.top, compressRect.right, compressRect.bottom);

        // The overlay is updated before the value is checked, so the user gets alignment feedback
        // even on frames that are not recognized.
        overlay.setAlignmentLine(ret);

        DebugLog.log("finded ret:" + ret);

        // Any value outside these four skips recognition entirely. The method then frees the
        // reader and returns null.
        if (ret == 15 || ret == 7 || ret == 11 || ret == 13) {

            TStatus recStatus = cardReader.recognize();

            DebugLog.log("recStatus:" + recStatus);

            // A 400 status is turned into a code 400 result with no ticket fields. The reader is
            // freed before returning because this exit bypasses the shared free below.
            if (recStatus == TStatus.ERR_HTTP_RECEIVE_400) {
                result = new RecognitionResult();
                result.getInfo().setCode(400);
                result.getInfo().setMessage("信息检验失败");
                // 如果出错，则释放数据
                cardReader.free();
                return result;
            }

            // Checked ahead of the TR_OK test, so a TR_FAIL card-number state returns null even
            // when recognition itself reported TR_OK.
            if (cardReader.getCardNumState() == TStatus.TR_FAIL) {
                DebugLog.log("status check faild");
                // 如果出错，则释放数据
                cardReader.free();
                return result;
            }

            // A status other than TR_OK skips field extraction. result stays null and the shared
            // free still runs.
            if (recStatus != null && recStatus == TStatus.TR_OK) {

                // All nine field texts, the OCR text and the extra info are read before the null
                // test, so each is fetched even when the ticket is then rejected.
                String tic_start = cardReader
                        .getFieldText(TFieldID.TIC_START);
                String tic_num = cardReader
                        .getFieldText(TFieldID.TIC_NUM);
                String tic_end = cardReader.getFieldText(TFieldID.TIC_END);
                String tic_time = cardReader
                        .getFieldText(TFieldID.TIC_TIME);
                String tic_seat = cardReader
                        .getFieldText(TFieldID.TIC_SEAT);
                String tic_name = cardReader
                        .getFieldText(TFieldID.TIC_NAME);
                String tic_price = cardReader
                        .getFieldText(TFieldID.TIC_PRICE);
                String tic_seatclass = cardReader
                        .getFieldText(TFieldID.TIC_SEATCLASS);
                String tic_cardnum = cardReader
                        .getFieldText(TFieldID.TIC_CARDNUM);

                String ocrstr = cardReader.getOcrText();

                String extrainfo = cardReader.getExtraInfo();

                // The card number or the name must be non-null. For example, a ticket with only a
                // start and end station but neither of these two fields yields null.
                if (tic_cardnum != null || tic_name != null) {
                    result = new RecognitionResult();
                    // The rect is stored on every success here, unlike recognizeSimple, which
                    // stores it only under one config state.
                    result.getInfo().setRect(new int[]{compressRect.left, compressRect.top, compressRect.right, compressRect.bottom});
                    result.getInfo().setField(TFieldID.TIC_START, tic_start);
                    result.getInfo().setField(TFieldID.TIC_NUM, tic_num);
                    result.getInfo().setField(TFieldID.TIC_END, tic_end);
                    result.getInfo().setField(TFieldID.TIC_TIME, tic_time);
                    result.getInfo().setField(TFieldID.TIC_SEAT, tic_seat);
                    result.getInfo().setField(TFieldID.TIC_NAME, tic_name);
                    result.getInfo().setField(TFieldID.TIC_PRICE, tic_price);
                    result.getInfo().setField(TFieldID.TIC_SEATCLASS, tic_seatclass);
                    result.getInfo().setField(TFieldID.TIC_CARDNUM, tic_cardnum);
                    result.getInfo().setOcrText(ocrstr);
                    result.getInfo().setExtraInfo(extrainfo);
                    // The bitmap passed in is attached to the result, and code 200 marks a
                    // complete read.
                    result.setBitmap(bitmap);
                    result.getInfo().setCode(200);
                    result.getInfo().setMessage("识别完成");
                }

            }
        }

        // 释放数据
        cardReader.free();
        // Reached on success, on a skipped frame and on a non-OK status. free has already run, so
        // the result holds only the strings copied out above.
        return result;
    }

    /**
     * Recognizes the full frame without the margin gate or overlay call. Apart from a failed load,
     * it always returns a non-null result: code 200, 400 or 0.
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

        // No margin value is computed here, and the card-number state is never checked on this
        // path.
        TStatus recStatus = cardReader.recognize();

        // The 400 case is handled first, so the TR_OK branch below never sees it.
        if (recStatus == TStatus.ERR_HTTP_RECEIVE_400) {
            result = new RecognitionResult();
            result.getInfo().setCode(400);
            result.getInfo().setMessage("信息检验失败");
            // 如果出错，则释放数据
            cardReader.free();
            return result;
        }

        if (recStatus != null && recStatus == TStatus.TR_OK) {
            String tic_start = cardReader
                    .getFieldText(TFieldID.TIC_START);
            String tic_num = cardReader
                    .getFieldText(TFieldID.TIC_NUM);
            String tic_end = cardReader.getFieldText(TFieldID.TIC_END);
            String tic_time = cardReader
                    .getFieldText(TFieldID.TIC_TIME);
            String tic_seat = cardReader
                    .getFieldText(TFieldID.TIC_SEAT);
            String tic_name = cardReader
                    .getFieldText(TFieldID.TIC_NAME);
            String tic_price = cardReader
                    .getFieldText(TFieldID.TIC_PRICE);
            String tic_seatclass = cardReader
                    .getFieldText(TFieldID.TIC_SEATCLASS);
            String tic_cardnum = cardReader
                    .getFieldText(TFieldID.TIC_CARDNUM);

            String ocrstr = cardReader.getOcrText();

            String extrainfo = cardReader.getExtraInfo();

            // The same acceptance rule as recognize: the card number or the name must be non-null,
            // and empty strings are accepted.
            if (tic_cardnum != null || tic_name != null) {
                result = new RecognitionResult();
                result.getInfo().setField(TFieldID.TIC_START, tic_start);
                result.getInfo().setField(TFieldID.TIC_NUM, tic_num);
                result.getInfo().setField(TFieldID.TIC_END, tic_end);
                result.getInfo().setField(TFieldID.TIC_TIME, tic_time);
                result.getInfo().setField(TFieldID.TIC_SEAT, tic_seat);
                result.getInfo().setField(TFieldID.TIC_NAME, tic_name);
                result.getInfo().setField(TFieldID.TIC_PRICE, tic_price);
                result.getInfo().setField(TFieldID.TIC_SEATCLASS, tic_seatclass);
                result.getInfo().setField(TFieldID.TIC_CARDNUM, tic_cardnum);
                result.getInfo().setOcrText(ocrstr);
                result.getInfo().setExtraInfo(extrainfo);

                // The rectangle goes into the result only when config reports it is not
                // initialized.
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
            // Any non-OK status other than 400, including null, also ends as a code 0 result.
            result = new RecognitionResult();
            result.getInfo().setCode(0);
            result.getInfo().setMessage("识别失败");
        }

        // A single free covers the success and both failure branches; only the 400 and
        // load-failure exits return before this line.
        cardReader.free();
        return result;
    }
}
