/*
 * Operator "My" tab, showing the operator name from the "OperatorLogin" result and six entries
 * whose targets sit at the same index in TARGETS. Bind-account and identity-switch first run a
 * task that requests the bindable or bound accounts, and their pages open only after that task
 * succeeds. All other entries open directly. The last entry, logout, also finishes the host
 * activity.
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

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.common.ChooseActivity;
import com.lanmenix.opt.BindAccount;
import com.lanmenix.opt.ChangeID;
import com.lanmenix.opt.ModifyOptPassword;
import com.lanmenix.opt.OptInfo;
import com.lanmenix.opt.SubsidyBatch;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 操作员的“我的”：个人信息、补助批次、绑定账户、身份切换、修改密码与退出
 */
public class MyFragment2 extends Fragment implements AdapterView.OnItemClickListener, TaskCallback {
	private static final String[] TITLES = {"个人信息", "补助发放", "绑定账户", "身份切换", "修改密码", "退出登录"};
	/**
	 * Parallel to TITLES. onItemClick treats the last index as logout, so ChooseActivity must stay
	 * last.
	 */
	private static final Class<?>[] TARGETS = {OptInfo.class, SubsidyBatch.class, BindAccount.class, ChangeID.class,
			ModifyOptPassword.class, ChooseActivity.class};

	private ActivityHelper helper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_fragment, container, false);
		helper = new ActivityHelper(getActivity());
		((TextView) view.findViewById(R.id.account_fragment_title)).setText(helper.getValue("OperatorLogin", "OptName"));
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
		// 绑定账户、身份切换页面读取已取得的可绑定、已绑定账户，先获取再打开
		if (TARGETS[position] == BindAccount.class || TARGETS[position] == ChangeID.class) {
			helper.startTask(this, position);
			// Returns here so that these two pages open from onTaskSuccess rather than right away.
			return;
		}
		startActivity(new Intent(getActivity(), TARGETS[position]));
		// TITLES.length - 1 is index 5, the ChooseActivity entry. Finishing afterwards keeps Back
		// from returning to the operator screens.
		if (position == TITLES.length - 1) {
			getActivity().finish();
		}
	}

	@Override
	public boolean runTask(int num) {
		if (TARGETS[num] == ChangeID.class) {
			// num is the tapped position, so only the BindAccount and ChangeID positions reach
			// this method. Any num other than ChangeID's falls through to the bindable-account
			// request. Both requests pass the login id and the same "2" argument.
			return helper.request("GetBindedAccInfo", RequestBuilder.buildGetBindedAccInfo(helper.getLoginId(), "2"));
		}
		return helper.request("GetBindableAccInfo", RequestBuilder.buildGetBindableAccInfo(helper.getLoginId(), "2"));
	}

	@Override
	public void onTaskSuccess(int num) {
		startActivity(new Intent(getActivity(), TARGETS[num]));
	}

	@Override
	public void onTaskFailure(int num) {
		helper.showError();
	}
}
