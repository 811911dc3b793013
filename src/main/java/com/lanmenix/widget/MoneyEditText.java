/*
 * Sets a numeric input type with the decimal flag, so the field accepts digits and a decimal point
 * but no sign.
 */
package com.lanmenix.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 金额输入框：只能输入数字和小数点
 */
public class MoneyEditText extends EditText {

	public MoneyEditText(Context context) {
		this(context, null);
	}

	public MoneyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
}
