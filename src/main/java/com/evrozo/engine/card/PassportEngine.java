/*
 * Reads passport fields from a camera frame through the caller's IdCardReader, following the same
 * order as the identity-card engine: load, recognize, read fields, free. recognize first runs
 * judgeBankMargin over the ROI, shows the code on the ScanOverlayView, and recognizes only for a
 * fixed set of codes, returning null on every rejection. recognizeSimple recognizes straight away
 * and, once the bitmap loads, returns a result with status 200, 400 or 0. No head image or card
 * type is extracted, and the full image is always the input bitmap.
 */
package com.evrozo.engine.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.syrirex.IdCardReader;
import com.syrirex.TFieldID;
import com.syrirex.TStatus;
import com.evrozo.android.cameraview.DebugLog;
import com.evrozo.android.cameraview.RecognizeResult;
import com.evrozo.android.cameraview.ScanOverlayView;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.Recognizer;

public class PassportEngine implements Recognizer {

    /**
     * Reset at the start of each call and left holding that call's return value, which may be
     * null.
     */
    RecognizeResult result = null;

    /**
     * It returns null when loading fails, the margin code is not accepted, getCardNumState reports
     * TR_FAIL, recognize is not TR_OK, or the passport number or name is missing. Only a 400
     * status yields a non-null failure result.
     */
    @Override
	public RecognizeResult recognize(Bitmap fullBmp, Rect ROI, ScanOverlayView scanOverlayView,
                                     Context context, IdCardReader idCardReader, EngineConfig config) {
        result = null;

        TStatus bloadBitmap = idCardReader.loadBitmap(fullBmp);
        if (bloadBitmap == TStatus.TR_FAIL) {
            DebugLog.log("engine load bitmap faild");
            return result;
        }

        if (config.isSaveDebugImage()) {
            // The file name is the timestamp followed by the ROI edges, for example
            // savePath/1000(0_0_640_480).jpg.
            idCardReader.saveImage(config.getSavePath() + "/" + System.currentTimeMillis()
                    + "(" + ROI.left + "_" + ROI.top + "_" + ROI.right + "_" + ROI.bottom + ")" + ".jpg");
        }


            // There is no blur pre-check here; this single margin code both drives the alignment
            // line and decides whether recognition runs.
            int isValid = idCardReader.judgeBankMargin(ROI.left, ROI.top, ROI.right, ROI.bottom);
            scanOverlayView.setAlignmentLine(isValid);
            DebugLog.log("finded ret:" + isValid);
            // This accepted set differs from the identity-card engine's. Codes 15, 7, 11 and 13 go
            // on, so 31 is rejected here and the method returns null.
            if (isValid == 15 || isValid == 7 || isValid == 11 || isValid == 13 ) {

                TStatus recStatus = idCardReader.recognize();
                DebugLog.log("recStatus:" + recStatus);
                // A 400 status gives status code 400 and a message, and the reader is freed before
                // the early return.
                if (recStatus == TStatus.ERR_HTTP_RECEIVE_400) {
                    result = new RecognizeResult();
                    result.getInfo().setStatusCode(400);
                    result.getInfo().setImagePath("信息检验失败");
                    idCardReader.free();
                    return result;
                }

                // Tested ahead of recStatus, so TR_FAIL here returns null even after a successful
                // recognize.
                TStatus status = idCardReader.getCardNumState();
                if (status == TStatus.TR_FAIL) {
                    DebugLog.log("status check faild");
                    idCardReader.free();
                    return result;
                }

                if (recStatus != null && recStatus == TStatus.TR_OK) {

                    // All eleven fields are read while the reader still holds this frame, before
                    // free runs at the end.
                    String passportNo = idCardReader.getFieldText(TFieldID.PAS_PASNO);
                    String name = idCardReader.getFieldText(TFieldID.PAS_NAME);
                    String sex = idCardReader.getFieldText(TFieldID.PAS_SEX);
                    String idNumber = idCardReader.getFieldText(TFieldID.PAS_IDCARDNUM);
                    String birth = idCardReader.getFieldText(TFieldID.PAS_BIRTH);
                    String birthPlace = idCardReader.getFieldText(TFieldID.PAS_PLACE_BIRTH);
                    String dateIssue = idCardReader.getFieldText(TFieldID.PAS_DATE_ISSUE);
                    String dateExpiry = idCardReader.getFieldText(TFieldID.PAS_DATE_EXPIRY);
                    String PlaceIssue = idCardReader.getFieldText(TFieldID.PAS_PLACE_ISSUE);
                    String NationName = idCardReader.getFieldText(TFieldID.PAS_NATION_NAME);
                    String machineRCode = idCardReader.getFieldText(TFieldID.PAS_MACHINE_RCODE);

                    String summary = idCardReader.getOcrText();
                    String rawText = idCardReader.getExtraInfo();

                    // Both the passport number and the name must be non-null; the other nine
                    // fields are stored as read, without checks.
                    if (passportNo != null && name != null) {
                        result = new RecognizeResult();

                        // In this gated path the ROI rectangle is always stored, whatever the
                        // config state.
                        result.getInfo().setRect(new int[] {ROI.left, ROI.top, ROI.right, ROI.bottom});
                        result.getInfo().setField(TFieldID.PAS_PASNO, passportNo);
                        result.getInfo().setField(TFieldID.PAS_NAME, name);
                        result.getInfo().setField(TFieldID.PAS_SEX, sex);
                        result.getInfo().setField(TFieldID.PAS_IDCARDNUM, idNumber);
                        result.getInfo().setField(TFieldID.PAS_BIRTH, birth);
                        result.getInfo().setField(TFieldID.PAS_PLACE_BIRTH, birthPlace);
                        result.getInfo().setField(TFieldID.PAS_DATE_ISSUE, dateIssue);
                        result.getInfo().setField(TFieldID.PAS_DATE_EXPIRY, dateExpiry);
                        result.getInfo().setField(TFieldID.PAS_PLACE_ISSUE, PlaceIssue);
                        result.getInfo().setField(TFieldID.PAS_NATION_NAME, NationName);
                        result.getInfo().setField(TFieldID.PAS_MACHINE_RCODE, machineRCode);
                        result.getInfo().setSummary(summary);
                        result.getInfo().setRawText(rawText);

                        // The input bitmap serves as the full image; no cropped image is requested
                        // from the reader.
                        result.setFullImage(fullBmp);
                        result.getInfo().setStatusCode(200);
                        result.getInfo().setImagePath("识别完成");
                    }
                }
            }


        // Every path after a successful load ends here, including rejected margin codes, so the
        // reader is freed before the possibly null result is returned.
        idCardReader.free();
        return result;
    }

