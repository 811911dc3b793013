/*
 * Reads a bank card from a bitmap through IdCardReader. It loads the image, optionally saves a
 * debug copy, runs recognition, reads five bank fields and an optional cropped image, and packs
 * them into a RecognitionResult with status 200. recognize first checks the card margins inside
 * the alignment rectangle and updates the overlay. recognizeSimple skips that check and reports
 * failures as status 0 results instead of null. Once loadBitmap has succeeded, both methods call
 * free on the reader on every return path.
 */
package com.evrozo.engine.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.syrirex.IdCardReader;
import com.syrirex.TFieldID;
import com.syrirex.TStatus;
import com.evrozo.android.cameraview.DebugLog;
import com.evrozo.android.cameraview.RecognitionResult;
import com.evrozo.android.cameraview.ScanOverlayView;
import com.evrozo.engine.EngineConfig;
import com.evrozo.engine.Recognizer;

public class BankCardRecognizer implements Recognizer {
    /**
     * Instance field reused by both methods. It is reset at each entry and returned at the end, so
     * it holds the last outcome between calls.
     */
    RecognitionResult result = null;
    @Override
    public RecognitionResult recognize( final Bitmap bitmap,final Rect alignmentRect,final ScanOverlayView scanOverlayView, final Context context, final IdCardReader idCardReader,EngineConfig engineConfig) {
        // Clearing it first makes each early return yield null, never a previous call's result.
        result = null;
        /* 载入待识别图片*/
        final TStatus loadStatus = idCardReader.loadBitmap(bitmap);
        // A failed load returns null at once, before any debug save, overlay update or free call.
        if (loadStatus == TStatus.TR_FAIL) {
            DebugLog.log("engine load bitmap faild");
            return result;
        }
        // The file name embeds the time in milliseconds and the rectangle. A rectangle of
        // 40,120,680,520 gives savePath/<millis>(40_120_680_520).jpg.
        if(engineConfig.isSaveDebugImage()){
            idCardReader.saveImage(engineConfig.getSavePath()+"/"+System.currentTimeMillis()+"("+alignmentRect.left+"_"+alignmentRect.top+"_"+alignmentRect.right+"_"+alignmentRect.bottom+")"+".jpg");
        }

        /* 检测卡片边框 */
        final int finded_ret = idCardReader.judgeBankMargin(alignmentRect.left,alignmentRect.top,
                alignmentRect.right, alignmentRect.bottom) ;

        // The overlay gets the raw margin code before the decision below, so its alignment lines
        // change on every frame, including frames that are not recognized.
        scanOverlayView.setAlignmentLine(finded_ret);
        DebugLog.log( "finded ret:"+finded_ret);

        // Only these six return values of judgeBankMargin lead to recognition. Any other value
        // skips straight to free and returns null.
        if(finded_ret == 15 || finded_ret == 7 || finded_ret == 11 || finded_ret == 13 || finded_ret == 14  || finded_ret == 10  ) {
            /*  识别*/
            final TStatus recStatus = idCardReader.recognize();
            DebugLog.log("recStatus:" + recStatus);
            // An HTTP 400 status yields a result with status 400 and the text 信息检验失败, with no
            // fields filled.
            if (recStatus == TStatus.ERR_HTTP_RECEIVE_400) {
                result = new RecognitionResult();
                result.getInfoCollection().setStatusCode(400);
                result.getInfoCollection().setImagePath("信息检验失败");
                idCardReader.free();
                return result;
            }
            // This check runs before recStatus is tested for TR_OK. A TR_FAIL here returns null
            // even when recognize succeeded.
            final TStatus cardNumStatus = idCardReader.getCardNumState();
            if (cardNumStatus == TStatus.TR_FAIL) {
                DebugLog.log("status check faild");
                idCardReader.free();
                return result;
            }
            // Any other status, such as TR_FAIL, leaves result null.
            if (recStatus != null && recStatus == TStatus.TR_OK) {
                final String bankNum = idCardReader.getFieldText(TFieldID.TBANK_NUM);
                final String bankName = idCardReader.getFieldText(TFieldID.TBANK_NAME);
                final String orgCode = idCardReader.getFieldText(TFieldID.TBANK_ORGCODE);
                final String cardClass = idCardReader.getFieldText(TFieldID.TBANK_CLASS);
                final String cardName = idCardReader.getFieldText(TFieldID.TBANK_CARD_NAME);
                // String concatenation turns a null field into the text "null" inside the summary.
                final String summary =
                        "银行卡号: " + bankNum +
                                "\n发卡行    : " + bankName +
                                "\n机构代码: " + orgCode +
                                "\n卡种         : " + cardClass +
                                "\n卡名         : " + cardName + "\n";
                final String rawText = idCardReader.getExtraInfo();
                Bitmap tempImage = null;
                // Only a null card number blocks the result. The other four fields may be null,
                // and setField then stores them as "info is null".
                if (bankNum != null) {
                    if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                        try {
                            // The image length comes from getFieldImageSize, not from the array. A
                            // size of 0 or an empty array leaves the crop null. Any exception
                            // while reading or decoding is printed, and the result is still built
                            // with a null field bitmap.
                            final byte[] bankImages = idCardReader.getFieldImage(TFieldID.TBANK_IMG_STREAM);
                            final int size = idCardReader.getFieldImageSize();
                            if (size > 0 && bankImages != null && bankImages.length > 0) {
                                tempImage = BitmapFactory.decodeByteArray(bankImages, 0, size);
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }
                    }
                    result = new RecognitionResult();
                    // This method always attaches the rectangle, in the order left, top, right,
                    // bottom.
                    result.getInfoCollection().setRect(new int[] {alignmentRect.left,alignmentRect.top,alignmentRect.right,alignmentRect.bottom});
                    result.getInfoCollection().setField(TFieldID.TBANK_NUM, bankNum);
                    result.getInfoCollection().setField(TFieldID.TBANK_NAME, bankName);
                    result.getInfoCollection().setField(TFieldID.TBANK_ORGCODE, orgCode);
                    result.getInfoCollection().setField(TFieldID.TBANK_CLASS, cardClass);
                    result.getInfoCollection().setField(TFieldID.TBANK_CARD_NAME, cardName);
                    result.getInfoCollection().setSummary(summary);
                    result.getInfoCollection().setRawText(rawText);
                    result.setSourceBitmap(bitmap);
                    result.setFieldBitmap(tempImage);
                    // Success is marked by status 200, with the text 识别完成 passed to setImagePath.
                    result.getInfoCollection().setStatusCode(200);
                    result.getInfoCollection().setImagePath("识别完成");
                }
            }
        }
        idCardReader.free();
        return result;
    }
    
