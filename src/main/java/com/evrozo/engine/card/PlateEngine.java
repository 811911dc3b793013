/*
 * Reads a licence plate number and its colour from a frame through the caller's IdCardReader, then
 * frees the reader. recognize reports the judgeBankMargin code to the ScanOverlayView but
 * recognizes whatever that code is. It returns null unless recognize and getCardNumState both
 * report TR_OK and a non-empty plate number comes back. recognizeSimple returns a result with
 * status 200, 400 or 0 on every path after the bitmap loads.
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

public class PlateEngine implements Recognizer {

    /**
     * Reset at the start of each call; afterwards it holds that call's return value.
     */
    RecognizeResult result = null;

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
            idCardReader.saveImage(config.getSavePath() + "/" + System.currentTimeMillis()
                    + "(" + ROI.left + "_" + ROI.top + "_" + ROI.right + "_" + ROI.bottom + ")" + ".jpg");
        }

        // The margin code only updates the alignment line and the log; unlike the other engines,
        // it does not gate recognition.
        int isValid = idCardReader.judgeBankMargin(ROI.left, ROI.top, ROI.right, ROI.bottom);
        scanOverlayView.setAlignmentLine(isValid);
        DebugLog.log("finded ret:" + isValid);

        TStatus recStatus = idCardReader.recognize();
        DebugLog.log("recStatus:" + recStatus);
        if (recStatus == TStatus.ERR_HTTP_RECEIVE_400) {
            result = new RecognizeResult();
            result.getInfo().setStatusCode(400);
            result.getInfo().setImagePath("信息检验失败");
            idCardReader.free();
            return result;
        }
        // getCardNumState is checked only after an OK recognize, and it must itself be TR_OK; null
        // or any other status leads to a null return.
        if (recStatus != null && recStatus == TStatus.TR_OK) {
            TStatus status = idCardReader.getCardNumState();
            if (status != null && status == TStatus.TR_OK) {
                String numberPlate = idCardReader.getFieldText(TFieldID.LPR_NUM);
                String plateColor = idCardReader.getFieldText(TFieldID.LPR_PLATECOLOR);

                String summary = idCardReader.getOcrText();
                String rawText = idCardReader.getExtraInfo();

                // An empty plate string counts as missing in this method, while recognizeSimple
                // accepts it.
                if (numberPlate != null && !"".equals(numberPlate)) {
                    result = new RecognizeResult();

                    result.getInfo().setRect(new int[] {ROI.left, ROI.top, ROI.right, ROI.bottom});
                    result.getInfo().setField(TFieldID.LPR_NUM, numberPlate);
                    result.getInfo().setField(TFieldID.LPR_PLATECOLOR, plateColor);
                    result.getInfo().setSummary(summary);
                    result.getInfo().setRawText(rawText);

                    // The input bitmap is used as the full image; no image is taken from the
                    // reader.
                    result.setFullImage(fullBmp);
                    result.getInfo().setStatusCode(200);
                    result.getInfo().setImagePath("识别完成");
                }
            }
        }

        // Freed on every path after a successful load before the result, possibly null, is
        // returned.
        idCardReader.free();
        return result;
    }

    /**
     * Ungated variant with no margin or card-number-state check; after loading, every path returns
     * a non-null result.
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
            String numberPlate = idCardReader.getFieldText(TFieldID.LPR_NUM);
            String plateColor = idCardReader.getFieldText(TFieldID.LPR_PLATECOLOR);

            String summary = idCardReader.getOcrText();
            String rawText = idCardReader.getExtraInfo();

            // Only null fails here, so an empty plate string still produces a status 200 result.
            if (numberPlate != null) {
                result = new RecognizeResult();

                result.getInfo().setField(TFieldID.LPR_NUM, numberPlate);
                result.getInfo().setField(TFieldID.LPR_PLATECOLOR, plateColor);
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
                // The missing-number case and the non-OK case below share status 0 and the same
                // message.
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
