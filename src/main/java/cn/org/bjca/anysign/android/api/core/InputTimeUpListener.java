/*
 * Runs when the writing-pause timer fires and decides what the recognition handler should do with
 * the stroke just drawn. If the field is full, by cursor position or by text length, it posts
 * message 4. If phone handwriting checking is enabled and the error budget is not spent, it posts
 * message 6 to have the strokes checked. Otherwise it crops the drawing into two bitmaps and sends
 * them as message 1 for insertion. isDrawn is cleared first, so each stroke is handled once.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Message;

import cn.org.bjca.anysign.Interface.OnInputTimeUpListener;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

import java.util.ArrayList;
import java.util.List;

 // 输入时间间隔到达时的监听器
class InputTimeUpListener implements OnInputTimeUpListener {
    final SignatureInputView owner;
    InputTimeUpListener(SignatureInputView signatureInputView) {
        this.owner=signatureInputView;
    }

    @Override
    public void onInputTimeUp() {
        // The timer firing without new ink since the last run is ignored.
        if(!owner.drawView.isDrawn){
            return;
        }
        owner.drawView.isDrawn = false;
        Message message;
        // Both the cursor position and the whole text are checked, each divided by four to count
        // entries; either one reaching maxLength means no more input. For example, maxLength 5 and
        // 20 characters gives 5, so message 4 is sent.
        if (owner.textEditor.getSelectionStartWithoutLineBreak() / 4 >= owner.maxLength||owner.textEditor
                .getEditableWithoutLineBreak().length()/4>= owner.maxLength) {
            message = owner.recognitionHandler.obtainMessage();
            message.what = 4;
        } else {
            // 判断是否开启手机输入的识别
            if (owner.config.isdistinguish && BJCAAnySignOCRObj.getSingleton().PHONE_DIS) {
                // 如果开启了识别的次数
                if (owner.config.ocrErrorTime == 0
                        || owner.errorCount < owner.config.ocrErrorTime - 1) {
                    // An ocrErrorTime of 0 means checking is always used; otherwise checking runs
                    // while errorCount is below ocrErrorTime - 1. With ocrErrorTime 3, counts 0
                    // and 1 still go to checking. At count 2 the count is reset and the drawing is
                    // inserted without checking.
                    message = owner.recognitionHandler.obtainMessage();
                    message.what = 6;
                }else if(owner.errorCount>=owner.config.ocrErrorTime - 1){
                    // Resetting the count here starts a fresh error budget once a drawing is
                    // accepted without checking.
                    owner.errorCount=0;
                    Bitmap fixedBitmap = null;
                    try {
                        // If the bitmap cannot be taken, the stroke is dropped with no message,
                        // and isDrawn is already false.
                        fixedBitmap = owner.drawView.getFixedBitmap();
                    } catch (Throwable e) {
                        return;
                    }

                    owner.drawView.resetCorners();
                    // Per the handler's message 1, the first bitmap (output size) becomes the
                    // image span in the editor. The second (field size) goes into characterList.
                    Bitmap normalizeBitmap =owner.cropBitmap(fixedBitmap.getWidth(), fixedBitmap.getHeight(),
                            SignatureInputView.OUTPUT_WIDTH, SignatureInputView.OUTPUT_HEIGHT);// 图片归一化
                    Bitmap normalizeOldBI =owner.cropBitmap(fixedBitmap.getWidth(), fixedBitmap.getHeight(),
                            owner.fieldWidth, owner.fieldHeight);// 图片归一化
                    List bitmaps = new ArrayList();
                    bitmaps.add(normalizeBitmap);
                    bitmaps.add(normalizeOldBI);
                    // A null output-size bitmap ends the handling without sending a message.
                    if (normalizeBitmap != null) {
                        message = owner.recognitionHandler.obtainMessage();
                        message.what = 1;
                        message.obj = bitmaps;
                    }else{
                        return;
                    }
                } else{
                    Bitmap fixedBitmap = null;
                    try {
                        fixedBitmap = owner.drawView.getFixedBitmap();
                    } catch (Throwable e) {
                        return;
                    }

                    owner.drawView.resetCorners();
                    Bitmap normalizeBitmap =owner.cropBitmap(fixedBitmap.getWidth(), fixedBitmap.getHeight(),
                            SignatureInputView.OUTPUT_WIDTH, SignatureInputView.OUTPUT_HEIGHT);// 图片归一化
                    Bitmap normalizeOldBI =owner.cropBitmap(fixedBitmap.getWidth(), fixedBitmap.getHeight(),
                            owner.fieldWidth, owner.fieldHeight);// 图片归一化
                    List bitmaps = new ArrayList();
                    bitmaps.add(normalizeBitmap);
                    bitmaps.add(normalizeOldBI);
                    if (normalizeBitmap != null) {
                        message = owner.recognitionHandler.obtainMessage();
                        message.what = 1;
                        message.obj = bitmaps;
                    }else{
                        return;
                    }
                }
            } else {
                // When checking is off, or the OCR object's PHONE_DIS flag is false, the drawing
                // is cropped and inserted directly.
                Bitmap fixedBitmap = null;
                try {
                    fixedBitmap = owner.drawView.getFixedBitmap();
                } catch (Throwable e) {
                    return;
                }
                owner.drawView.resetCorners();
                Bitmap normalizeBitmap =owner.cropBitmap(fixedBitmap.getWidth(), fixedBitmap.getHeight(),
                        SignatureInputView.OUTPUT_WIDTH, SignatureInputView.OUTPUT_HEIGHT);// 图片归一化
                Bitmap normalizeOldBI =owner.cropBitmap(fixedBitmap.getWidth(), fixedBitmap.getHeight(),
                        owner.fieldWidth, owner.fieldHeight);// 图片归一化
                List bitmaps = new ArrayList();
                bitmaps.add(normalizeBitmap);
                bitmaps.add(normalizeOldBI);
                if (normalizeBitmap != null) {
                    message = owner.recognitionHandler.obtainMessage();
                    message.what = 1;
                    message.obj = bitmaps;
                }else{
                    return;
                }
            }
        }

        // This one send covers every path that built a message; paths that could not build one
        // have already returned.
        owner.recognitionHandler.sendMessage(message);
    }

}
