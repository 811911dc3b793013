/*
 * Shows the account's deals, fetched by silent task 0 with the current filter; the same task runs
 * again whenever the filter screen returns a result. Each deal gets a display name from its
 * CategoryID. The same number picks the detail screen a click opens, and all the deal's fields are
 * passed to it as extras.
 */
package com.lanmenix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.lanmenix.account.ConsumeDetail;
import com.lanmenix.account.DealFilter;
import com.lanmenix.account.DealStatistics;
import com.lanmenix.account.RechargeDetail;
import com.lanmenix.account.SubsidyDetail;
import com.lanmenix.account.TransferDetail;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.utility.Command;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 账单：交易明细列表（可按类别筛选），点击进入对应类别的明细页，另有月账单入口
 */
public class BillFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener,
		TaskCallback {
	/**
	 * Parallel to DETAILS and indexed by CategoryID; only IDs 1 to 4 have a name and a detail
	 * screen, and index 0 is unused.
	 */
	private static final String[] TYPE_NAMES = {"", "消费", "充值", "补助", "转账"};
	private static final Class<?>[] DETAILS = {null, ConsumeDetail.class, RechargeDetail.class, SubsidyDetail.class,
			TransferDetail.class};
	private ActivityHelper helper;
	private ArrayList<HashMap<String, String>> deals = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter adapter;
	/**
	 * Filter values sent with the request; they are sent as empty strings until the filter screen
	 * returns.
	 */
	private String typeNum = "";
	private String walletNum = "";
	private String cardAccNum = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.bill_fragment, container, false);
		helper = new ActivityHelper(getActivity());
		ListView listView = (ListView) view.findViewById(R.id.bill_fragment_list);
		adapter = new SimpleAdapter(getActivity(), deals, R.layout.bill_fragment_item,
				new String[]{"TypeName", "Money", "Time"},
				new int[]{R.id.bill_fragment_item_type, R.id.bill_fragment_item_money, R.id.bill_fragment_item_time});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		view.findViewById(R.id.bill_fragment_statistics).setOnClickListener(this);
		view.findViewById(R.id.bill_fragment_filter).setOnClickListener(this);
		helper.startSilentTask(this, 0);
		return view;
	}

	@Override
	public boolean runTask(int num) {
		// Parameter names and values pair up in order: AccNum, CategoryID, WalletNum, CardAccNum.
		String params = Command.creator(new String[]{"AccNum", "CategoryID", "WalletNum", "CardAccNum"}, helper.getAccNum(),
				typeNum, walletNum, cardAccNum);
		return helper.sendRequest("GetDealList", params);
	}

	@Override
	public void onTaskSuccess(int num) {
		// Clearing first replaces the previous result instead of appending to it; the adapter
		// wraps this same list.
		deals.clear();
		helper.getList("GetDealList", deals);
		for (HashMap<String, String> deal : deals) {
			// A CategoryID of 2, for example, gets the name 充值; a non-numeric or out-of-range ID
			// throws here.
			deal.put("TypeName", TYPE_NAMES[Integer.parseInt(deal.get("CategoryID"))]);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onTaskFailure(int num) {
		helper.showError();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bill_fragment_statistics:
			// 月账单: the month ("yyyy-MM...") of the first deal listed, or this month
			String month = deals.isEmpty() ? new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date()) : deals.get(0).get("Time");
			startActivity(new Intent(getActivity(), DealStatistics.class).putExtra("Month", month));
			break;
		case R.id.bill_fragment_filter:
			startActivityForResult(new Intent(getActivity(), DealFilter.class), 1);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			// DealFilter hands the type as -2 (消费) to -5 (互转), i.e. CategoryID 1 to 4
			typeNum = data.getStringExtra("TypeNum") == null ? "" : String.valueOf(-1 - Integer.parseInt(data.getStringExtra("TypeNum")));
			walletNum = data.getStringExtra("WalletNum") == null ? "" : data.getStringExtra("WalletNum");
			cardAccNum = data.getStringExtra("CardAccNum") == null ? "" : data.getStringExtra("CardAccNum");
			helper.startSilentTask(this, 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, String> deal = deals.get(position);
		// CategoryID 1 opens ConsumeDetail and 4 opens TransferDetail, following the order of
		// DETAILS.
		Intent intent = new Intent(getActivity(), DETAILS[Integer.parseInt(deal.get("CategoryID"))]);
		// Every field of the row, including the added TypeName, goes along as a string extra.
		for (String key : deal.keySet()) {
			intent.putExtra(key, deal.get(key));
		}
		startActivity(intent);
	}
}
