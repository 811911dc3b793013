/*
 * Handles the writing pause for phone input. It marks isRecognizing before anything else and uses
 * a single crop path. A full field posts message 4. With phone checking enabled and errors under
 * budget, it posts message 6 and returns. Otherwise it crops the drawing into an output-size and a
 * field-size bitmap and posts them as message 1.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.os.Message;

import cn.org.bjca.anysign.Interface.OnInputTimeUpListener;
import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

import java.util.ArrayList;
import java.util.List;

class PhoneInputTimeUpListener implements OnInputTimeUpListener {
    final SignatureInputView owner;
    PhoneInputTimeUpListener(SignatureInputView c) {
        this.owner=c;
    }

    @Override
    public void onInputTimeUp() {
        if(!owner.drawView.isDrawn){
            return;
        }
        // isRecognizing blocks the delete button until it is cleared by RecognitionHandler
        // messages 1 or 4, or by ResultHandler messages 2 or 3.
        owner.isRecognizing = true;
        owner.drawView.isDrawn = false;
        Message message;
        if(owner.textEditor.getSelectionStartWithoutLineBreak() / 4 >= owner.maxLength||owner.textEditor
                .getEditableWithoutLineBreak().length()/4>= owner.maxLength) {
            message = owner.recognitionHandler.obtainMessage();
            message.what = 4;
        } else {
            if (owner.config.isdistinguish && BJCAAnySignOCRObj.getSingleton().PHONE_DIS) {
                if (owner.config.ocrErrorTime == 0
                        || owner.errorCount < owner.config.ocrErrorTime - 1) {
                    message = owner.recognitionHandler.obtainMessage();
                    message.what = 6;
                    owner.recognitionHandler.sendMessage(message);
                    return;
                } else if (owner.errorCount >= owner.config.ocrErrorTime - 1) {

                    // Once errorCount reaches ocrErrorTime - 1, the count resets and the drawing
                    // falls through to direct insertion without checking.
                    owner.errorCount = 0;
                }
            }
            Bitmap normalizedBitmap2=null;
            Bitmap fixedBitmap = null;

            try {
                fixedBitmap = owner.drawView.getFixedBitmap();
            } catch (Throwable e) {
                return;
            }
            owner.drawView.resetCorners();
            Bitmap normalizeBitmap = owner.cropBitmap(fixedBitmap.getWidth(), fixedBitmap.getHeight(), SignatureInputView.OUTPUT_WIDTH, SignatureInputView.OUTPUT_HEIGHT);// 图片归一化
            // The second bitmap, at field size, is the one message 1 stores in characterList.
            normalizedBitmap2 = owner.cropBitmap(fixedBitmap.getWidth(), fixedBitmap.getHeight(), owner.fieldWidth,owner.fieldHeight);

            List bitmaps = new ArrayList();
            bitmaps.add(normalizeBitmap);
            bitmaps.add(normalizedBitmap2);
            message = owner.recognitionHandler.obtainMessage();
            message.what = 1;
            message.obj = bitmaps;
        }
        owner.recognitionHandler.sendMessage(message);
    }
}
