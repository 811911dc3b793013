/*
 * Shows the account's cards and opens ModifyCardName for the tapped one. The single task fetches
 * GetAccCardInfo on every resume; on success the rows replace the contents of cardList, the list
 * the adapter displays, and the LoadableListView is told loading finished, or on failure shown the
 * helper's error message. Tapping a row forwards its name, account number, main-or-vice flag,
 * status and type as intent extras.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.LoadableListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CardList extends Activity implements AdapterView.OnItemClickListener,
		TaskCallback {
	private ActivityHelper helper;
	private LoadableListView listView;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, String>> cardList;

	@Override
	public boolean runTask(int task) {
		String request = RequestBuilder.buildGetAccCardInfo(helper.getAccNum(), "1");
		return helper.callService("GetAccCardInfo", request);
	}

	@Override
	public void onTaskSuccess(int num) {
		listView.loadComplete();
		cardList.clear();
		helper.fillList("GetAccCardInfo", cardList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onTaskFailure(int num) {
		listView.loadFailed(helper.getErrorMessage());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_list);
		helper = new ActivityHelper(this);
		helper.setTitle("选择卡片");
		listView = (LoadableListView) findViewById(R.id.card_list_view);
		cardList = new ArrayList<HashMap<String, String>>();
		adapter = new SimpleAdapter(this, cardList, R.layout.card_list_item,
				new String[] { "CardName" },
				new int[] { R.id.card_list_item_name });
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position indexes cardList directly, the same list the adapter shows in order.
		HashMap<String, String> card = cardList.get(position);
		Intent intent = new Intent(this, ModifyCardName.class);
		intent.putExtra("CardName", card.get("CardName"));
		intent.putExtra("CardAccNum", card.get("CardAccNum"));
		intent.putExtra("MainOrVice", card.get("MainOrVice"));
		intent.putExtra("CardStatus", card.get("CardStatus"));
		intent.putExtra("CardType", card.get("CardType"));
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on resume makes a name changed in ModifyCardName show up on return.
		helper.runDefaultTask(this);
	}
}
