/*
 * Shows the deal summary for one month as a stack of category fragments. onCreate derives the
 * request month from the Month extra and starts the single task, which calls GetDealSum; on
 * success one DealCategoryFragment is added per summary row, given its row position and category
 * id. A failed request adds nothing, leaving only the month and year shown.
 */
package com.lanmenix.account;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.widget.TextView;

import com.lanmenix.fragment.DealCategoryFragment;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DealStatistics extends FragmentActivity implements TaskCallback {
	private ActivityHelper helper;
	private String month;

	/**
	 * Tags the fragment with its category id, so two rows with the same id would share a tag.
	 */
	private void showFragment(Fragment dealCategoryFragment, int type) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.deal_statistics_parent,
				dealCategoryFragment, "" + type);
		fragmentTransaction.commit();
	}

	@Override
	public boolean runTask(int num) {
		String request = RequestBuilder.buildGetDealSum(helper.getAccNum(), month);
		return helper.callService("GetDealSum", request);
	}

	@Override
	public void onTaskSuccess(int num) {
		ArrayList<HashMap<String, String>> translist = new ArrayList<HashMap<String, String>>();
		helper.fillSummaryList("GetDealSum", translist);
		for (int index = 0; index < translist.size(); index++) {
			DealCategoryFragment dealCategoryFragment = new DealCategoryFragment();
			// CategoryID must be an integer string or parseInt throws.
			int type = Integer.parseInt(translist.get(index).get("CategoryID"));
			Bundle bundle = new Bundle();
			bundle.putInt("position", index);
			bundle.putInt("Type", type);
			dealCategoryFragment.setArguments(bundle);
			showFragment(dealCategoryFragment, type);
		}
	}

	@Override
	public void onTaskFailure(int num) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deal_statistics);
		helper = new ActivityHelper(this);
		helper.setTitle("月账单");
		TextView monthView = (TextView) findViewById(R.id.deal_statistics_month);
		TextView yearView = (TextView) findViewById(R.id.deal_statistics_year);
		String strMonth = getIntent().getStringExtra("Month");
		// Characters 2–3 are read as the two-digit year and 5–6 as the month, so a Month shaped
		// like YYYY-MM becomes YYMM for the request and the year view shows "20" plus YY; a string
		// shorter than seven characters throws.
		String year = strMonth.substring(2,4);
		String month1 = strMonth.substring(5,7);
		this.month = year + month1;
		monthView.setText(month1);
		yearView.append("20" + year);
		helper.startDefaultTask(this);
	}
}
