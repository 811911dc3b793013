/*
 * A SimpleAdapter list with a check box per row, whose states live in a boolean array indexed by
 * position. Each click stores the box's new state and broadcasts "singleCheckAction" with the row,
 * its state and whether every row is now checked.
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 可多选的列表：勾选一行时发送 "singleCheckAction" 广播，
 * 带 position、isChecked 以及是否全部选中 isCheckAll
 */
public class CheckableListAdapter2 extends SimpleAdapter {
	private Context context;
	private int checkBoxId;
	private List<HashMap<String, String>> data;
	private boolean[] checks;

	public CheckableListAdapter2(Context context, List<HashMap<String, String>> data, int resource, String[] from,
			int[] to, int checkBoxId) {
		super(context, data, resource, from, to);
		this.context = context;
		this.data = data;
		this.checkBoxId = checkBoxId;
		// Starts empty; getView sizes it to the data on first use.
		checks = new boolean[0];
	}

	/**
	 * 清除所有勾选（数据变化后调用）
	 */
	public void resetChecks() {
		checks = new boolean[data.size()];
	}

	public void setAllChecked(boolean checked) {
		checks = new boolean[data.size()];
		for (int i = 0; i < checks.length; i++) {
			checks[i] = checked;
		}
		notifyDataSetChanged();
	}

	private boolean isAllChecked() {
		for (boolean check : checks) {
			if (!check) {
				return false;
			}
		}
		return true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Any change in row count clears every check, so a list that grows or shrinks loses its
		// selection.
		if (checks.length != data.size()) {
			resetChecks();
		}
		final CheckBox checkBox = (CheckBox) view.findViewById(checkBoxId);
		checkBox.setChecked(checks[position]);
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time onClick runs the box has already toggled, so isChecked is the new
				// state.
				checks[position] = checkBox.isChecked();
				Intent intent = new Intent("singleCheckAction");
				intent.putExtra("position", position);
				intent.putExtra("isChecked", checks[position]);
				// True only if every row is checked; an empty array counts as all checked.
				intent.putExtra("isCheckAll", isAllChecked());
				context.sendBroadcast(intent);
			}
		});
		return view;
	}
}
