/*
 * A plain SimpleAdapter over string-map rows; for an ImageView, SimpleAdapter reads a numeric
 * string as a resource id.
 */
package com.lanmenix.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 以 HashMap 为行数据的列表适配器，"Icon" 等字段为图片资源 id 的字符串
 */
public class MapListAdapter extends SimpleAdapter {

	public MapListAdapter(Context context, List<HashMap<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
