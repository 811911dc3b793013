/*
 * Personal tab for an account user, showing the account name as the title and a three-entry list
 * that onItemClick handles by position. Entry 0 opens the detail page and passes the account name
 * as the "AccName" extra. Entry 1 opens settings. Entry 2 goes back to the chooser activity and
 * finishes the host activity.
 */
package com.lanmenix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanmenix.account.AccountDetail;
import com.lanmenix.account.AccountSetting;
import com.lanmenix.common.ChooseActivity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的：个人资料、账户设置与退出登录
 */
public class MyFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * The switch cases in onItemClick are tied to these positions, so reordering the titles means
	 * moving the cases as well.
	 */
	private static final String[] TITLES = {"个人资料", "账户设置", "退出登录"};
	private ActivityHelper helper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_fragment, container, false);
		helper = new ActivityHelper(getActivity());
		((TextView) view.findViewById(R.id.account_fragment_title)).setText(helper.getValue("GetAccInfo", "AccName"));
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		for (String title : TITLES) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("Title", title);
			items.add(item);
		}
		ListView listView = (ListView) view.findViewById(R.id.account_fragment_list);
		listView.setAdapter(new SimpleAdapter(getActivity(), items, android.R.layout.simple_list_item_1,
				new String[]{"Title"}, new int[]{android.R.id.text1}));
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			Intent intent = new Intent(getActivity(), AccountDetail.class);
			intent.putExtra("AccName", helper.getValue("GetAccInfo", "AccName"));
			startActivity(intent);
			break;
		case 1:
			startActivity(new Intent(getActivity(), AccountSetting.class));
			break;
		case 2:
			startActivity(new Intent(getActivity(), ChooseActivity.class));
			// The host activity is finished after the chooser is started, so pressing Back from
			// the chooser does not return to the logged-in screens.
			getActivity().finish();
			break;
		}
	}
}
