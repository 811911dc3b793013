/*
 * Reads a vehicle license from one camera frame through the IdCardReader and copies twenty-one DP_
 * field texts, plus OCR text and extra info, into a RecognitionResult. recognize gates recognition
 * on a margin check of the scan rectangle and reports its value to the overlay. It then requires
 * recStatus and the card-number state to be exactly TR_OK and the plate number to be non-empty,
 * returning null otherwise. recognizeSimple recognizes without the gate or the card-number check,
 * needs only a non-null plate, and reports a miss as code 0. Both methods overwrite the shared
 * result field on entry.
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

public class VehicleLicenseEngine implements Recognizer {

    /**
     * Written by both methods and reset to null at the start of each. After a call returns, it
     * holds the same reference that call returned.
     */
    RecognitionResult result = null;

    @Override
    public RecognitionResult recognize(Bitmap bitmap, Rect compressRect,
                                       ScanOverlayView overlay, Context context, IdCardReader cardReader, EngineConfig config) {
        result = null;
        // Only TR_FAIL aborts the load. A null or other status proceeds to recognition, and this
        // exit returns without calling free.
        TStatus loadStatus = cardReader.loadBitmap(bitmap);
        if (loadStatus == TStatus.TR_FAIL) {
            DebugLog.log("engine load bitmap faild");
            return result;
        }

        // The debug image name records the millisecond time and the rect edges. For example, left
        // 5, top 60, right 635, bottom 420 gives <millis>(5_60_635_420).jpg in the configured save
        // path.
        if (config.isSaveDebugImage())
            cardReader.saveImage(config.getSavePath() + "/" + System.currentTimeMillis() + "(" + compressRect.left
                    + "_" + compressRect.top + "_" + compressRect.right + "_" + compressRect.bottom
                    + ").jpg");

        // The margin value is computed from the same rect that is later stored in the result, so
        // both describe the same region of the frame.
        int ret = cardReader.judgeBankMargin(compressRect.left,
                compressRect.top, compressRect.right, compressRect.bottom);

        // The overlay receives the raw margin value on every loaded frame, before any acceptance
        // test.
        overlay.setAlignmentLine(ret);

        DebugLog.log("finded ret:" + ret);

        // Only these four values allow recognition. Every other value goes to the final free and
        // returns null.
        if (ret == 15 || ret == 7 || ret == 11 || ret == 13) {

            TStatus recStatus = cardReader.recognize();

            DebugLog.log("recStatus:" + recStatus);

            // A 400 status yields a result with code 400 and no vehicle fields, freeing the reader
            // first because this path returns early.
            if (recStatus == TStatus.ERR_HTTP_RECEIVE_400) {
                result = new RecognitionResult();
                result.getInfo().setCode(400);
                result.getInfo().setMessage("信息检验失败");
                // 如果出错，则释放数据
                cardReader.free();
                return result;
            }

            // Stricter than the other card engines: null or any status other than TR_OK frees the
            // reader and returns null before the card-number state is read.
            if (recStatus == null || recStatus != TStatus.TR_OK) {
                cardReader.free();
                return result;
            }

            // The card-number state is read only after recognition succeeded.
            TStatus status = cardReader.getCardNumState();

            // Here the state must be exactly TR_OK; null or any other value rejects the frame. The
            // other card engines reject only TR_FAIL.
            if (status == null || status != TStatus.TR_OK) {
                cardReader.free();
                return result;
            }

            // Ten DP_ fields and eleven DP_B_ fields are read in a fixed order. Each is fetched
            // before the plate check, so all are queried even for a frame that is then rejected.
            String dp_plateno = cardReader
                    .getFieldText(TFieldID.DP_PLATENO);

            String dp_type = cardReader.getFieldText(TFieldID.DP_TYPE);

            String dp_owner = cardReader.getFieldText(TFieldID.DP_OWNER);

            String dp_address = cardReader
                    .getFieldText(TFieldID.DP_ADDRESS);

            String dp_usecharacter = cardReader
                    .getFieldText(TFieldID.DP_USECHARACTER);

            String dp_model = cardReader.getFieldText(TFieldID.DP_MODEL);

            String dp_vin = cardReader.getFieldText(TFieldID.DP_VIN);

            String dp_engineno = cardReader
                    .getFieldText(TFieldID.DP_ENGINENO);

            String dp_registerdate = cardReader
                    .getFieldText(TFieldID.DP_REGISTER_DATE);

            String dp_issuedate = cardReader
                    .getFieldText(TFieldID.DP_ISSUE_DATE);

            String dp_b_platenum = cardReader
                    .getFieldText(TFieldID.DP_B_PLATENUM);

            String dp_b_serial = cardReader
                    .getFieldText(TFieldID.DP_B_SERIAL);

            String dp_b_passenger = cardReader
                    .getFieldText(TFieldID.DP_B_PASSENGER);

            String dp_b_grossmass = cardReader
                    .getFieldText(TFieldID.DP_B_GROSSMASS);

            String dp_b_curbweight = cardReader
                    .getFieldText(TFieldID.DP_B_CURBWEIGHT);

            String dp_b_load = cardReader
                    .getFieldText(TFieldID.DP_B_LOAD);

            String dp_b_gagarite = cardReader
                    .getFieldText(TFieldID.DP_B_GAGARITE);

            String dp_b_tractionmass = cardReader
                    .getFieldText(TFieldID.DP_B_TRACTIONMASS);

            String dp_b_remark = cardReader
                    .getFieldText(TFieldID.DP_B_REMARK);

            String dp_b_recode = cardReader
                    .getFieldText(TFieldID.DP_B_RECODE);

            String dp_b_barnum = cardReader
                    .getFieldText(TFieldID.DP_B_BARNUM);

            // The OCR text and extra info are read here so they can be attached alongside the
            // individual fields.
            String ocrstr = cardReader.getOcrText();

            String extrainfo = cardReader.getExtraInfo();

            // The plate number is the only required field here: null or an empty string frees the
            // reader and returns null. For example, a frame with owner and VIN but an empty plate
            // yields nothing.
            if(dp_plateno ==null || "".equals(dp_plateno)){
                cardReader.free();
                return result;
            }

            // Past the plate check, the result is always built. Every other field is copied as
            // returned, null or empty included.
            result = new RecognitionResult();

            // The rect is stored in left, top, right, bottom order on every success from this
            // method.
            result.getInfo().setRect(new int[]{compressRect.left, compressRect.top, compressRect.right, compressRect.bottom});
            result.getInfo().setField(TFieldID.DP_PLATENO, dp_plateno);
            result.getInfo().setField(TFieldID.DP_TYPE, dp_type);
            result.getInfo().setField(TFieldID.DP_OWNER, dp_owner);
            result.getInfo().setField(TFieldID.DP_ADDRESS, dp_address);
            result.getInfo().setField(TFieldID.DP_USECHARACTER, dp_usecharacter);
            result.getInfo().setField(TFieldID.DP_MODEL, dp_model);
            result.getInfo().setField(TFieldID.DP_VIN, dp_vin);
            result.getInfo().setField(TFieldID.DP_ENGINENO, dp_engineno);
            result.getInfo().setField(TFieldID.DP_REGISTER_DATE, dp_registerdate);
            result.getInfo().setField(TFieldID.DP_ISSUE_DATE, dp_issuedate);
            result.getInfo().setField(TFieldID.DP_B_PLATENUM, dp_b_platenum);
            result.getInfo().setField(TFieldID.DP_B_SERIAL, dp_b_serial);
            result.getInfo().setField(TFieldID.DP_B_PASSENGER, dp_b_passenger);
            result.getInfo().setField(TFieldID.DP_B_GROSSMASS, dp_b_grossmass);
            result.getInfo().setField(TFieldID.DP_B_CURBWEIGHT, dp_b_curbweight);
            result.getInfo().setField(TFieldID.DP_B_LOAD, dp_b_load);
            result.getInfo().setField(TFieldID.DP_B_GAGARITE, dp_b_gagarite);
            result.getInfo().setField(TFieldID.DP_B_TRACTIONMASS, dp_b_tractionmass);
            result.getInfo().setField(TFieldID.DP_B_REMARK, dp_b_remark);
            result.getInfo().setField(TFieldID.DP_B_RECODE, dp_b_recode);
            result.getInfo().setField(TFieldID.DP_B_BARNUM, dp_b_barnum);
            result.getInfo().setOcrText(ocrstr);
            result.getInfo().setExtraInfo(extrainfo);
            // The input bitmap is attached with code 200 so the caller receives both the image and
            // its parsed fields.
            result.setBitmap(bitmap);
            result.getInfo().setCode(200);
            result.getInfo().setMessage("识别完成");

        }
        // 释放数据
        cardReader.free();
        // Reached on a success and on a skipped margin value. The reader has been freed on both,
        // and result is null in the skipped case.
        return result;
    }

    /**
     * Recognizes the whole frame without the margin gate, the overlay update or the card-number
     * check. Any failure after a good load returns a result with code 0 or 400 instead of null.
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

        // In this method the debug file name holds only the millisecond time, since no rectangle
        // is checked here.
        if (config.isSaveDebugImage())
            cardReader.saveImage(config.getSavePath() + "/"
                    + System.currentTimeMillis() + ".jpg");

        // Recognition runs straight after loading, with no alignment condition before it.
        TStatus recStatus = cardReader.recognize();
        // A 400 status returns a code 400 result after freeing, before any fields are read.
        if (recStatus == TStatus.ERR_HTTP_RECEIVE_400) {
            result = new RecognitionResult();
            result.getInfo().setCode(400);
            result.getInfo().setMessage("信息检验失败");
            // 如果出错，则释放数据
            cardReader.free();
            return result;
        }

        // Only TR_OK leads to field extraction. null and every other status drop to the code 0
        // branch at the end.
        if (recStatus != null && recStatus == TStatus.TR_OK) {
            String dp_plateno = cardReader
                    .getFieldText(TFieldID.DP_PLATENO);

            String dp_type = cardReader.getFieldText(TFieldID.DP_TYPE);

            String dp_owner = cardReader.getFieldText(TFieldID.DP_OWNER);

            String dp_address = cardReader
                    .getFieldText(TFieldID.DP_ADDRESS);

            String dp_usecharacter = cardReader
                    .getFieldText(TFieldID.DP_USECHARACTER);

            String dp_model = cardReader.getFieldText(TFieldID.DP_MODEL);

            String dp_vin = cardReader.getFieldText(TFieldID.DP_VIN);

            String dp_engineno = cardReader
                    .getFieldText(TFieldID.DP_ENGINENO);

            String dp_registerdate = cardReader
                    .getFieldText(TFieldID.DP_REGISTER_DATE);

            String dp_issuedate = cardReader
                    .getFieldText(TFieldID.DP_ISSUE_DATE);

            String dp_b_platenum = cardReader
                    .getFieldText(TFieldID.DP_B_PLATENUM);

            String dp_b_serial = cardReader
                    .getFieldText(TFieldID.DP_B_SERIAL);

            String dp_b_passenger = cardReader
                    .getFieldText(TFieldID.DP_B_PASSENGER);

            String dp_b_grossmass = cardReader
                    .getFieldText(TFieldID.DP_B_GROSSMASS);

            String dp_b_curbweight = cardReader
                    .getFieldText(TFieldID.DP_B_CURBWEIGHT);

            String dp_b_load = cardReader
                    .getFieldText(TFieldID.DP_B_LOAD);

            String dp_b_gagarite = cardReader
                    .getFieldText(TFieldID.DP_B_GAGARITE);

            String dp_b_tractionmass = cardReader
                    .getFieldText(TFieldID.DP_B_TRACTIONMASS);

            String dp_b_remark = cardReader
                    .getFieldText(TFieldID.DP_B_REMARK);

            String dp_b_recode = cardReader
                    .getFieldText(TFieldID.DP_B_RECODE);

            String dp_b_barnum = cardReader
                    .getFieldText(TFieldID.DP_B_BARNUM);

            String ocrstr = cardReader.getOcrText();

            String extrainfo = cardReader.getExtraInfo();

            // Looser than recognize: only a null plate is rejected, so an empty plate string still
            // produces a code 200 result.
            if (dp_plateno != null) {
                result = new RecognitionResult();
                result.getInfo().setField(TFieldID.DP_PLATENO, dp_plateno);
                result.getInfo().setField(TFieldID.DP_TYPE, dp_type);
                result.getInfo().setField(TFieldID.DP_OWNER, dp_owner);
                result.getInfo().setField(TFieldID.DP_ADDRESS, dp_address);
                result.getInfo().setField(TFieldID.DP_USECHARACTER, dp_usecharacter);
                result.getInfo().setField(TFieldID.DP_MODEL, dp_model);
                result.getInfo().setField(TFieldID.DP_VIN, dp_vin);
                result.getInfo().setField(TFieldID.DP_ENGINENO, dp_engineno);
                result.getInfo().setField(TFieldID.DP_REGISTER_DATE, dp_registerdate);
                result.getInfo().setField(TFieldID.DP_ISSUE_DATE, dp_issuedate);
                result.getInfo().setField(TFieldID.DP_B_PLATENUM, dp_b_platenum);
                result.getInfo().setField(TFieldID.DP_B_SERIAL, dp_b_serial);
                result.getInfo().setField(TFieldID.DP_B_PASSENGER, dp_b_passenger);
                result.getInfo().setField(TFieldID.DP_B_GROSSMASS, dp_b_grossmass);
                result.getInfo().setField(TFieldID.DP_B_CURBWEIGHT, dp_b_curbweight);
                result.getInfo().setField(TFieldID.DP_B_LOAD, dp_b_load);
                result.getInfo().setField(TFieldID.DP_B_GAGARITE, dp_b_gagarite);
                result.getInfo().setField(TFieldID.DP_B_TRACTIONMASS, dp_b_tractionmass);
                result.getInfo().setField(TFieldID.DP_B_REMARK, dp_b_remark);
                result.getInfo().setField(TFieldID.DP_B_RECODE, dp_b_recode);
                result.getInfo().setField(TFieldID.DP_B_BARNUM, dp_b_barnum);
                result.getInfo().setOcrText(ocrstr);
                result.getInfo().setExtraInfo(extrainfo);

                // The rectangle is added only when config reports it is not initialized. Otherwise
                // the result has no rect.
                if(!config.isInitialized()){
                    result.getInfo().setRect(new int[]{rect.left, rect.top, rect.right, rect.bottom});
                }

                result.setBitmap(bitmap);
                result.getInfo().setCode(200);
                result.getInfo().setMessage("识别完成");
            } else {
                // Recognition succeeded but returned a null plate, so this is reported with code 0
                // like any other miss.
                result = new RecognitionResult();
                result.getInfo().setCode(0);
                result.getInfo().setMessage("识别失败");
            }
        } else {
            // A non-OK status, null included, becomes a code 0 result. The shared free below still
            // runs.
            result = new RecognitionResult();
            result.getInfo().setCode(0);
            result.getInfo().setMessage("识别失败");
        }
        // One free serves the success and both code 0 branches. The 400 and load-failure exits
        // return before reaching it.
        cardReader.free();
        return result;
    }
}
