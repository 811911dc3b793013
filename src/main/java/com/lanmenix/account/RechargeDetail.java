/*
 * Shows one recharge record from intent extras, masking the bank card number to its first and last
 * four characters. The card row and its divider are hidden when the number is shorter than four
 * characters.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmenix.util.ActivityHelper;
import com.lanmenix.smartandroid.R;

public class RechargeDetail extends Activity {

	private void showRechargeDetail() {
		Intent intent = getIntent();
		TextView tvMoney = (TextView) findViewById(R.id.recharge_detail_money);
		TextView tvWalletName = (TextView) findViewById(R.id.recharge_detail_wallet_name);
		TextView tvType = (TextView) findViewById(R.id.recharge_detail_type);
		TextView tvTime = (TextView) findViewById(R.id.recharge_detail_time);
		TextView tvBalance = (TextView) findViewById(R.id.recharge_detail_balance);
		TextView tvBankName = (TextView) findViewById(R.id.recharge_detail_bank_name);
		TextView tvBankCardNum = (TextView) findViewById(R.id.recharge_detail_bank_card_num);
		TextView tvDitch = (TextView) findViewById(R.id.recharge_detail_ditch);
		tvMoney.setText(intent.getStringExtra("Money"));
		tvWalletName.setText(intent.getStringExtra("WalletName"));
		tvType.setText(intent.getStringExtra("TypeName"));
		tvDitch.setText(intent.getStringExtra("TransInterfaceType"));
		tvBankName.setText(intent.getStringExtra("BankName"));
		tvBalance.setText(intent.getStringExtra("WalletMoney"));
		tvTime.setText(intent.getStringExtra("Time"));
		String bankCardNum = intent.getStringExtra("BankCardNum");
		// With fewer than four characters there is nothing to mask, so the whole card row and its
		// divider line are hidden.
		if (bankCardNum.length() < 4) {
			LinearLayout ll = (LinearLayout) findViewById(R.id.recharge_detail_bank_card_num_area);
			ImageView ivLine = (ImageView) findViewById(R.id.recharge_detail_bank_card_num_line);
			ll.setVisibility(LinearLayout.GONE);
			ivLine.setVisibility(ImageView.GONE);
		} else {
			// Keeps the first and last four characters. For example, "6222020200112233" becomes
			// "6222 **** **** 2233", and "12345" becomes "1234 **** **** 2345" because the two
			// parts overlap.
			bankCardNum = bankCardNum.substring(0, 4) + " **** **** "
					+ bankCardNum.substring(bankCardNum.length() - 4, bankCardNum.length());
			tvBankCardNum.setText(bankCardNum);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_detail);
		ActivityHelper helper = new ActivityHelper(this);
		helper.setTitleText("充值明细");
		showRechargeDetail();
	}
}