    /**
     * Ungated variant with no margin or card-number-state check. After loading, every path returns
     * a non-null result, and both passport number and name are still required for status 200.
     */
    @Override
    public RecognizeResult recognizeSimple(Bitmap fullBmp, Rect ROI, ScanOverlayView scanOverlayView,
                                           Context context, IdCardReader idCardReader, EngineConfig config) {

        result = null;

        TStatus bloadBitmap = idCardReader.loadBitmap(fullBmp);
        if (bloadBitmap == TStatus.TR_FAIL) {
            DebugLog.log("engine load bitmap faild");
            return result;
        }

        if (config.isSaveDebugImage()) {
            idCardReader.saveImage(config.getSavePath() + "/" + System.currentTimeMillis() + ".jpg");
        }
        TStatus recStatus = idCardReader.recognize();
        if (recStatus == TStatus.ERR_HTTP_RECEIVE_400) {
            result = new RecognizeResult();
            result.getInfo().setStatusCode(400);
            result.getInfo().setImagePath("信息检验失败");
            idCardReader.free();
            return result;
        }
        if (recStatus != null && recStatus == TStatus.TR_OK) {
            String passportNo = idCardReader.getFieldText(TFieldID.PAS_PASNO);
            String name = idCardReader.getFieldText(TFieldID.PAS_NAME);
            String sex = idCardReader.getFieldText(TFieldID.PAS_SEX);
            String idNumber = idCardReader.getFieldText(TFieldID.PAS_IDCARDNUM);
            String birth = idCardReader.getFieldText(TFieldID.PAS_BIRTH);
            String birthPlace = idCardReader.getFieldText(TFieldID.PAS_PLACE_BIRTH);
            String dateIssue = idCardReader.getFieldText(TFieldID.PAS_DATE_ISSUE);
            String dateExpiry = idCardReader.getFieldText(TFieldID.PAS_DATE_EXPIRY);
            String PlaceIssue = idCardReader.getFieldText(TFieldID.PAS_PLACE_ISSUE);
            String NationName = idCardReader.getFieldText(TFieldID.PAS_NATION_NAME);
            String machineRCode = idCardReader.getFieldText(TFieldID.PAS_MACHINE_RCODE);

            String summary = idCardReader.getOcrText();
            String rawText = idCardReader.getExtraInfo();

            if (passportNo != null && name != null) {
                result = new RecognizeResult();

                result.getInfo().setField(TFieldID.PAS_PASNO, passportNo);
                result.getInfo().setField(TFieldID.PAS_NAME, name);
                result.getInfo().setField(TFieldID.PAS_SEX, sex);
                result.getInfo().setField(TFieldID.PAS_IDCARDNUM, idNumber);
                result.getInfo().setField(TFieldID.PAS_BIRTH, birth);
                result.getInfo().setField(TFieldID.PAS_PLACE_BIRTH, birthPlace);
                result.getInfo().setField(TFieldID.PAS_DATE_ISSUE, dateIssue);
                result.getInfo().setField(TFieldID.PAS_DATE_EXPIRY, dateExpiry);
                result.getInfo().setField(TFieldID.PAS_PLACE_ISSUE, PlaceIssue);
                result.getInfo().setField(TFieldID.PAS_NATION_NAME, NationName);
                result.getInfo().setField(TFieldID.PAS_MACHINE_RCODE, machineRCode);
                result.getInfo().setSummary(summary);
                result.getInfo().setRawText(rawText);

                // The ROI rectangle is stored only while config is not initialized.
                if(!config.isInitialized()){
                    result.getInfo().setRect(new int[] {ROI.left, ROI.top, ROI.right, ROI.bottom});
                }

                result.setFullImage(fullBmp);
                result.getInfo().setStatusCode(200);
                result.getInfo().setImagePath("识别完成");
            } else {
                // Missing fields and a non-OK status below both give status 0 with the same
                // message, unlike the identity-card engine, which gives each case its own message.
                result = new RecognizeResult();
                result.getInfo().setStatusCode(0);
                result.getInfo().setImagePath("识别失败");
            }
        } else {
            result = new RecognizeResult();
            result.getInfo().setStatusCode(0);
            result.getInfo().setImagePath("识别失败");
        }
        idCardReader.free();
        return result;
    }
}
