/*
 * Keyboard-free input box whose callers address positions with line breaks ignored.
 * getSelectionStartWithoutLineBreak and offsetOf convert between those positions and real text
 * offsets. insert, appendSpan and delete change the text, move the cursor, then call the
 * registered MyTextChangeListener. deleteNoChangeCallBack makes the same edit as delete without
 * that call.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.widget.EditText;

import cn.org.bjca.anysign.core.UI.Interface.MyTextChangeListener;

/**
 * 逐字输入框：每个字占 4 个字符（"face" 上的一个图片），不弹系统键盘
 */
class SignatureEditText extends EditText {

    private MyTextChangeListener textChangeListener;

    SignatureEditText(Context context) {
        super(context);
        // TYPE_NULL together with setShowSoftInputOnFocus(false) stops the system keyboard from
        // opening when the box is touched or focused.
        setInputType(InputType.TYPE_NULL);
        setShowSoftInputOnFocus(false);
    }

    void setMyTextChangeListener(MyTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    int getSelectionStartWithoutLineBreak() {
        // getSelectionStart returns -1 when there is no selection, so the value is clamped to 0.
        int start = Math.max(0, getSelectionStart());
        CharSequence text = getText();
        int breaks = 0;
        // Line breaks before the cursor are subtracted. For text "ab\ncd" with the cursor at 4,
        // the result is 4 - 1 = 3.
        for (int i = 0; i < start && i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                breaks++;
            }
        }
        return start - breaks;
    }

    String getEditableWithoutLineBreak() {
        return getText().toString().replace("\n", "");
    }

    /**
     * Walks the text and counts non-break characters until the count equals the index. For
     * "ab\ncd", index 2 returns 2 and index 3 returns 4. An index at or past the end returns the
     * text length.
     */
    private int offsetOf(int indexWithoutLineBreak) {
        CharSequence text = getText();
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (count == indexWithoutLineBreak) {
                return i;
            }
            if (text.charAt(i) != '\n') {
                count++;
            }
        }
        return text.length();
    }

    void insert(int indexWithoutLineBreak, CharSequence field) {
        int offset = offsetOf(indexWithoutLineBreak);
        getText().insert(offset, field);
        // The cursor is left just after the inserted field, so the next insert follows it.
        setSelection(offset + field.length());
        notifyChange();
    }

    void appendSpan(CharSequence field) {
        getText().append(field);
        setSelection(getText().length());
        notifyChange();
    }

    /**
     * 删除光标前的一个字
     */
    boolean delete() {
        boolean deleted = deleteNoChangeCallBack();
        if (deleted) {
            notifyChange();
        }
        return deleted;
    }

    boolean deleteNoChangeCallBack() {
        int end = getSelectionStart();
        // With fewer than 4 characters before the cursor, nothing is removed and false is
        // returned. The listener then is not called by delete.
        if (end < 4) {
            return false;
        }
        Editable text = getText();
        text.delete(end - 4, end);
        return true;
    }

    private void notifyChange() {
        if (textChangeListener != null) {
            textChangeListener.onMyTextChange();
        }
    }
}
