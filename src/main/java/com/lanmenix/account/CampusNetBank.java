/*
 * Lists the account's bound bank cards and lets the user unbind one or start binding a new one.
 * Work runs as numbered tasks through ActivityHelper: 1 loads the cards, 2 unbinds the card at
 * selectedIndex, 3 checks recharge authority, and 4 fetches signable banks before opening
 * SignBankCard. An unbind starts from a broadcast carrying the card index, which opens the
 * password dialog, and the entered password then drives task 2. The card list is the adapter's
 * backing data, so it is changed in place and the adapter notified.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanmenix.adapter.MapListAdapter2;
import com.lanmenix.storage.PrefStore;
import com.lanmenix.callback.PasswordCallback;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CampusNetBank extends Activity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener,
		TaskCallback, PasswordCallback {
	/**
	 * Handles the unbind request broadcast; an index of -1 means the extra was absent, and then no
	 * dialog opens.
	 */
	private class UnsignedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			selectedIndex = intent.getIntExtra("CategoryID", -1);
			if (selectedIndex != -1) {
				helper.showPasswordDialog(CampusNetBank.this);
			}
		}
	}
	private ActivityHelper helper;
	/**
	 * Backing list of the adapter; reassigning it would detach the list view, so it is only
	 * cleared and refilled.
	 */
	private ArrayList<HashMap<String, String>> bankCards;
	private SimpleAdapter adapter;
	private String password;
	private UnsignedReceiver unsignedReceiver;
	/**
	 * Position in bankCards of the card to unbind, set by the receiver and read by both task 2's
	 * request and its success handler.
	 */
	private int selectedIndex;

	/**
	 * Adds display fields to each loaded card: CardNum is the last four characters of BankCardNum,
	 * so a number shorter than four throws. Logo holds a drawable id as a string because the
	 * adapter binds string values; CategoryID "2" gets bank_ccb, and a category outside the five
	 * cases gets no Logo.
	 */
	private void prepareCards() {
		for (int index = 0; index < bankCards.size(); index++) {
			HashMap<String, String> bankCard = bankCards.get(index);
			String fullNum = bankCard.get("BankCardNum");
			bankCard.put("CardNum",
					fullNum.substring(fullNum.length() - 4, fullNum.length()));
			switch (bankCard.get("CategoryID")) {
			case "1":
				bankCard.put("Logo", R.drawable.bank_abc + "");
				break;
			case "2":
				bankCard.put("Logo", R.drawable.bank_ccb + "");
				break;
			case "3":
				bankCard.put("Logo", R.drawable.bank_boc + "");
				break;
			case "6":
				bankCard.put("Logo", R.drawable.bank_cmbc + "");
				break;
			case "8":
				bankCard.put("Logo", R.drawable.bank_bcm + "");
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onPasswordInput(String inputPassword) {
		// Kept in a field because task 2 builds the unbind request from it.
		password = inputPassword;
		helper.runTask(this, 2);
	}

	@Override
	public boolean runTask(int task) {
		boolean result = false;
		String request;
		switch (task) {
		case 1:
			request = RequestBuilder.buildGetBindedBankCard(helper.getAccNum());
			result = helper.callService("GetBindedBankCard", request);
			break;
		case 2:
			request = RequestBuilder.buildGetRandomNumber();
			result = helper.callService("GetRandomNumber", request);
			// The unbind request needs the random number from GetRandomNumber, so it is only sent
			// if that call succeeded; the task's result is then the unbind call's result.
			if (result) {
				String originalNum = helper.getRandomNumber();
				request = RequestBuilder.buildUnsignBankCard(helper.getAccNum(), bankCards.get(selectedIndex).get("BankCardNum"),
						password, helper.getClientId(), "CODE", originalNum);
				result = helper.callService("UnsignBankCard", request);
			}
			break;
		case 3:
			request = RequestBuilder.buildGetAccRechargeAuthority(helper.getAccNum());
			result = helper.callService("GetAccRechargeAuthority", request);
			break;
		case 4:
			request = RequestBuilder.buildGetSignableBank(helper.getAccNum());
			result = helper.callService("GetSignableBank", request);
		default:
			break;
		}
		return result;
	}

	@Override
	public void onTaskSuccess(int task) {
		switch (task) {
		case 1:
			// Cleared before refilling so a reload does not keep rows from the previous load.
			bankCards.clear();
			helper.fillList("GetBindedBankCard", bankCards);
			prepareCards();
			adapter.notifyDataSetChanged();
			break;
		case 2:
			helper.dismissPasswordDialog();
			PrefStore prefStore = new PrefStore(this);
			// The saved card number is reset only when it matches the unbound card, leaving any
			// other saved choice alone.
			if (prefStore.getString("BankCardNum").equals(
					bankCards.get(selectedIndex).get("BankCardNum"))) {
				prefStore.putString("BankCardNum", "0");
			}
			helper.showResultDialog("解约结果", "解约成功");
			break;
		case 3:
			String authority = helper.getResultField("GetAccRechargeAuthority",
					"Authority");
			// Binding continues to task 4 only when Authority is "1"; any other value shows a
			// no-permission message.
			if (authority.equals("1")) {
				helper.startTask(this, 4);
			} else {
				helper.showMessage("您没有没有权限进行该操作");
			}
			break;
		case 4:
			startActivity(new Intent(this, SignBankCard.class));
		default:
			break;
		}
	}

	@Override
	public void onTaskFailure(int task) {
		if (task == 2) {
			helper.showErrorMessage();
			helper.dismissPasswordDialog();
		} else if (task == 3){
			helper.showErrorMessage();
		} else if (task == 1) {
			// On a failed load the list is emptied rather than left showing old cards.
			bankCards.clear();
			adapter.notifyDataSetChanged();
		} else if (task == 4) {
			helper.showErrorMessage();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button of the dialog reopens the password dialog.
		helper.showPasswordDialog(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.campus_net_bank);
		helper = new ActivityHelper(this);
		helper.setTitle("银行卡");
		ListView bankCardView = (ListView) findViewById(R.id.campus_net_bank_list);
		bankCards = new ArrayList<HashMap<String, String>>();
		adapter = new MapListAdapter2(this, bankCards, R.layout.bank_card_list_item,
				new String[] { "Logo", "CardNum" }, new int[] {
						R.id.bank_card_list_item_logo, R.id.bank_card_list_item_num });
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.campus_add, 
			     bankCardView, false);
		bankCardView.addFooterView(view);
		bankCardView.setAdapter(adapter);
		bankCardView.setOnItemClickListener(this);
		unsignedReceiver = new UnsignedReceiver();
		IntentFilter unsignedFilter = new IntentFilter("com.lanmenix.data.unsigned");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(unsignedReceiver, unsignedFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(unsignedReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The footer row (add card) sits right after the adapter's items
		if (position == adapter.getCount()) {
			if (!ActivityHelper.isAccountValid()) {
				helper.showMessage("您的账户已失效，无法签约");
			} else {
				helper.startTask(this, 3);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads cards on every resume, so returning from SignBankCard or after an unbind shows
		// the current list.
		helper.startTask(this, 1);
	}
}
