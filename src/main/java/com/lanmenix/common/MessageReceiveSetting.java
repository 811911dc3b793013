/*
 * Lets the user switch receipt of each message type on or off. onCreate registers SwitchReceiver
 * and silently sends request 1 to read the settings. loadSettings mirrors each row's state into
 * receiveFlags and replaces the numeric type with an icon and a title. A switch broadcast records
 * the row's type and the opposite value, then sends request 2; on success the matching row and
 * flag are updated. If reading fails with Code "0", requests 10–16 post value "1" for types 0–6,
 * and the seventh success rereads the settings.
 */
package com.lanmenix.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.widget.ListView;

import com.lanmenix.adapter.MessageSettingAdapter;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageReceiveSetting extends Activity implements TaskCallback {

	private ArrayList<HashMap<String, String>> settings;
	private MessageSettingAdapter adapter;
	/**
	 * Holds one slot per settings row by position. The array is passed to the adapter in onCreate
	 * and is only updated in place, never replaced.
	 */
	private boolean[] receiveFlags = new boolean[7];
	private ActivityHelper serverRequest;
	private String typeNum, receiveValue;
	/**
	 * Counts successful default-value posts.
	 */
	private int defaultsPosted;

	/* 广播与接收器 */
	private class SwitchReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			int position = intent.getIntExtra("_switchPosition", -1);

			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) settings
					.get(position);
			typeNum = map.get("TypeNum");

			String receiveString = map.get("IsReceive");
			// Sends "2" when the row is currently on and "1" when it is off. In onTaskSuccess, "1"
			// means receive.
			if (isReceiveOn(receiveString))
				receiveValue = "2";
			else
				receiveValue = "1";

			serverRequest.startTask(MessageReceiveSetting.this, 2);
		}

	}

	private SwitchReceiver switchReceiver;

	private void loadSettings() {
		serverRequest.fillList("GetNewsReceiveParams", settings);

		// Cleared first, so slots beyond the returned rows read as off.
		java.util.Arrays.fill(receiveFlags, false);
		for (int i = 0; i < settings.size(); i++) {
			HashMap<String, String> temp = settings.get(i);

			String type = temp.get("Type");
			String isReceive = temp.get("IsReceive");

			receiveFlags[i] = isReceiveOn(isReceive);
			fillSettingItem(type, temp);
		}

		adapter.notifyDataSetChanged();
	}

	private void fillSettingItem(String type, HashMap<String, String> map) {
		Resources resources = getResources();
		TypedArray resourceIds = resources.obtainTypedArray(R.array.message_icons);
		String[] titles = resources.getStringArray(R.array.message_titles);

		// The numeric type indexes message_icons and message_titles directly, so type "3" picks
		// item 3 of each. The raw number is kept under TypeNum before Type is overwritten with the
		// title.
		int index = Integer.parseInt(type);
		map.put("TypeNum", type);
		map.put("Icon", resourceIds.getResourceId(index, 0) + "");
		map.put("Type", titles[index]);
		resourceIds.recycle();
	}

	private boolean isReceiveOn(String receiveText) {
		if (receiveText.equals("接收"))
			return true;
		else
			return false;
	}

	@Override
	public boolean runTask(int requestType) {
		String requestXML;
		boolean isSuccess = false;
		switch (requestType) {
		case 1:
			requestXML = RequestBuilder.buildGetNewsReceiveParams(serverRequest.getAccNum(), 1 + "");
			isSuccess = serverRequest.sendRequest("GetNewsReceiveParams", requestXML);
			break;
		case 2:
		default:
			requestXML = RequestBuilder.buildSetNewsReceiveParams(serverRequest.getAccNum(), 1 + "",
					requestType == 2 ? typeNum : requestType - 10 + "", receiveValue);
			isSuccess = serverRequest.sendRequest("SetNewsReceiveParams", requestXML);
			break;
		}

		return isSuccess;
	}

	@Override
	public void onTaskSuccess(int requestType) {
		switch (requestType) {
		case 1:
			loadSettings();
			break;
		case 2:
			for (int i = 0; i < settings.size(); i++) {
				HashMap<String, String> map = settings.get(i);
				if (typeNum.equals(map.get("TypeNum"))) {
					// The flag is on exactly when "1" was sent. The label is rewritten so the next
					// toggle reads the new state through isReceiveOn.
					receiveFlags[i] = receiveValue.equals("1");
					map.put("IsReceive", receiveFlags[i] ? "接收" : "不接收");
				}
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			// Only after the seventh successful default post are the settings reread silently.
			if (++defaultsPosted == 7)
				serverRequest.startSilentTask(this, 1);
			break;
		}
	}

	@Override
	public void onTaskFailure(int requestType) {
		switch (requestType) {
		case 1:
			String reason = serverRequest.getValue("GetNewsReceiveParams", "Code");
			// Code "0" leads to posting defaults for all seven types. Any other code only shows
			// the error.
			if (reason.equals("0")) {
				defaultsPosted = 0;
				for (int i = 0; i < 7; i++) {
					typeNum = i + "";
					receiveValue = "1";
					// typeNum is overwritten on every pass, but each request carries its own type
					// as 10 + i. receiveValue is "1" for all of them.
					serverRequest.startTask(this, 10 + i);
				}
			} else
				serverRequest.showError();
			break;
		default:
			serverRequest.showError();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message_setting);
		serverRequest = new ActivityHelper(this);

		/* 初始化标题 */
		serverRequest.initTitle("消息设置");
		ListView listView = (ListView) findViewById(R.id.message_setting_list);

		/* 初始化成员 */
		settings = new ArrayList<HashMap<String, String>>();
		adapter = new MessageSettingAdapter(this, settings,
				R.layout.message_setting_item, new String[] { "Icon", "Type" },
				new int[] { R.id.message_setting_item_icon,
						R.id.message_setting_item_title },
				R.id.message_setting_item_switch, receiveFlags);
		listView.setAdapter(adapter);

		/* 注册广播 */
		IntentFilter filter = new IntentFilter("_messageSwitchAction");
		switchReceiver = new SwitchReceiver();
		registerReceiver(switchReceiver, filter);

		/* 发送请求 */
		serverRequest.startSilentTask(this, 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered.
		unregisterReceiver(switchReceiver);
	}

}
