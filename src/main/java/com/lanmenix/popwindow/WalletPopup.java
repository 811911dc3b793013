/*
 * Wallet choice dialog built on ChoiceDialog with a fixed title and row layout. The Icon,
 * WalletName and WalletMoney keys of each wallet map fill the icon, name and money views.
 */
package com.lanmenix.popwindow;

import android.content.Context;
import android.widget.AdapterView;

import com.lanmenix.dialog.ChoiceDialog;
import com.lanmenix.smartandroid.R;

import java.util.HashMap;
import java.util.List;

/**
 * 付款钱包选择框
 */
public class WalletPopup extends ChoiceDialog {

	public WalletPopup(Context context, List<HashMap<String, String>> wallets, AdapterView.OnItemClickListener listener) {
		super(context, "选择付款账户", R.layout.transfer_choose_item, wallets,
				new String[]{"Icon", "WalletName", "WalletMoney"},
				new int[]{R.id.transfer_choose_icon, R.id.transfer_choose_name, R.id.transfer_choose_money}, listener);
	}
}
