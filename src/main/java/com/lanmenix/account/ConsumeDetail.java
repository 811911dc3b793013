/*
 * Shows one transaction's details, each read as a string extra from the launching intent and
 * written to its own TextView.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanmenix.util.ActivityHelper;
import com.lanmenix.smartandroid.R;

public class ConsumeDetail extends Activity {
	/**
	 * Looks up views by id, so it must run after setContentView; an extra missing from the intent
	 * is read as null.
	 */
	private void showDetails() {
		Intent intent = getIntent();
		TextView moneyView = (TextView) findViewById(R.id.consume_detail_money);
		TextView walletNameView = (TextView) findViewById(R.id.consume_detail_wallet_name);
		TextView typeView = (TextView) findViewById(R.id.consume_detail_type);
		TextView timeView = (TextView) findViewById(R.id.consume_detail_time);
		TextView walletMoneyView = (TextView) findViewById(R.id.consume_detail_balance);
		TextView businessView = (TextView) findViewById(R.id.consume_detail_business);
		TextView deviceView = (TextView) findViewById(R.id.consume_detail_terminal);
		moneyView.setText(intent.getStringExtra("Money"));
		walletNameView.setText(intent.getStringExtra("WalletName"));
		typeView.setText(intent.getStringExtra("TypeName"));
		businessView.setText(intent.getStringExtra("BusinessName"));
		walletMoneyView.setText(intent.getStringExtra("WalletMoney"));
		timeView.setText(intent.getStringExtra("Time"));
		deviceView.setText(intent.getStringExtra("DeviceName"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_detail);
		// The helper is only needed to set the title, so it is not kept.
		new ActivityHelper(this).setTitle("消费明细");
		showDetails();
	}
}
