/*
 * A SimpleAdapter list whose rows each carry an unsign button; clicking it broadcasts
 * IntentAction.UNSIGNED_ACTION with the row position as CategoryID for a receiver to act on.
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.IntentAction;

import java.util.HashMap;
import java.util.List;

/**
 * 银行卡列表：每行的"解约"按钮发送 "com.lanmenix.data.unsigned" 广播，CategoryID 为该行位置
 */
public class MapListAdapter2 extends SimpleAdapter {
	private Context context;

	public MapListAdapter2(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Rebound on every getView so a recycled row's button reports its current position, not
		// the one it was first made for.
		view.findViewById(R.id.bank_card_list_item_unsign).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntentAction.UNSIGNED_ACTION);
				intent.putExtra("CategoryID", position);
				context.sendBroadcast(intent);
			}
		});
		return view;
	}
}
