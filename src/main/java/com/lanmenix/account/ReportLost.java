/*
 * Lists the account's cards that can be reported lost or unreported, then submits the chosen
 * action after password entry. onResume reloads the list with task 1. A click stores the card and
 * shows the password dialog. The password starts task 3 for a random number, and its success
 * starts task 2, which sends the ReportLost request.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.lanmenix.callback.PasswordCallback;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;
import com.lanmenix.widget.LoadableListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportLost extends Activity implements AdapterView.OnItemClickListener,
		TaskCallback, PasswordCallback {
	private LoadableListView cardList;
	private ArrayList<HashMap<String, String>> cardRecords;
	private SimpleAdapter cardAdapter;
	private ActivityHelper helper;
	private String cardAccNum;
	private String randomNumber;
	private String password;
	/**
	 * Status of the clicked card: "1" means the action is report-lost, otherwise it is unreport.
	 * The same value picks the result dialog's wording.
	 */
	private String cardStatus;

	private void initList() {
		cardList = (LoadableListView) findViewById(R.id.report_lost_list);
		cardRecords = new ArrayList<HashMap<String, String>>();
		// Each map's keys fill the six row views in order. OptName is not from the server;
		// loadCards adds it.
		cardAdapter = new SimpleAdapter(this, cardRecords,
				R.layout.report_lost_item, new String[] { "CardName",
						"CardSID", "MainOrVice", "CardType", "CardStatus",
						"OptName" }, new int[] {
						R.id.report_lost_item_card_name,
						R.id.report_lost_item_card_num,
						R.id.report_lost_item_main_or_vice,
						R.id.report_lost_item_card_type,
						R.id.report_lost_item_card_status,
						R.id.report_lost_item_opt });
		cardList.setAdapter(cardAdapter);
		cardList.setOnItemClickListener(this);
	}

	/**
	 * Keeps only records whose CardStatusNum is "1" or "2". Other statuses cannot take either
	 * action.
	 */
	private void copyReportableCards(
			ArrayList<HashMap<String, String>> recordsTmp,
			ArrayList<HashMap<String, String>> records) {
		for (HashMap<String, String> map : recordsTmp) {
			String cardStatus = map.get("CardStatusNum");
			if (cardStatus.equals("1") || cardStatus.equals("2")) {
				records.add(map);
			}
		}
	}

	private void loadCards() {
		ArrayList<HashMap<String, String>> recordsTmp = new ArrayList<HashMap<String, String>>();
		helper.getList("GetAccCardInfo", recordsTmp);
		copyReportableCards(recordsTmp, cardRecords);
		// An empty filtered list shows the empty-state message instead of rows.
		if (cardRecords.size() <= 0) {
			cardList.loadFailed("没有可以挂失或解挂的卡片");
		} else {
			// Status "1" gets the report-lost label and status "2" the unreport label.
			for (HashMap<String, String> map : cardRecords) {
				if (map.get("CardStatusNum").equals("1")) {
					map.put("OptName", "挂失");
				} else {
					map.put("OptName", "解挂");
				}
			}
			cardAdapter.notifyDataSetChanged();
			cardList.loadComplete();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_lost);
		helper = new ActivityHelper(this);
		helper.setTitleText("挂失解挂");
		initList();
	}

	protected void onResume() {
		super.onResume();
		// The list is cleared before reloading, so repeated resumes do not add duplicate rows.
		cardRecords.clear();
		cardAdapter.notifyDataSetChanged();
		helper.startTask(this, 1);
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		HashMap<String, String> map = cardRecords.get(position);
		cardAccNum = map.get("CardAccNum");
		cardStatus = map.get("CardStatusNum");
		helper.showPasswordDialog(this);
	}

	/**
	 * Tasks 1 and 3 are the card list and the random number. Every other type, in practice 2,
	 * submits the report using the stored card, status, password and random number.
	 */
	@Override
	public boolean runTask(int taskType) {
		boolean success = false;
		String request;
		switch (taskType) {
		case 1:
			request = RequestBuilder.getAccCardInfo(helper.getAccNum(), "1");
			success = helper.request("GetAccCardInfo", request);
			break;
		case 3:
			request = RequestBuilder.getRandomNumber();
			success = helper.request("GetRandomNumber", request);
			break;
		default:
			request = RequestBuilder.reportLost(cardAccNum, cardStatus, password,
					randomNumber);
			success = helper.request("ReportLost", request);
		}
		return success;
	}

	@Override
	public void onTaskSuccess(int taskType) {
		switch (taskType) {
		case 1:
			loadCards();
			break;
		case 3:
			// The random number must be stored before task 2 starts, because the report request
			// reads it.
			randomNumber = helper.getRandomNumber();
			helper.startTask(this, 2);
			break;
		default:
			if (cardStatus.equals("1")) {
				helper.showResultDialog("挂失结果", "挂失成功");
			} else {
				helper.showResultDialog("解挂结果", "解挂成功");
			}
			helper.dismissDialog();
		}
	}

	@Override
	public void onTaskFailure(int taskType) {
		helper.dismissDialog();
		if (taskType == 1) {
			cardList.loadFailed("没有可以挂失或解挂的卡片");
		} else if (taskType == 3) {
			helper.showError();
		} else {
			helper.showError();
		}
	}

	@Override
	public void onPasswordInput(String password) {
		this.password = password;
		helper.startTask(this, 3);
	}
}
