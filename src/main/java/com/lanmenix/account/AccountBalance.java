/*
 * Shows one wallet's balance, taken from the launching intent's extras, lets the user mark that
 * wallet as a favourite, and starts the recharge and wallet-to-wallet transfer flows. Each button
 * press starts a chain of numbered requests through ActivityHelper. runTask builds and sends the
 * request for an ID, and onTaskSuccess reads the reply and then either starts the next request or
 * opens another screen. Recharge checks recharge authority, then self-service status, then the
 * bound bank card, then the bank-transfer wallet list before it opens BankTransfer. Transfer
 * fetches the outgoing wallets and tries each in turn until one has an incoming wallet, then opens
 * WalletTransfer. When a launched screen returns, the balance is fetched again.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.util.WalletPreferences;
import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountBalance extends Activity
	implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TaskCallback{
	/**
	 * Request IDs passed to helper.startTask and switched on in runTask, onTaskSuccess and
	 * onTaskFailure, so each value must stay distinct.
	 */
	private final int OUT_WALLET = 1;
	private final int IN_WALLET = 2;
	private final int BANK_TRANSFER_WALLET = 3;
	private final int SELF_TRANSFER_PARAMS = 4;
	private final int RECHARGE_AUTHORITY = 5;
	private final int WALLET_MONEY = 6;
	private final int BINDED_BANK_CARD = 7;
	/**
	 * Candidate source wallets for a transfer; outIndex is the position being tried, and
	 * onTaskFailure advances it when a candidate has no target wallet.
	 */
	private ArrayList<HashMap<String, String>> outWallets;
	private HashMap<String, String> outWallet;
	private HashMap<String, String> inWallet;
	/**
	 * The shown wallet is identified only by both values together, and their concatenation is the
	 * favourite key in WalletPreferences.
	 */
	private String walletNum, cardAccNum;
	private ActivityHelper helper;
	private TextView moneyView;
	private Bundle extras;
	private int outIndex = 0;
	private WalletPreferences walletPrefs;
	/**
	 * Parses the stored GetWalletMoney reply and shows the balance of the entry matching both
	 * identifiers; if none matches, the old text stays, and if several match, the last one wins.
	 */
	private void refreshMoney() {
		ArrayList<HashMap<String, String>> walletList = new ArrayList<HashMap<String, String>>();
		helper.parseList("GetWalletMoney", walletList);
		for(HashMap<String, String> wallet: walletList)
			if(wallet.get("WalletNum").equals(walletNum) && wallet.get("CardAccNum").equals(cardAccNum))
				moneyView.setText(wallet.get("WalletMoney"));
	}
	/**
	 * Copies the same five fields of the chosen source and target wallets into two nested bundles;
	 * request code 3 is not checked, because onActivityResult refreshes the balance for any code.
	 */
	private void startWalletTransfer() {
		Intent intent = new Intent(this, WalletTransfer.class);
		Bundle outBundle = new Bundle();
		outBundle.putString("CardAccNum", outWallet.get("CardAccNum"));
		outBundle.putString("WalletNum", outWallet.get("WalletNum"));
		outBundle.putString("WalletName", outWallet.get("WalletName"));
		outBundle.putString("CardName", outWallet.get("CardName"));
		outBundle.putString("WalletMoney", outWallet.get("WalletMoney"));
		intent.putExtra("outWallet", outBundle);
		Bundle inBundle = new Bundle();
		inBundle.putString("CardAccNum", inWallet.get("CardAccNum"));
		inBundle.putString("WalletNum", inWallet.get("WalletNum"));
		inBundle.putString("WalletName", inWallet.get("WalletName"));
		inBundle.putString("CardName", inWallet.get("CardName"));
		inBundle.putString("WalletMoney", inWallet.get("WalletMoney"));
		intent.putExtra("inWallet", inBundle);
		startActivityForResult(intent, 3);
	}
	/**
	 * Looks for the shown wallet in the bank-transfer wallet list; only a wallet listed there can
	 * be recharged, otherwise the toast is shown.
	 */
	private void startBankTransfer() {
		ArrayList<HashMap<String, String>> walletList;
		walletList = new ArrayList<HashMap<String, String>>();
		helper.parseList("GetBankTransferWallet", walletList);
		boolean success = false;
		for(HashMap<String, String> wallet: walletList) {
			if(wallet.get("WalletNum").equals(walletNum) && 
					wallet.get("CardAccNum").equals(cardAccNum)) {
				success = true;
				Intent intent = new Intent(this, BankTransfer.class);
				Bundle data = new Bundle();
				// Every field of the matching entry is copied, so BankTransfer receives whatever
				// keys the reply contained.
				for(String key: wallet.keySet())
					data.putString(key, wallet.get(key));
				intent.putExtras(data);
				startActivityForResult(intent, 3);
				break;
			}
		}
		if(!success) helper.showToast("卡片状态异常，不可充值");
	}
	/**
	 * Maps a request ID to its request builder and reply name; an ID not listed returns false. The
	 * reply name given to helper.request is the one that onTaskSuccess later passes to parseList
	 * or getField.
	 */
	@Override
	public boolean runTask(int requestID) {
		String params = null;
		boolean success = false;
		switch(requestID) {
			case OUT_WALLET:
				params = RequestBuilder.getTransferOutWallet(helper.getAccNum());
				success = helper.request("GetTransferOutWallet", params);
				break;
			case IN_WALLET:
				// Reads outWallet, so this request is valid only after OUT_WALLET success or
				// onTaskFailure has set it.
				params = RequestBuilder.getInWalletNew(helper.getAccNum(), 
						outWallet.get("CardAccNum"), outWallet.get("WalletNum"));
				success = helper.request("GetInWalletNew", params);
				break;
			case BANK_TRANSFER_WALLET:
				params = RequestBuilder.getBankTransferWallet(helper.getAccNum());
				success = helper.request("GetBankTransferWallet", params);
				break;
			case SELF_TRANSFER_PARAMS:
				params = RequestBuilder.getSelfTransferParams(helper.getAccNum());
				success = helper.request("GetSelfTransferParams", params);
				break;
			case RECHARGE_AUTHORITY:
				params = RequestBuilder.getAccRechargeAuthority(helper.getAccNum());
				success = helper.request("GetAccRechargeAuthority", params);
				break;
			case WALLET_MONEY:
				params = RequestBuilder.getWalletMoney(helper.getAccNum());
				success = helper.request("GetWalletMoney", params);
				break;
			case BINDED_BANK_CARD:
				params = RequestBuilder.getBindedBankCard(helper.getAccNum());
				success = helper.request("GetBindedBankCard", params);
				break;
		}
		return success;
	}
	@Override
	public void onTaskSuccess(int requestID) {
		String result = null;
		switch(requestID) {
			case OUT_WALLET:
				outWallets = new ArrayList<HashMap<String,String>>();
				helper.parseList("GetTransferOutWallet", outWallets);
				// An empty list ends the transfer flow with a toast, and no target lookup is
				// started.
				if(outWallets.size() == 0) {
					helper.showToast("无可转出钱包");
					break;
				}
				// outIndex is reset to 0 in onClick before OUT_WALLET starts, so the search begins
				// with the first source wallet.
				outWallet = outWallets.get(outIndex);
				helper.startTask(this, IN_WALLET);
				break;
			case IN_WALLET:
				ArrayList<HashMap<String, String>> walletList2;
				walletList2 = new ArrayList<HashMap<String, String>>();
				helper.parseList("GetInWalletNew", walletList2);
				// An empty target list is handled like a failed request, so the next source wallet
				// is tried.
				if(walletList2.size() == 0) {
					onTaskFailure(IN_WALLET);
					break;
				}
				// Only the first target wallet is used.
				inWallet = walletList2.get(0);
				startWalletTransfer();
				break;
			case BANK_TRANSFER_WALLET:
				startBankTransfer();
				break;
			case SELF_TRANSFER_PARAMS:
				// Only the exact value "1" continues to the bound-card step; any other value ends
				// the flow with a toast.
				result = helper.getField("GetSelfTransferParams", "IsSelf");
				if(result.equals("1")) helper.startTask(this, BINDED_BANK_CARD);
				else helper.showToast("您尚未开通自助充值功能");
				break;
			case RECHARGE_AUTHORITY:
				result = helper.getField("GetAccRechargeAuthority", "Authority");
				if(result.equals("1")) helper.startTask(this, SELF_TRANSFER_PARAMS);
				else helper.showToast("您没有充值权限");
				break;
			case WALLET_MONEY:
				refreshMoney();
				break;
			// The bound-card reply is not read; the flow goes on to the bank-transfer wallet
			// lookup whether it succeeds or fails.
			case BINDED_BANK_CARD:
				helper.startTask(this, BANK_TRANSFER_WALLET);
				break;
		}
	}
	@Override
	public void onTaskFailure(int requestID) {
		// Example: with 3 source wallets where the first two have no target, outIndex goes 0, 1, 2
		// and the third is used; if it also fails, outIndex reaches 3, the list size, and the
		// toast ends the search.
		if(requestID == IN_WALLET) {
			// try the next out-wallet
			outIndex++;
			if(outIndex < outWallets.size()) {
				outWallet = outWallets.get(outIndex);
				helper.startTask(this, IN_WALLET);
			} else helper.showToast("没有可转账账户");
		}
		else if(requestID == BINDED_BANK_CARD)
			helper.startTask(this, BANK_TRANSFER_WALLET);
		else helper.showError();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs whichever result code the transfer or recharge screen returned, so the balance is
		// always re-fetched after either one.
		helper.startTask(this, WALLET_MONEY);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stores the name and balance from the launch extras, not the value refreshMoney may have
		// shown since.
		String walletName = extras.getString("CardName");	
		String money = extras.getString("WalletMoney");
		if(isChecked)
			walletPrefs.setFavorite(walletNum + cardAccNum, walletName, money, true);
		else 
			walletPrefs.setFavorite(walletNum + cardAccNum, walletName, money, false);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_balance);
		helper = new ActivityHelper(this);
		TextView rechargeView = (TextView) findViewById(R.id.account_balance_recharge);
		TextView transferView = (TextView) findViewById(R.id.account_balance_transfer);
		TextView nameView = (TextView) findViewById(R.id.account_balance_name);
		TextView unitView = (TextView) findViewById(R.id.account_balance_unit);
		moneyView = (TextView) findViewById(R.id.account_balance_money);
		extras = getIntent().getExtras();
		rechargeView.setOnClickListener(this);
		transferView.setOnClickListener(this);
		helper.setTitle("账户");
		CheckBox oftenBox = (CheckBox) findViewById(R.id.account_balance_box);
		oftenBox.setOnCheckedChangeListener(this);
		// The extras must hold WalletName, Unit, WalletMoney, WalletNum, CardAccNum and CardName;
		// the last is read later in onCheckedChanged.
		nameView.setText(extras.getString("WalletName"));
		unitView.setText(extras.getString("Unit"));
		moneyView.setText(extras.getString("WalletMoney"));
		walletNum = extras.getString("WalletNum");
		cardAccNum = extras.getString("CardAccNum");
		walletPrefs = new WalletPreferences(this);
		// The listener is already set, so checking the box here calls onCheckedChanged and stores
		// the favourite again as true.
		if(walletPrefs.isFavorite(walletNum + cardAccNum))
			oftenBox.setChecked(true);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.account_balance_recharge:
				// Both actions check account validity before any request is sent.
				if(!ActivityHelper.isAccountValid())
					helper.showToast("您的账户已经失效，不可充值");
				else helper.startTask(this, RECHARGE_AUTHORITY);
				break;
			case R.id.account_balance_transfer:
				if(!ActivityHelper.isAccountValid())
					helper.showToast("您的账户已经失效，不可互转");
				else {
					outIndex = 0;
					helper.startTask(this, OUT_WALLET);
				}
				break;
		}
	}
}
