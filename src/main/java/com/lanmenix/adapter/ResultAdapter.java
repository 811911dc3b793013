/*
 * A SimpleAdapter whose text fields colour the first occurrence of the current keyword red.
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索结果列表：文字中与关键字相同的部分高亮显示
 */
public class ResultAdapter extends SimpleAdapter {
	private String keyword;

	public ResultAdapter(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	@Override
	public void setViewText(TextView v, String text) {
		// A null or empty keyword, or one not found, leaves plain text; matching is case-sensitive
		// and only the first match is highlighted.
		int start = keyword == null || keyword.equals("") ? -1 : text.indexOf(keyword);
		if (start < 0) {
			v.setText(text);
			return;
		}
		SpannableString span = new SpannableString(text);
		// For text "abcbc" and keyword "bc", characters 1 to 2 turn red.
		span.setSpan(new ForegroundColorSpan(Color.RED), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		v.setText(span);
	}
}
