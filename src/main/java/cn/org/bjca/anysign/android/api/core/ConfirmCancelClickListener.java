/*
 * Handles plain clicks on the confirm and cancel buttons. Confirm posts message 5 to
 * recognitionHandler while fewer than maxLength entries are typed; otherwise it marks the view
 * submitted and confirmed, notifies the callback and dismisses. Cancel dismisses and then notifies
 * onCancel.
 */
package cn.org.bjca.anysign.android.api.core;

import android.os.Message;
import android.view.View;
import android.widget.Button;

// 确认、取消按钮监听器
class ConfirmCancelClickListener implements View.OnClickListener {
    final Button confirmButton;
    final Button cancelButton;
    final SignatureInputView owner;

    ConfirmCancelClickListener(SignatureInputView signatureInputView, Button confirmButton, Button cancelButton) {
        this.owner = signatureInputView;
        this.confirmButton=confirmButton;
        this.cancelButton=cancelButton;
    }

    public void onClick(View view) {
        if (view == confirmButton) {
            // Four editor characters make one entry, so 8 characters with maxLength 3 count as 2
            // and show the incomplete prompt.
            if (owner.textEditor.getEditableText().length() / 4 < owner.maxLength) {
                Message message = owner.recognitionHandler.obtainMessage();
                message.what = 5;
                owner.recognitionHandler.sendMessage(message);
            } else {
                owner.isSubmitted = true;
                owner.isConfirmed=true;
                if (owner.callback != null) {
                    owner.callback.onConfirm();
                }
                owner.dismiss();
            }
        } else if (view == cancelButton) {
            owner.dismiss();
            if (owner.callback != null) {
                owner.callback.onCancel();
            }
        }
    }

}
