package cn.org.bjca.anysign.android.api.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.org.bjca.anysign.core.BJCAAnySignOCRObj;

/**
 * Touch handling for the pad's OK and cancel buttons, with an optional recognition check before
 * confirming.
 */
class PadButtonTouchListener implements View.OnTouchListener {
    final SignatureInputView owner;
    final ImageButton okButton;
    final ImageButton cancelButton;
    PadButtonTouchListener(SignatureInputView c, ImageButton okButton, ImageButton cancelButton) {
        owner=c;
        this.okButton=okButton;
        this.cancelButton=cancelButton;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (v.equals(okButton)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                okButton.setBackground(owner.buttonImages.getOKP());
                return true;
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    okButton.setBackground(owner.buttonImages.getOK());
                    // 如果开启了OCR识别，则先校验，校验不通过则不执行
                    if (owner.config.isdistinguish && BJCAAnySignOCRObj.getSingleton().PAD_DIS) {
                        if (!owner.padController.verifyRecognition()) {
                            return false;
                        }
                    }
                    // An empty pad is never confirmed.
                    if (owner.padController.hasSignature()) {
                        owner.isSubmitted = true;
                        owner.padController.finish();
                        owner.isConfirmed=true;
                        if (owner.callback != null) {
                            owner.callback.onConfirm();
                        }
                        owner.dismiss();
                    }
                } else {
                    return true;
                }
            }
        } else if (v.equals(cancelButton)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                cancelButton.setBackground(owner.buttonImages.getCancelP());
                return true;
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    cancelButton.setBackground(owner.buttonImages.getCancel());
                    owner.dismiss();
                    if (owner.callback != null) {
                        // When a callback exists and a bitmap buffer is present, the pad is
                        // finished before onCancel.
                        if (owner.buttonImages.getBitmapBuffer() != null) {
                            owner.padController.finish();
                        }
                        owner.callback.onCancel();
                    }
                    return true;
                } else {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }
}
