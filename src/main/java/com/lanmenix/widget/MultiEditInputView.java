/*
 * A text field set up for multi-line entry, with text starting at the top and a height of at least
 * three lines; getContentText returns its text trimmed.
 */
package com.lanmenix.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * 多行文字输入框（评价内容等）
 */
public class MultiEditInputView extends EditText {

	public MultiEditInputView(Context context) {
		this(context, null);
	}

	public MultiEditInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		setGravity(Gravity.TOP | Gravity.START);
		setMinLines(3);
	}

	/**
	 * 输入的文字，去掉首尾空白
	 */
	public String getContentText() {
		// Whitespace-only input gives "".
		return getText().toString().trim();
	}
}