    @Override
    public RecognitionResult recognizeSimple( final Bitmap bitmap,final Rect alignmentRect, final ScanOverlayView scanOverlayView,final Context context,final IdCardReader idCardReader,EngineConfig engineConfig) {
    	// Same reset as in recognize, so a failed load returns null.
    	result = null;
        /* 载入待识别图片*/
        if (idCardReader.loadBitmap(bitmap) == TStatus.TR_FAIL) {
            DebugLog.log("engine load bitmap faild");
            return result;
        }

        if(engineConfig.isSaveDebugImage()){
            // Unlike recognize, the debug file name carries only the time in milliseconds, with no
            // rectangle.
            idCardReader.saveImage(engineConfig.getSavePath()+"/"+System.currentTimeMillis()+".jpg");
        }

        /*  识别*/
        final TStatus recStatus = idCardReader.recognize();

        // Same status-400 result as in recognize. Here it comes before any card number state
        // check, because this path never calls getCardNumState.
        if (recStatus == TStatus.ERR_HTTP_RECEIVE_400) {
            result = new RecognitionResult();
            result.getInfoCollection().setStatusCode(400);
            result.getInfoCollection().setImagePath("信息检验失败");
            idCardReader.free();
            return result;
        }
        // Without the margin check, any bitmap that loaded reaches recognition.
        if (recStatus != null && recStatus == TStatus.TR_OK) {
            final String bankNum = idCardReader.getFieldText(TFieldID.TBANK_NUM);
            final String bankName = idCardReader.getFieldText(TFieldID.TBANK_NAME);
            final String orgCode = idCardReader.getFieldText(TFieldID.TBANK_ORGCODE);
            final String cardClass = idCardReader.getFieldText(TFieldID.TBANK_CLASS);
            final String cardName = idCardReader.getFieldText(TFieldID.TBANK_CARD_NAME);
            final String summary =
                    "银行卡号: " + bankNum +
                            "\n发卡行    : " + bankName +
                            "\n机构代码: " + orgCode +
                            "\n卡种         : " + cardClass +
                            "\n卡名         : " + cardName + "\n";
            final String rawText = idCardReader.getExtraInfo();
            Bitmap tempImage = null;
            if (bankNum != null) {
                if (bitmap != null && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                    try {
                        final byte[] bankImages = idCardReader.getFieldImage(TFieldID.TBANK_IMG_STREAM);
                        final int size = idCardReader.getFieldImageSize();
                        if (size > 0 && bankImages != null && bankImages.length > 0) {
                            tempImage = BitmapFactory.decodeByteArray(bankImages, 0, size);
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
                result = new RecognitionResult();
                result.getInfoCollection().setField(TFieldID.TBANK_NUM, bankNum);
                result.getInfoCollection().setField(TFieldID.TBANK_NAME, bankName);
                result.getInfoCollection().setField(TFieldID.TBANK_ORGCODE, orgCode);
                result.getInfoCollection().setField(TFieldID.TBANK_CLASS, cardClass);
                result.getInfoCollection().setField(TFieldID.TBANK_CARD_NAME, cardName);
                result.getInfoCollection().setSummary(summary);
                result.getInfoCollection().setRawText(rawText);
                // The rectangle is attached only while the config reports not initialized.
                // Otherwise getRect returns null.
                if(!engineConfig.isInitialized()){
                    result.getInfoCollection().setRect(new int[] {alignmentRect.left,alignmentRect.top,alignmentRect.right,alignmentRect.bottom});
                }
                result.setSourceBitmap(bitmap);
                result.setFieldBitmap(tempImage);
                result.getInfoCollection().setStatusCode(200);
                result.getInfoCollection().setImagePath("识别完成");
            }
            else {
                // A null card number after a TR_OK status produces a result with status 0 and 识别失败
                // rather than null.
                result = new RecognitionResult();
                result.getInfoCollection().setStatusCode(0);
                result.getInfoCollection().setImagePath("识别失败");
            }
        }
        else {
            // Any status other than TR_OK or the HTTP 400 case also gives a status 0 failure
            // result.
            result = new RecognitionResult();
            result.getInfoCollection().setStatusCode(0);
            result.getInfoCollection().setImagePath("识别失败");
        }
        // Every path after a successful load reaches free before returning.
        idCardReader.free();
        return result;
    }
}
