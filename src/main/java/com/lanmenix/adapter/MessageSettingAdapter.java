/*
 * A SimpleAdapter list with one switch per row, whose initial states come from the flags array; a
 * click on a switch broadcasts "_messageSwitchAction" carrying the row position, leaving the new
 * state to the receiver.
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 消息接收设置列表：每行一个开关，点击开关时发送 "_messageSwitchAction" 广播（"_switchPosition" 为行号）
 */
public class MessageSettingAdapter extends SimpleAdapter {
	private Context context;
	private int switchId;
	/**
	 * Indexed by row; may be null or shorter than the data.
	 */
	private boolean[] flags;

	public MessageSettingAdapter(Context context, List<HashMap<String, String>> data, int resource, String[] from,
			int[] to, int switchId, boolean[] flags) {
		super(context, data, resource, from, to);
		this.context = context;
		this.switchId = switchId;
		this.flags = flags;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		CompoundButton switchView = (CompoundButton) view.findViewById(switchId);
		// Rows beyond flags, or all rows when flags is null, keep whatever checked state the
		// inflated or recycled view already had.
		if (flags != null && position < flags.length) {
			switchView.setChecked(flags[position]);
		}
		switchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("_messageSwitchAction");
				intent.putExtra("_switchPosition", position);
				context.sendBroadcast(intent);
			}
		});
		return view;
	}
}
