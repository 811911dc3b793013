/*
 * Lists six card and account operations by title and opens the account search screen for the one
 * clicked, telling it which operation through the Type extra.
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

import androidx.fragment.app.Fragment;

import com.lanmenix.opt.SearchAcc;
import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 卡户管理：卡片挂失、解挂、冻结、解冻（Type 1-4）与账户冻结、解冻（Type 5-6），各项进入查找页
 */
public class CardFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Order matters: a title's position plus one is the Type sent, 1 to 4 for card operations and
	 * 5 to 6 for account ones.
	 */
	private static final String[] TITLES = {"卡片挂失", "卡片解挂", "卡片冻结", "卡片解冻", "账户冻结", "账户解冻"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_fragment, container, false);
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
		Intent intent = new Intent(getActivity(), SearchAcc.class);
		// Sent as an int, not a string; for example 账户冻结 at position 4 is sent as Type 5.
		intent.putExtra("Type", position + 1);
		startActivity(intent);
	}
}
