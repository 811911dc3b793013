/*
 * Shows a payment-collection QR code for a chosen wallet and redraws it every minute. The wallets
 * come from a stored GetCollectWallet reply, and the first one shown is the wallet saved in
 * PrefStore, or the first in the list if none matches. Each refresh sends a GetQRInfo request; on
 * success the code text is built from the client ID, account number, card number, wallet number
 * and the returned QR time, DES-encrypted, and encoded as a bitmap. Choosing another wallet in the
 * dialog redraws the code at once with the QR time already stored.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenix.storage.PrefStore;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.dialog.ChoiceDialog;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.utility.EncryptUtil;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.qr.EncodeQr;
import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AccountCollect extends Activity 
	implements View.OnClickListener, AdapterView.OnItemClickListener, TaskCallback {
	/**
	 * Shared by loadWallets, the choice dialog's adapter and onItemClick, which indexes it by the
	 * clicked position.
	 */
	private ArrayList<HashMap<String, String>> wallets;
	private ActivityHelper helper;
	private ImageView qrView;
	private Timer refreshTimer;
	private TextView cardNameView, walletNameView;
	private ChoiceDialog chooseDialog;
	/**
	 * Set by showWallet and read by buildQrInfo, so the code always shows the wallet currently
	 * displayed.
	 */
	private String cardAccNum, walletNum;
	/**
	 * Joins six fields with semicolons, the second always "1": a client ID A, account B, card C,
	 * wallet D and time T give "A;1;B;C;D;T".
	 */
	private String buildQrInfo() {
		String qrInfoTime = "";
		qrInfoTime = helper.getField("GetQRInfo", "QRTime");
		String clientID = helper.getField("AccountLogin", "ClientID");
		String QRInfoStandard = clientID + ";1;" + helper.getAccNum() + ";" + cardAccNum + ";" +
				walletNum + ";" + qrInfoTime;
		return QRInfoStandard;
	}
	private void showWallet(HashMap<String, String> wallet) {
		walletNameView.setText(wallet.get("WalletName"));
		cardNameView.setText(wallet.get("CardName"));
		cardAccNum = wallet.get("CardAccNum");
		walletNum = wallet.get("WalletNum");
	}
	/**
	 * Encrypts the joined text with a fixed key through EncryptUtil before it is encoded, so the
	 * image holds only ciphertext.
	 */
	private void refreshQr() {
		EncodeQr encoderQr = new EncodeQr(this);
		String qrInfo = buildQrInfo();
		qrInfo = EncryptUtil.DesEncrypt(qrInfo, "azbycxdwevfugthsirjqkplo");
		Bitmap qrImage = encoderQr.encode(qrInfo, 5);
		qrView.setImageBitmap(qrImage);
	}
	/**
	 * A saved wallet is used only if both saved values exist and both match one entry; otherwise
	 * the first wallet in the list is shown.
	 */
	private void loadWallets() {
		helper.parseList("GetCollectWallet", wallets);
		setWalletIcons();
		HashMap<String, String> defaultAccount = null;
		PrefStore config = new PrefStore(this);
		String defaultWalletNum = config.getString("WalletNum");
		String defaultCardAccNum = config.getString("CardAccNum");
		if(defaultWalletNum != null && defaultCardAccNum != null) {
			for(HashMap<String, String> wallet: wallets) {
				if(wallet.get("WalletNum").equals(defaultWalletNum) &&
						wallet.get("CardAccNum").equals(defaultCardAccNum)) {
					defaultAccount = wallet;
					break;
					}
				}
			}
		if(defaultAccount == null)
			defaultAccount = wallets.get(0);
		showWallet(defaultAccount);
	}
	/**
	 * Adds an Icon value to each wallet for the dialog's icon column, chosen only by whether
	 * CardAccNum is "0".
	 */
	private void setWalletIcons() {
		for(HashMap<String, String> wallet: wallets) {
			if(wallet.get("CardAccNum").equals("0"))
				wallet.put("Icon", "2130837807");
			else wallet.put("Icon", "2130837809");
		}
	}
	/**
	 * The request ID is ignored: every task sent here is a GetQRInfo request.
	 */
	@Override
	public boolean runTask(int requestID) {
		boolean success;
		String params = RequestBuilder.getQRInfo();
		success = helper.request("GetQRInfo", params);
		return success;
	}
	@Override
	public void onTaskSuccess(int requestID) {
		refreshQr();
	}
	@Override
	public void onTaskFailure(int requestID) {
		helper.showError();
	}
	@Override
	public void onClick(View v) {
		// A new dialog is built on each click from the current wallets; this activity is passed as
		// its item listener, so onItemClick handles the choice.
		chooseDialog = new ChoiceDialog(this, "选择充值账户", R.layout.transfer_choose_item, wallets, 
			new String[]{"Icon", "WalletName", "WalletMoney"}, new int[]{
			R.id.transfer_choose_icon, R.id.transfer_choose_name, R.id.transfer_choose_money
		}, this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_collect);
		// Keeps the screen on while the code is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		helper = new ActivityHelper(this);
		helper.setTitle("收款");
		cardNameView = (TextView) findViewById(R.id.account_collect_card_name);
		walletNameView = (TextView) findViewById(R.id.account_collect_wallet_name);
		Button change = (Button) findViewById(R.id.account_collect_change);
		qrView = (ImageView) findViewById(R.id.account_collect_image);
		wallets = new ArrayList<HashMap<String, String>>();
		change.setOnClickListener(this);
		loadWallets();
		// The first code is drawn once the QR time has been fetched.
		helper.runTask(this);
		TimerTask refresh = new RefreshTask();
		refreshTimer = new Timer();
		// The first timed refresh comes 60 s after start, then every 60 s; onDestroy cancels the
		// timer so requests stop once the screen is gone.
		refreshTimer.schedule(refresh, 60000, 60000);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		refreshTimer.cancel();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		chooseDialog.dismiss();
		showWallet(wallets.get(position));
		refreshQr();
	}
	/**
	 * Runs on the Timer's own thread each minute and starts the same GetQRInfo task as onCreate.
	 */
	private class RefreshTask extends TimerTask {
		@Override
		public void run() {
			helper.runTask(AccountCollect.this);
		}
	}
}
