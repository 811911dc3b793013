/*
 * Account home page that lists ten function entries under the account name and, on a tap, opens
 * the activity at the same index in TARGETS. The collect-code entry works differently: it first
 * runs an ActivityHelper task that requests the collect wallets. The page opens from onTaskSuccess
 * only when at least one wallet comes back. A failed request shows an error instead.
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

import com.lanmenix.account.AccountCollect;
import com.lanmenix.account.CampusNetBank;
import com.lanmenix.account.CardList;
import com.lanmenix.account.ListPayTotal;
import com.lanmenix.account.PickCard;
import com.lanmenix.account.QRTransferScan;
import com.lanmenix.account.ReportLost;
import com.lanmenix.account.WalletList;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.common.Advice;
import com.lanmenix.common.MyMessage;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 账户首页：账户名称与各项账户功能的入口
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener, TaskCallback {
	/**
	 * TITLES and TARGETS are parallel, so index i here must match TARGETS[i]; add, remove or move
	 * entries in both arrays together.
	 */
	private static final String[] TITLES = {"我的账户", "卡片管理", "挂失解挂", "拾卡信息", "清单缴费", "银行卡", "收款码", "扫码转账", "我的建议", "消息中心"};
	private static final Class<?>[] TARGETS = {WalletList.class, CardList.class, ReportLost.class, PickCard.class,
			ListPayTotal.class, CampusNetBank.class, AccountCollect.class, QRTransferScan.class, Advice.class, MyMessage.class};

	/**
	 * Created in onCreateView and used afterwards by the click and task callbacks, so those
	 * callbacks depend on the view having been created first.
	 */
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
		// 收款码页面读取已取得的收款钱包，先获取再打开
		if (TARGETS[position] == AccountCollect.class) {
			// The list position becomes the task number, which returns as num in runTask and
			// onTaskSuccess so that TARGETS[num] picks the page to open.
			helper.startTask(this, position);
		} else {
			startActivity(new Intent(getActivity(), TARGETS[position]));
		}
	}

	@Override
	public boolean runTask(int num) {
		// The request ignores num because only the collect-code entry starts a task.
		return helper.request("GetCollectWallet", RequestBuilder.getCollectWallet(helper.getAccNum()));
	}

	@Override
	public void onTaskSuccess(int num) {
		// Closes the progress opened for the task before either branch runs.
		helper.dismissProgress();
		ArrayList<HashMap<String, String>> wallets = new ArrayList<HashMap<String, String>>();
		helper.parseList("GetCollectWallet", wallets);
		if (wallets.size() == 0) {
			helper.showToast("无可收款钱包");
		} else {
			startActivity(new Intent(getActivity(), TARGETS[num]));
		}
	}

	@Override
	public void onTaskFailure(int num) {
		helper.showError();
	}
}
