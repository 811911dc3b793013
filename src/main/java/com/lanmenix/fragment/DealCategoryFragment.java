/*
 * Shows one category row of the monthly deal summary by filling three text views with the name,
 * money and count fields of the row that the "position" argument picks.
 */
package com.lanmenix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 月账单中的一个交易类别：类别名称、金额与笔数（取自 GetDealSum 的第 position 行）
 */
public class DealCategoryFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.deal_category, container, false);
		ArrayList<HashMap<String, String>> sums = new ArrayList<HashMap<String, String>>();
		new ActivityHelper(getActivity()).getList("GetDealSum", sums);
		// The list is filled from the "GetDealSum" result each time the view is created. The
		// fragment needs a "position" argument that is a valid index into that list, or get
		// throws.
		HashMap<String, String> sum = sums.get(getArguments().getInt("position"));
		((TextView) view.findViewById(R.id.deal_category_name)).setText(sum.get("CategoryName"));
		((TextView) view.findViewById(R.id.deal_category_money)).setText(sum.get("Money"));
		((TextView) view.findViewById(R.id.deal_category_times)).setText(sum.get("Times"));
		return view;
	}
}
