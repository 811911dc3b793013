/*
 * Removes handwriting entries when the backspace button is released, keeping the editor text,
 * characterList and the drawing pad in step. Each entry takes four characters in the editor, so
 * cursor offsets are divided by four to get an entry index into inputText and characterList.
 * Touches on views other than the backspace button are not consumed.
 */
package cn.org.bjca.anysign.android.api.core;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.org.bjca.anysign.core.BJCAAnySignGenUtil;

class BackspaceTouchListener implements View.OnTouchListener {
    final ImageButton backButton;
    final SignatureInputView owner;
    BackspaceTouchListener(SignatureInputView c, ImageButton backButton) {
        this.owner=c;
        this.backButton=backButton;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (v == backButton) {
            // ACTION_DOWN is consumed so that this listener goes on to receive the matching
            // ACTION_UP.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Converts the cursor offset into the number of entries before the cursor; for
                // example, an offset of 12 gives 3.
                int editableTextLength = owner.textEditor.getSelectionStartWithoutLineBreak() / 4;
                if (editableTextLength > 0) {
                    String chars = owner.inputText.subSequence(0, editableTextLength).toString();
                    // If the characters before the cursor format to empty, nothing is deleted and
                    // the touch is not consumed.
                    if (TextUtils.isEmpty(BJCAAnySignGenUtil.format(chars))) {
                        return false;
                    }
                    // Walks back from the entry just before the cursor. Entries whose character
                    // formats to empty are removed without the change callback, until one that
                    // formats to non-empty is deleted with the callback and the loop ends.
                    for (int i = editableTextLength ; i >= 0; i--) {
                        CharSequence temp = owner.inputText
                                .subSequence(i - 1, i);
                        if(!TextUtils.isEmpty(BJCAAnySignGenUtil.format(temp.toString()))) {
                            owner.textEditor.delete();
                            owner.characterList
                                    .remove((i - 1));
                            owner.drawView.clearDrawing();
                            return false;
                        }else{
                            owner.textEditor
                                    .deleteNoChangeCallBack();
                            owner.characterList
                                    .remove((i - 1));
                        }
                    }
                } else if (owner.textEditor.delete()) {
                    // Reached only when no entries precede the cursor and delete() reported a
                    // removal; the first list element is then dropped.
                    owner.drawView.clearDrawing();
                    owner.characterList.remove(0);
                }
            } else {
                return true;
            }
        }
        return false;
    }
}
