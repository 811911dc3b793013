/*
 * An EditText that adds nothing to the platform field beyond passing through the two usual
 * constructors.
 */
package com.lanmenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 回复输入框
 */
public class PasteEditText extends EditText {

	public PasteEditText(Context context) {
		super(context);
	}

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
