/*
 * Device monitor tab. When the view is created it starts a silent task that requests the
 * unusual-device list, then groups the returned devices by TypeNum into the types list that backs
 * the adapter. Each row shows a type label and the count of its devices. Tapping a row opens
 * DeviceMonitorDetail with that row's TypeNum and TypeName.
 */
package com.lanmenix.opt;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 设备监控：按设备类型统计异常设备数，点击进入该类型的异常设备列表
 */
public class MonitorFragment extends Fragment implements AdapterView.OnItemClickListener, TaskCallback {
	private ActivityHelper helper;
	/**
	 * Shared by the adapter and onTaskSuccess. It is cleared and refilled in place so the adapter
	 * keeps holding the same list object.
	 */
	private ArrayList<HashMap<String, String>> types = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_fragment, container, false);
		helper = new ActivityHelper(getActivity());
		ListView listView = (ListView) view.findViewById(R.id.account_fragment_list);
		adapter = new SimpleAdapter(getActivity(), types, android.R.layout.simple_list_item_2,
				new String[]{"TypeName", "Count"}, new int[]{android.R.id.text1, android.R.id.text2});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		helper.startSilentTask(this, 0);
		return view;
	}

	@Override
	public boolean runTask(int num) {
		return helper.sendRequest("GetUnusualDevice", RequestBuilder.buildGetUnusualDevice("", "0", "", "", ""));
	}

	@Override
	public void onTaskSuccess(int num) {
		ArrayList<HashMap<String, String>> devices = new ArrayList<HashMap<String, String>>();
		helper.getList("GetUnusualDevice", devices);
		// LinkedHashMap keeps types in the order they first appear, so for TypeNum values A, B, A
		// the rows are A with 2 and B with 1.
		LinkedHashMap<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (HashMap<String, String> device : devices) {
			Integer count = counts.get(device.get("TypeNum"));
			counts.put(device.get("TypeNum"), count == null ? 1 : count + 1);
		}
		types.clear();
		for (String typeNum : counts.keySet()) {
			HashMap<String, String> type = new HashMap<String, String>();
			type.put("TypeNum", typeNum);
			type.put("TypeName", "类型 " + typeNum);
			type.put("Count", counts.get(typeNum) + " 台异常");
			types.add(type);
		}
		// Needed after types is refilled; without it the ListView keeps showing the old rows.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onTaskFailure(int num) {
		helper.showError();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), DeviceMonitorDetail.class);
		// The position indexes types directly, which holds because the adapter is built on this
		// same list.
		intent.putExtra("TypeNum", types.get(position).get("TypeNum"));
		intent.putExtra("TypeName", types.get(position).get("TypeName"));
		startActivity(intent);
	}
}
