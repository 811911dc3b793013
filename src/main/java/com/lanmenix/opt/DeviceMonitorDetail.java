/*
 * Lists the devices of one type reported by GetUnusualDevice, fetched in pages of up to 15.
 * Loading takes two steps: request 241 fetches the total record count, loadNextPage works out the
 * next index window, and request 242 fetches that window and fills the list. Both codes send the
 * same request built from the current startIndex, endIndex and totalCount, so those fields must be
 * set before each task starts. The LoadableListView calls onDismiss to ask for more, which
 * re-reads the count and then continues from the last endIndex.
 */
package com.lanmenix.opt;

import android.app.Activity;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import app.callback.DismissListener;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.LoadableListView;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceMonitorDetail extends Activity implements TaskCallback,
		DismissListener {

	private ActivityHelper requestHelper;
	private LoadableListView listView;
	private SimpleAdapter adapter;

	private ArrayList<HashMap<String, String>> items;

	/**
	 * Device type from the "TypeNum" intent extra; without it onCreate leaves the screen empty.
	 */
	private String typeNum;

	/**
	 * 1-based inclusive window of records; endIndex also marks how far loading has got.
	 */
	private int startIndex, endIndex, totalCount;

	/**
	 * Resets the window and clears the list, so the first 241 request is sent with all three
	 * values at zero.
	 */
	private void reload() {
		startIndex = 0;
		endIndex = 0;
		totalCount = 0;
		items.clear();

		requestHelper.startQuietTask(this, 241);
	}

	private void onDataLoaded() {
		// Copies the GetUnusualDevice rows into items, then status values are converted before the
		// adapter redraws.
		requestHelper.fillList("GetUnusualDevice", items);

		updateStatusIcons();

		adapter.notifyDataSetChanged();
		listView.loadComplete();
	}

	// Replaces the status code with the drawable resource id of its icon
	private void updateStatusIcons() {
		for (HashMap<String, String> item : items) {
			String status = item.get("Status");
			// Rows already converted, from earlier pages still kept in items, are skipped so they
			// are not mapped a second time.
			if (status.equals("2130837632") || status.equals("2130837631"))
				continue;
			// "1" maps to one icon id, and any other status maps to the other.
			if (status.equals("1"))
				item.put("Status", "2130837632");
			else
				item.put("Status", "2130837631");
		}
	}

	@Override
	public boolean runTask(int requestCode) {
		// The request code is not used here; 241 and 242 differ only in the index values current
		// when they run.
		String requestStr = RequestBuilder.buildGetUnusualDevice(typeNum, "0",
				startIndex + "", endIndex + "", totalCount + "");

		return requestHelper.sendRequest("GetUnusualDevice", requestStr);
	}

	@Override
	public void onTaskSuccess(int requestCode) {
		switch (requestCode) {
		case 241:
			// parseInt throws if AllRecSum is missing or not a number.
			totalCount = Integer.parseInt(requestHelper.getValue("GetUnusualDevice",
					"AllRecSum"));
			loadNextPage();
			break;

		case 242:
			onDataLoaded();
			break;
		}
	}

	@Override
	public void onDismiss() {
		// Only the count is reset; startIndex and endIndex keep their values, so the next page
		// continues after the rows already shown.
		totalCount = 0;
		requestHelper.startQuietTask(this, 241);
	}

	@Override
	public void onTaskFailure(int requestCode) {
		listView.loadFailed(requestHelper.getErrorMessage());
	}

	/**
	 * With totalCount 40 the windows are 1-15, then 16-30, then 31-40 after clamping; the next
	 * call sets startIndex to 41, which exceeds 40, so loading stops. With totalCount 0 the first
	 * call stops at once.
	 */
	private void loadNextPage() {
		startIndex = endIndex + 1;

		if (startIndex > totalCount) {
			listView.loadComplete();
			return;
		}

		endIndex += 15;

		if (endIndex > totalCount)
			endIndex = totalCount;

		requestHelper.startQuietTask(this, 242);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		typeNum = getIntent().getStringExtra("TypeNum");

		// Without a type there is nothing to request, so no layout or helper is set up.
		if (typeNum == null)
			return;

		setContentView(R.layout.device_monitor_detail);

		requestHelper = new ActivityHelper(this);
		requestHelper.setHeaderTitle(getIntent().getStringExtra("TypeName"));

		listView = (LoadableListView) findViewById(R.id.device_monitor_detail_list);

		items = new ArrayList<HashMap<String, String>>();

		// Each key in the item maps to the row view at the same position; "Status" holds the
		// converted icon id.
		adapter = new SimpleAdapter(this, items,
				R.layout.device_monitor_detail_item, new String[] {
						"DeviceName", "BuildingName", "FloorName", "RoomName",
						"Status", "Time" }, new int[] {
						R.id.device_monitor_detail_item_name,
						R.id.device_monitor_detail_item_building,
						R.id.device_monitor_detail_item_floor,
						R.id.device_monitor_detail_item_room,
						R.id.device_monitor_detail_item_status,
						R.id.device_monitor_detail_item_time });
		listView.setAdapter(adapter);
		listView.setOnLoadingListener(this);

		reload();
	}

}
