/*
 * Lists operator broadcasts from GetOptBroadcast in pages of up to 15 and opens a chosen one for
 * reply. Each onResume calls reload, which clears the list and starts request 241 to learn the
 * total count. advancePage then sets the next index window, and request 242 fetches it into items.
 * Both codes send the same request built from the current paging fields. The list's onDismiss
 * callback asks for more by refreshing the count and continuing from the last endIndex, and
 * tapping an item passes its fields to OptAdviceDetail.
 */
package com.lanmenix.opt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import app.callback.DismissListener;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.LoadableListView;

import java.util.ArrayList;
import java.util.HashMap;

public class OptAdvice extends Activity implements AdapterView.OnItemClickListener,
		TaskCallback, DismissListener {

	private LoadableListView listView;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, String>> items;

	private ActivityHelper requestHelper;

	/**
	 * 1-based inclusive window over totalCount records; all three at zero means nothing is loaded
	 * yet.
	 */
	private int startIndex = 0, endIndex = 0, totalCount = 0;

	private void reload() {
		startIndex = 0;
		endIndex = 0;
		totalCount = 0;
		items.clear();
		// Redraws the now empty list before the new load starts.
		adapter.notifyDataSetChanged();
		requestHelper.startQuietTask(OptAdvice.this, 241);
	}

	private void onDataLoaded() {
		requestHelper.fillList("GetOptBroadcast", items);
		adapter.notifyDataSetChanged();
		listView.loadComplete();
	}

	/**
	 * Returns false once every record is covered. With totalCount 20 the first call gives 1-15 and
	 * the second gives 16-20 after clamping; the third sets startIndex to 21 and returns false.
	 */
	private boolean advancePage() {
		startIndex = endIndex + 1;

		if (startIndex > totalCount)
			return false;

		endIndex += 15;

		if (endIndex > totalCount)
			endIndex = totalCount;

		return true;
	}

	@Override
	public boolean runTask(int requestCode) {

		String requestStr;

		// "3" and "1" are fixed arguments; only the index and count values change between calls.
		requestStr = RequestBuilder.buildGetOptBroadcast(requestHelper.getLoginId(), "3", "1",
				startIndex + "", endIndex + "", totalCount + "");

		return requestHelper.sendRequest("GetOptBroadcast", requestStr);
	}

	@Override
	public void onTaskSuccess(int requestCode) {
		switch (requestCode) {
		case 241:
			// parseInt throws if AllRecSum is missing or not numeric.
			totalCount = Integer.parseInt(requestHelper.getValue("GetOptBroadcast",
					"AllRecSum"));

			if (advancePage())
				requestHelper.startQuietTask(OptAdvice.this, 242);
			else
				listView.loadComplete();
			break;
		case 242:
			onDataLoaded();
			break;
		}
	}

	@Override
	public void onDismiss() {
		// Only the count is reset, so the next page starts after the current endIndex.
		totalCount = 0;
		requestHelper.startQuietTask(this, 241);
	}

	@Override
	public void onTaskFailure(int requestCode) {
		listView.loadFailed(requestHelper.getErrorMessage());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opt_advice);

		requestHelper = new ActivityHelper(this);
		requestHelper.setHeaderTitle("建议");

		listView = (LoadableListView) findViewById(R.id.opt_advice_list);

		items = new ArrayList<HashMap<String, String>>();

		adapter = new SimpleAdapter(this, items,
				R.layout.opt_advice_list_item, new String[] { "Title",
						"OptTime" }, new int[] {
						R.id.opt_advice_list_item_title,
						R.id.opt_advice_list_item_date });

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnLoadingListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// position is used directly as an index into items, which are the adapter's rows.
		HashMap<String, String> item = items.get(position);

		// The bundle keys are the ones OptAdviceDetail reads; that screen closes itself when
		// BroadcastNum is null.
		Intent intent = new Intent(this, OptAdviceDetail.class);
		Bundle bundle = new Bundle();
		bundle.putString("Title", item.get("Title"));
		bundle.putString("OptTime", item.get("OptTime"));
		bundle.putString("Content", item.get("Content"));
		bundle.putString("BroadcastNum", item.get("BroadcastNum"));
		bundle.putString("IssuerName", item.get("IssuerName"));
		bundle.putString("IssuerDep", item.get("IssuerDep"));

		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means the list is fetched again from the start each time the screen comes
		// back to the front, e.g. after returning from a reply.
		reload();
	}

}
