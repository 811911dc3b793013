/*
 * Lists the latest messages and leads either to a type's full list or to the receive settings.
 * onCreate sends request 1, and on success loadLatest fills newsList. buildDisplayList then adds
 * one display copy per row, with an icon, a type title and a two-line time. Tapping a row maps its
 * numeric Type to a title and a type id, which are passed to MessageExpanded. onAdd opens
 * MessageReceiveSetting.
 */
package com.lanmenix.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.lanmenix.callback.AddListener;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.LoadableListView;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unchecked")
public class MyMessage extends Activity implements AdapterView.OnItemClickListener,
		TaskCallback, AddListener {

	/**
	 * newsList keeps the raw rows so selectItem can read the numeric Type. displayList holds the
	 * converted copies that the adapter shows.
	 */
	private ArrayList<HashMap<String, String>> newsList, displayList;
	private LoadableListView listView;
	private SimpleAdapter adapter;
	private ActivityHelper serverRequest;
	private String newsTypeId, newsTitle;

	private void loadLatest() {
		serverRequest.fillList("GetLatestNews", newsList);
		buildDisplayList();
		adapter.notifyDataSetChanged();
		listView.loadComplete();
	}

	private void buildDisplayList() {
		for (int i = 0; i < newsList.size(); i++) {
			HashMap<String, String> temp = newsList.get(i);
			HashMap<String, String> newsItem = new HashMap<String, String>();
			for (String key : temp.keySet()) {
				String detail = temp.get(key);
				newsItem.put(key, detail);
			}

			// Type is 1-based here, so Type "1" reads array entry 0.
			int index = Integer.parseInt(newsItem.get("Type")) - 1;
			String time = newsItem.get("OptTime");
			String[] timeSplit = time.split(" ");
			// A time with exactly one space, such as "date time", is split onto two lines. Any
			// other shape is kept unchanged.
			if (timeSplit.length == 2)
				time = timeSplit[0] + "\n" + timeSplit[1];
			newsItem.put("OptTime", time);

			TypedArray resourceIds = getResources()
					.obtainTypedArray(R.array.message_icons);
			String[] titles = getResources()
					.getStringArray(R.array.message_titles);

			newsItem.put("Icon", resourceIds.getResourceId(index, 0) + "");
			// Type is replaced with its title only after the index has been taken from it.
			newsItem.put("Type", titles[index]);

			displayList.add(newsItem);
			resourceIds.recycle();
		}
	}

	private void selectItem(int position) {
		int index = Integer.parseInt(newsList.get(position).get("Type")) - 1;
		String[] titles = getResources().getStringArray(R.array.message_titles);
		// Maps list positions to type ids. Positions 0–3 give "1"–"4", but 4, 5 and 6 give "6",
		// "7" and "10", so Type "5" yields id "6".
		String[] typeIds = { "1", "2", "3", "4", "6", "7", "10" };
		newsTitle = titles[index];
		newsTypeId = typeIds[index];
	}

	@Override
	public boolean runTask(int requestType) {
		String requestXML;
		boolean isSuccess = false;
		switch (requestType) {
		case 1:
			requestXML = RequestBuilder.buildGetLatestNews("4");
			isSuccess = serverRequest.sendRequest("GetLatestNews", requestXML);
			break;
		}

		return isSuccess;
	}

	@Override
	public void onAdd() {
		Intent intent = new Intent(MyMessage.this, MessageReceiveSetting.class);
		startActivity(intent);
	}

	@Override
	public void onTaskSuccess(int requestType) {
		switch (requestType) {
		case 1:
			loadLatest();
			break;
		}
	}

	@Override
	public void onTaskFailure(int requestType) {
		// Any failure is shown on the list itself.
		listView.loadFailed(serverRequest.getErrorMessage());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_message);

		serverRequest = new ActivityHelper(this);

		/* 设置标题 */
		serverRequest.initTitle("消息中心");

		/* 初始化控件和成员 */
		listView = (LoadableListView) findViewById(R.id.message_list);
		displayList = new ArrayList<HashMap<String, String>>();
		newsList = new ArrayList<HashMap<String, String>>();

		adapter = new SimpleAdapter(this, displayList, R.layout.my_message_item,
				new String[] { "Icon", "Type", "Title", "OptTime" }, new int[] {
						R.id.message_item_icon, R.id.message_item_type,
						R.id.message_item_title, R.id.message_item_time });

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		serverRequest.startTask(this, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectItem(position);

		Intent intent = new Intent(MyMessage.this, MessageExpanded.class);
		intent.putExtra("Title", newsTitle);
		intent.putExtra("Type", newsTypeId);
		startActivity(intent);
	}

}
