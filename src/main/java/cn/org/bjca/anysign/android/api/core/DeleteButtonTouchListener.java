/*
 * Drives the ok, cancel and delete image buttons of the phone input panel through raw touch
 * events. Each button's background switches to its pressed image on ACTION_DOWN and back on
 * ACTION_UP. Ok either asks recognitionHandler (message 5) to prompt for missing input or confirms
 * and dismisses. Cancel dismisses and notifies the callback. Delete removes trailing entries from
 * the editor, characterList and the drawing, then clears the preview.
 */
package cn.org.bjca.anysign.android.api.core;

import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.org.bjca.anysign.core.BJCAAnySignGenUtil;

class DeleteButtonTouchListener implements View.OnTouchListener {
    final SignatureInputView owner;
    final ImageButton okButton;
    final ImageButton cancelButton;
    final ImageButton deleteButton;
    final View panel;
    DeleteButtonTouchListener(SignatureInputView c, ImageButton okButton, ImageButton cancelButton,ImageButton deleteButton,View panel) {
        this.owner=c;
        this.okButton=okButton;
        this.cancelButton=cancelButton;
        this.deleteButton=deleteButton;
        this.panel=panel;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (v.equals(okButton)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                okButton.setBackground(owner.buttonImages.getOKP());
                return true;
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    okButton.setBackground(owner.buttonImages.getOK());

                    // An empty editor or an earlier submission makes the release do nothing, so
                    // onConfirm cannot fire twice.
                    if (owner.textEditor.length() == 0 || owner.isSubmitted)
                        return false;

                    // The editable length divided by four is the number of entries. Below
                    // maxLength, the handler shows the incomplete-input toast instead of
                    // confirming.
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
                } else {
                    // Moves and other actions between down and up are consumed, so the gesture
                    // stays with this button.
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
        } else if (v.equals(deleteButton)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                deleteButton.setBackground(owner.buttonImages.getDeleteP());
                return true;
            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    deleteButton.setBackground(owner.buttonImages.getDelete());
                    // While recognition is running or a stroke is in progress, deletion is skipped
                    // but the touch is still consumed. This keeps characterList from being edited
                    // while message 1 may still add to it.
                    if (owner.isRecognizing || owner.drawView.isWriting)
                        return true;
                    // This offset excludes line breaks; divided by four, it gives the number of
                    // entries before the cursor.
                    int selectionStart = owner.textEditor
                            .getSelectionStartWithoutLineBreak();
                    String chars=null;
                    if (selectionStart / 4 > 0) {
                        chars = owner.inputText
                                .subSequence(0, selectionStart / 4).toString();
                        // When the characters before the cursor all format to empty, nothing is
                        // removed and the preview is left as it is.
                        if (TextUtils.isEmpty(BJCAAnySignGenUtil.format(chars))) {
                            return false;
                        }
                        // For cursor offset 8 the loop starts at i = 2. If inputText's second
                        // character formats to empty, entry index 1 is dropped quietly and i = 1
                        // checks the first character. The first non-empty character is deleted
                        // with the callback, and the drawing and preview are cleared.
                        for (int i = selectionStart / 4; i > 0; i--) {
                            CharSequence temp = owner.inputText
                                    .subSequence(i - 1, i);

                            if (!TextUtils.isEmpty(BJCAAnySignGenUtil.format(temp.toString()))) {
                                owner.textEditor.delete();
                                owner.characterList
                                        .remove((i - 1));
                                owner.drawView.clearDrawing();
                                owner.previewListener.clearPreview();
                                return false;
                            } else {
                                owner.textEditor
                                        .deleteNoChangeCallBack();
                                 owner.characterList
                                        .remove((i - 1));
                            }
                        }
                        return false;
                    } else {
                        // With no entries before the cursor, the first list element is removed
                        // only when delete() reports a deletion.
                        if (owner.textEditor.delete()) {
                            owner.drawView.clearDrawing();
                             owner.characterList
                                    .remove(0);
                        }
                    }
                    // Reached only on the no-entries path, so the preview is cleared whether or
                    // not delete() removed anything.
                    owner.previewListener.clearPreview();
                } else {
                    return true;
                }
            }
        } else {
            // Touches on the panel background are consumed; any other view is left unhandled.
            if(v.equals(panel)){
                return true;
            }
            return false;
        }
        return false;
    }
}
