/*
 * Handles the ok, eraser and cancel image buttons of the free-draw pad through touch events,
 * showing the pressed image on ACTION_DOWN and restoring it on ACTION_UP. Ok confirms only when
 * padController reports a signature: it finishes the pad, marks the view submitted and confirmed,
 * notifies the callback and dismisses. Eraser clears the pad, and cancel dismisses and then
 * notifies onCancel. Touches on views other than these three buttons are not consumed.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

class DrawButtonTouchListener implements View.OnTouchListener {
    final SignatureInputView owner;
    final ImageButton okButton;
    final ImageButton eraserButton;
    final ImageButton cancelButton;
    DrawButtonTouchListener(SignatureInputView c, ImageButton okButton, ImageButton eraserButton,ImageButton cancelButton) {
        owner=c;
        this.okButton=okButton;
        this.eraserButton=eraserButton;
        this.cancelButton=cancelButton;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // 确定按钮
        if (v.equals(okButton)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                okButton.setBackground(owner.buttonImages.getOKP());
                return true;
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    okButton.setBackground(owner.buttonImages.getOK());
                    // Releasing ok on an empty pad does nothing, so the pad stays open.
                    if (owner.padController.hasSignature()) {
                        owner.isSubmitted = true;
                        // finish() runs before isConfirmed is set and onConfirm is called, so the
                        // pad is finalized before the callback is told.
                        owner.padController.finish();
                        owner.isConfirmed=true;
                        if (owner.callback != null) {
                            owner.callback.onConfirm();
                        }
                        owner.dismiss();
                    }
                } else {
                    // Intermediate actions such as ACTION_MOVE are consumed to keep the gesture on
                    // the button. ACTION_UP on ok or eraser returns false after acting.
                    return true;
                }
            }
        } else if (v.equals(eraserButton)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                eraserButton.setBackground(owner.buttonImages.getEraserP());
                return true;
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    eraserButton.setBackground(owner.buttonImages.getEraser());
                    owner.padController.clear();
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
