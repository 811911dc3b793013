/*
 * Shows one news type as a list that pages in more items and opens a detail screen for a tapped
 * item. Request 241 fetches the total record count, then loadNextPage moves a 15-record
 * startIndex/endIndex window and request 242 fetches that page. loadNews copies each full row from
 * newsDetails into newsList, cutting Content short for the adapter. Tapping an item whose HasAffix
 * is "1" first sends request 1 for its attachments, and openDetail passes the full row either way.
 * onDismiss restarts from the count request.
 */
package com.lanmenix.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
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

public class MessageExpanded extends Activity implements AdapterView.OnItemClickListener, TaskCallback,
		DismissListener {

	/**
	 * newsList holds the shortened copies bound to the adapter, and newsDetails keeps the full
	 * rows. onItemClick and openDetail read newsDetails by list position.
	 */
	private ArrayList<HashMap<String, String>> newsList;
	private ArrayList<HashMap<String, String>> newsDetails;
	private LoadableListView listView;
	private ActivityHelper serverRequest;
	private SimpleAdapter adapter;
	private String newsType;
	/**
	 * startIndex and endIndex mark the 1-based, inclusive record range of the current page. An
	 * endIndex of 0 means no page has been requested yet.
	 */
	private int startIndex = 0;
	private int endIndex = 0;
	private int totalCount = 0;
	private int selectedPosition;
	private String newsNum;

	private void loadNews() {
		serverRequest.fillList("GetNews", newsDetails);
		for (int i = 0; i < newsDetails.size(); i++) {
			HashMap<String, String> tempDetail = newsDetails.get(i);
			HashMap<String, String> temp = new HashMap<String, String>();
			for (String key : tempDetail.keySet()) {
				String detail = tempDetail.get(key);
				if (key.equals("Content")) {
					Spanned text = Html.fromHtml(detail);
					// Html.fromHtml strips the markup before the length is measured. The text is
					// capped at 30 characters and "..." is always added, so a 12-character body
					// becomes those 12 characters plus "...".
					int length = text.length() > 30 ? 30 : text.length();
					detail = text.subSequence(0, length) + "...";
				}
				temp.put(key, detail);
			}
			newsList.add(temp);
		}
		adapter.notifyDataSetChanged();
		listView.loadComplete();
	}

	private void loadNextPage() {
		/* 数据加载完毕 return */
		startIndex = endIndex + 1;
		// With totalCount 40 the windows are 1–15, 16–30 and 31–40. After that startIndex becomes
		// 41, which is past 40, so paging stops.
		if (startIndex > totalCount) {
			listView.loadComplete();
			return;
		}

		endIndex += 15;
		if (endIndex > totalCount)
			endIndex = totalCount;

		// runTask treats any type other than 1 as this page request.
		serverRequest.startTask(this, 242);
	}

	private void openDetail(int flag) {
		Intent intent = new Intent(MessageExpanded.this, MessageDetail.class);
		Bundle mBundle = new Bundle();
		HashMap<String, String> detailMap = newsDetails.get(selectedPosition);
		for (String key : detailMap.keySet())
			mBundle.putString(key, detailMap.get(key));
		intent.putExtras(mBundle);

		// This int replaces any HasAffix string copied from the row under the same key. It is 1
		// only after the attachment request succeeds, and 0 otherwise.
		intent.putExtra("HasAffix", flag);
		startActivity(intent);
	}

	@Override
	public boolean runTask(int requestType) {
		String requestXML;
		boolean isSuccess;

		switch (requestType) {
		case 1:
			requestXML = RequestBuilder.buildGetBroadcastAffix(newsNum);
			isSuccess = serverRequest.sendRequest("GetBroadcastAffix", requestXML);
			break;
		default:
			requestXML = RequestBuilder.buildGetNews("0", "0", "1", newsType,
					startIndex + "", endIndex + "", totalCount + "");
			isSuccess = serverRequest.sendRequest("GetNews", requestXML);
		}
		return isSuccess;
	}

	@Override
	public void onTaskSuccess(int requestType) {
		switch (requestType) {
		case 1:
			openDetail(1);
			break;
		case 242:
			loadNews();
			break;
		case 241:
			// AllRecSum must be numeric for Integer.parseInt.
			totalCount = Integer.parseInt(serverRequest.getValue("GetNews",
					"AllRecSum"));
			loadNextPage();
			break;
		}
	}

	@Override
	public void onDismiss() {
		totalCount = 0;
		serverRequest.startTask(this, 241);
	}

	@Override
	public void onTaskFailure(int requestType) {
		if (requestType == 1)
			openDetail(0);
		else {
			// Rolling endIndex back makes the next loadNextPage retry the same window. A failure
			// on 16–30 sets endIndex to 15, so startIndex is 16 again.
			if (requestType == 242)
				endIndex = startIndex - 1;
			listView.loadFailed(serverRequest.getErrorMessage());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_expanded);

		serverRequest = new ActivityHelper(this);
		listView = (LoadableListView) findViewById(R.id.message_expanded_list);
		newsList = new ArrayList<HashMap<String, String>>();
		newsDetails = new ArrayList<HashMap<String, String>>();
		adapter = new SimpleAdapter(this, newsList,
				R.layout.message_expanded_item, new String[] { "OptTime",
						"Title", "Content", "IssuerName" }, new int[] {
						R.id.message_expanded_item_time,
						R.id.message_expanded_item_title,
						R.id.message_expanded_item_content,
						R.id.message_expanded_item_author });

		Intent intent = getIntent();

		String titleString = intent.getStringExtra("Title");
		serverRequest.initTitle(titleString);
		newsType = intent.getStringExtra("Type");

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnLoadingListener(this);
		serverRequest.startTask(this, 241);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		selectedPosition = position;
		HashMap<String, String> tempDetail = newsDetails.get(position);
		String hasAffix = tempDetail.get("HasAffix");
		// selectedPosition and newsNum are stored here because openDetail and runTask read them
		// after the request returns.
		if (hasAffix.equals("1")) {
			newsNum = tempDetail.get("NewsNum");
			serverRequest.startTask(this, 1);
		} else
			openDetail(0);

	}

}
