/*
 * Builds and immediately shows an alert dialog whose only content is a list bound by a
 * SimpleAdapter from the item maps; item clicks go to the caller's listener, which must dismiss
 * the dialog itself.
 */
package com.lanmenix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 列表选择框：每行按 from/to 绑定，点击行时回调 listener，由调用者关闭
 */
public class ChoiceDialog {
	private AlertDialog dialog;

	public ChoiceDialog(Context context, String title, int itemLayout, List<HashMap<String, String>> items,
			String[] from, int[] to, AdapterView.OnItemClickListener listener) {
		ListView listView = new ListView(context);
		listView.setAdapter(new SimpleAdapter(context, items, itemLayout, from, to));
		listView.setOnItemClickListener(listener);
		dialog = new AlertDialog.Builder(context).setTitle(title).setView(listView).create();
		// Shown from the constructor, so the context must be able to host a dialog when this
		// object is built.
		dialog.show();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void close() {
		dismiss();
	}
}
