/*
 * Turns a camera frame into an identity-card RecognizeResult using the IdCardReader passed in by
 * the caller. Both entry points follow the same order: load the bitmap into the reader, optionally
 * save a debug copy, run recognize, read the fields, OCR text, extra info, card type and images,
 * then call free on the reader. recognize first gates the frame on judgeBankMargin codes computed
 * over the ROI and shows them on the ScanOverlayView, and it returns null when nothing usable was
 * read. recognizeSimple skips that gate and, once the bitmap loads, returns a result carrying
 * status 200, 400 or 0. The result field is reset at the start of each call and ends up holding
 * whatever that call returns.
 */
package com.evrozo.engine.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.syrirex.IdCardReader;
import com.syrirex.TFieldID;
import com.syrirex.TParam;
import com.syrirex.TStatus;
import com.syrirex.TengineID;
import com.evrozo.android.cameraview.DebugLog;
import com.evrozo.android.cameraview.RecognizeResult;
import com.evrozo.android.cameraview.ScanOverlayView;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.InfoCollection;
import com.evrozo.engine.Recognizer;

public class IdCardEngine implements Recognizer {

    /**
     * Cleared at the start of each call, so afterwards it refers to that call's return value,
     * which may be null.
     */
    RecognizeResult result = null;

	/**
	 * Gated recognition for live scanning. It returns null when the bitmap fails to load, the
	 * margin code is not accepted, getCardNumState reports TR_FAIL, recognize is not TR_OK, or no
	 * card number was read. A 400 status from recognize gives a non-null result with status code
	 * 400 instead. ROI edges are read on every path after loading, so ROI must not be null.
	 */
	@Override
    public RecognizeResult recognize(Bitmap fullBmp, Rect ROI, ScanOverlayView scanOverlayView,
                                     Context context, IdCardReader idCardReader, EngineConfig config) {
        // Reset first so the null-returning paths below never hand back a result left over from an
        // earlier call.
        result = null;

        TStatus bloadBitmap = idCardReader.loadBitmap(fullBmp);
        // Only TR_FAIL stops here, before the reader is touched further; any other load status
        // carries on.
        if (bloadBitmap == TStatus.TR_FAIL) {
            DebugLog.log("engine load bitmap faild");
            return result;
        }

        if (config.isSaveDebugImage()) {
            // The file name joins the current millis with the ROI edges. For example, ROI
            // (10,20,300,200) at time 1000 gives savePath/1000(10_20_300_200).jpg.
            idCardReader.saveImage(config.getSavePath() + "/" + System.currentTimeMillis()
                    + "(" + ROI.left + "_" + ROI.top + "_" + ROI.right + "_" + ROI.bottom + ")" + ".jpg");
        }

        // Starts as true, so with blur disabled every loaded frame goes straight to the margin
        // check below.
        boolean isLetGo = true;

        if (config.isEnableBlur()) {
            int ret = idCardReader.judgeBankMargin(ROI.left, ROI.top, ROI.right, ROI.bottom);
            scanOverlayView.setDetectTip(ret);
            DebugLog.log("detect ret:" + ret);
            // Passes only when all five low bits are set. Both 31 and 63 pass (63 & 0x1F = 31),
            // while 15 fails and the frame skips recognition but is still freed.
            isLetGo = (ret & 0x1F) == 0x1F;
            // Clears the alignment display after the tip is set; the second judgeBankMargin call
            // below sets it again if the frame goes on.
            scanOverlayView.setAlignmentLine(0);
        }

        if (isLetGo) {
            // judgeBankMargin runs again even after the blur check, and only this second value
            // decides whether recognition starts.
            int isValid = idCardReader.judgeBankMargin(ROI.left, ROI.top, ROI.right, ROI.bottom);
            scanOverlayView.setAlignmentLine(isValid);
            DebugLog.log("finded ret:" + isValid);
            // Only these exact codes go on. For example, 31 and 15 start recognition, but 30 or 13
            // fall through to free and a null return.
            if (isValid == 31 || isValid == 15 || isValid == 10 || isValid == 11 || isValid == 14) {

                TStatus recStatus = idCardReader.recognize();
                DebugLog.log("recStatus:" + recStatus);
                // The 400 status is the one failure that returns a non-null result: status code
                // 400 plus a message, with the reader freed before the early return.
                if (recStatus == TStatus.ERR_HTTP_RECEIVE_400) {
                    result = new RecognizeResult();
                    result.getInfo().setStatusCode(400);
                    result.getInfo().setImagePath("信息检验失败");
                    idCardReader.free();
                    return result;
                }

                // Tested before recStatus, so a TR_FAIL here returns null even when recognition
                // itself succeeded.
                TStatus status = idCardReader.getCardNumState();
                if (status == TStatus.TR_FAIL) {
                    DebugLog.log("status check faild");
                    idCardReader.free();
                    return result;
                }

                // Any other status, including null, falls through to free and a null return.
                if (recStatus != null && recStatus == TStatus.TR_OK) {
                    // Every field is read while the reader still holds this frame, since free is
                    // called before returning.
                    String cardNumber = idCardReader.getFieldText(TFieldID.NUM);
                    String name = idCardReader.getFieldText(TFieldID.NAME);
                    String birthday = idCardReader.getFieldText(TFieldID.BIRTHDAY);
                    String address = idCardReader.getFieldText(TFieldID.ADDRESS);
                    String folk = idCardReader.getFieldText(TFieldID.FOLK);
                    String sex = idCardReader.getFieldText(TFieldID.SEX);
                    String backID = idCardReader.getFieldText(TFieldID.IDC_PASS_NUM);
                    String endValidTime = idCardReader.getFieldText(TFieldID.PERIOD);
                    String Issue = idCardReader.getFieldText(TFieldID.ISSUE);

                    String summary = idCardReader.getOcrText();
                    String rawText = idCardReader.getExtraInfo();

                    TengineID tengineID = idCardReader.getCardType();
                    // This rotation parameter is what later goes into the result's confidence.
                    int nCheckMC = idCardReader.getParam(TParam.T_SET_ROTATE_180);
                    
                    // Only the card number decides success here. A read with no number returns
                    // null, unlike recognizeSimple, which also accepts an issue field.
                    if (cardNumber != null) {
                        result = new RecognizeResult();

                        byte[] headImage = idCardReader.getHeadImage();
                        int headSize = idCardReader.getHeadImageSize();
                        // The decode uses headSize rather than the array length as the byte count.
                        // If decoding throws, the exception is printed and the head image stays
                        // unset.
                        if (headSize > 0 && headImage != null && headImage.length > 0) {
                            try {
                                result.setHeadImage(BitmapFactory.decodeByteArray(headImage, 0, headSize));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        result.getInfo().setRect(new int[] {ROI.left, ROI.top, ROI.right, ROI.bottom});
                        result.getInfo().setField(TFieldID.NAME, name);
                        result.getInfo().setField(TFieldID.SEX, sex);
                        result.getInfo().setField(TFieldID.FOLK, folk);
                        result.getInfo().setField(TFieldID.BIRTHDAY, birthday);
                        result.getInfo().setField(TFieldID.ADDRESS, address);
                        result.getInfo().setField(TFieldID.NUM, cardNumber);
                        result.getInfo().setField(TFieldID.IDC_PASS_NUM, backID);
                        result.getInfo().setField(TFieldID.PERIOD, endValidTime);
                        result.getInfo().setField(TFieldID.ISSUE, Issue);
                        result.getInfo().setSummary(summary);
                        result.getInfo().setRawText(rawText);

                        // TIDCARD2 maps to IDFRONT and TIDCARDBACK to IDBACK; null or any other
                        // engine id maps to IDNONE.
                        if (tengineID != null && (tengineID == TengineID.TIDCARD2 || tengineID == TengineID.TIDCARDBACK)) {
                            result.getInfo().setCardType(tengineID == TengineID.TIDCARD2 ? InfoCollection.IDCardType.IDFRONT : InfoCollection.IDCardType.IDBACK);
                        } else {
                            result.getInfo().setCardType(InfoCollection.IDCardType.IDNONE);
                        }

                        // With logging on, the copy-check parameter becomes the result code;
                        // otherwise the result code is never set.
                        if (config.isLogEnabled()) {
                            int nSecurity = idCardReader.getParam(TParam.T_SET_CHECKCOPY_MODE);
                            result.getInfo().setResultCode(nSecurity);
                        }

                        result.getInfo().setConfidence(nCheckMC);
                        if (config.isFinished()) {
                            TFieldID field= TFieldID.TR_FULL_IMAGE;
                            // The configured mode is written onto the TR_FULL_IMAGE constant
                            // itself, so it must be in place before getFieldImage reads it.
                            field.nValue = config.fullImageMode;
                            byte[] fullImage = idCardReader.getFieldImage(field);
                            int fullSize = idCardReader.getFieldImageSize();
                            // Falls back to the input bitmap when the reader returns no bytes or
                            // when decoding returns null. If decoding throws, the full image stays
                            // unset.
                            if (fullSize > 0 && fullImage != null && fullImage.length> 0) {
                                try {
                                    result.setFullImage(BitmapFactory.decodeByteArray(fullImage, 0, fullSize));
                                    if (result.getFullImage() == null) {
                                        result.setFullImage(fullBmp);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }else {
                                result.setFullImage(fullBmp);
                            }
                        } else {
                            result.setFullImage(fullBmp);
                        }
                        // Status 200 and the completion message are set only on this path.
                        result.getInfo().setStatusCode(200);
                        result.getInfo().setImagePath("识别完成");
                    }
                }
            }
        }

        // Reached by gated-out, non-OK and no-number frames alike, so the reader is freed before
        // the result, often null, is returned.
        idCardReader.free();
        return result;
    }

    /**
     * Ungated variant with no margin check and no getCardNumState test. Only a load failure
     * returns null; every later path returns a result with status 200, 400 or 0 and a message.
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
            // This debug file name carries only the timestamp, with no ROI edges.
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
            String cardNumber = idCardReader.getFieldText(TFieldID.NUM);
            String name = idCardReader.getFieldText(TFieldID.NAME);
            String birthday = idCardReader.getFieldText(TFieldID.BIRTHDAY);
            String address = idCardReader.getFieldText(TFieldID.ADDRESS);
            String folk = idCardReader.getFieldText(TFieldID.FOLK);
            String sex = idCardReader.getFieldText(TFieldID.SEX);
            String backID = idCardReader.getFieldText(TFieldID.IDC_PASS_NUM);
            String endValidTime = idCardReader.getFieldText(TFieldID.PERIOD);
            String Issue = idCardReader.getFieldText(TFieldID.ISSUE);

            String summary = idCardReader.getOcrText();
            String rawText = idCardReader.getExtraInfo();

            TengineID tengineID = idCardReader.getCardType();
            int nCheckMC = idCardReader.getParam(TParam.T_SET_ROTATE_180);
            
            // Succeeds on either a card number or an issue field, so a read with only an issue
            // field still gets status 200.
            if (cardNumber != null || Issue != null) {
                result = new RecognizeResult();

                byte[] headImage = idCardReader.getHeadImage();
                int headSize = idCardReader.getHeadImageSize();
                if (headSize > 0 && headImage != null && headImage.length > 0) {
                    try {
                        result.setHeadImage(BitmapFactory.decodeByteArray(headImage, 0, headSize));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                result.getInfo().setField(TFieldID.NAME, name);
                result.getInfo().setField(TFieldID.SEX, sex);
                result.getInfo().setField(TFieldID.FOLK, folk);
                result.getInfo().setField(TFieldID.BIRTHDAY, birthday);
                result.getInfo().setField(TFieldID.ADDRESS, address);
                result.getInfo().setField(TFieldID.NUM, cardNumber);
                result.getInfo().setField(TFieldID.IDC_PASS_NUM, backID);
                result.getInfo().setField(TFieldID.PERIOD, endValidTime);
                result.getInfo().setField(TFieldID.ISSUE, Issue);
                result.getInfo().setSummary(summary);
                result.getInfo().setRawText(rawText);

                if (tengineID != null && (tengineID == TengineID.TIDCARD2 || tengineID == TengineID.TIDCARDBACK)) {
                    result.getInfo().setCardType(tengineID == TengineID.TIDCARD2 ? InfoCollection.IDCardType.IDFRONT : InfoCollection.IDCardType.IDBACK);
                } else {
                    result.getInfo().setCardType(InfoCollection.IDCardType.IDNONE);
                }

                // The ROI rectangle is stored only while config is not initialized; otherwise the
                // result's rect is left unset.
                if(!config.isInitialized()){
                    result.getInfo().setRect(new int[] {ROI.left, ROI.top, ROI.right, ROI.bottom});
                }

                if (config.isLogEnabled()) {
                    int nSecurity = idCardReader.getParam(TParam.T_SET_CHECKCOPY_MODE);
                    result.getInfo().setResultCode(nSecurity);
                }

                result.getInfo().setConfidence(nCheckMC);
                if (config.isFinished()) {
                    TFieldID field= TFieldID.TR_FULL_IMAGE;
                    field.nValue = config.fullImageMode;
                    byte[] fullImage = idCardReader.getFieldImage(field);
                    int fullSize = idCardReader.getFieldImageSize();
                    if (fullSize > 0 && fullImage != null&& fullImage.length> 0) {
                        try {
                            result.setFullImage(BitmapFactory.decodeByteArray(fullImage, 0, fullSize));
                            if (result.getFullImage() == null) {
                                result.setFullImage(fullBmp);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        result.setFullImage(fullBmp);
                    }
                } else {
                    result.setFullImage(fullBmp);
                }
                result.getInfo().setStatusCode(200);
                result.getInfo().setImagePath("识别完成");
            } else {
                result = new RecognizeResult();
                result.getInfo().setStatusCode(0);
                result.getInfo().setImagePath("识别失败(无识别信息)");
            }
        } else {
            result = new RecognizeResult();
            result.getInfo().setStatusCode(0);
            result.getInfo().setImagePath("识别失败(识别状态错误)");
        }
        idCardReader.free();
        return result;
    }
}
