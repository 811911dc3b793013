/*
 * Shows the details of one payment, taking every value from the string extras of the launching
 * intent and writing them into the labels of the pay_detail layout.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;

/**
 * 显示缴费详情的Activity
 */
public class PayDetail extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_detail);

		// Stored in a field before initViews runs, because initViews reads all the extras from it.
		intent = getIntent();
		initViews();

		// Created only to set the screen title.
		LoginHelper lh = new LoginHelper(this);
		lh.setTitle(getString(R.string.pay_detail));
	}

	private void initViews() {
		TextView status = (TextView) findViewById(R.id.pay_detail_status);
		TextView payMoney = (TextView) findViewById(R.id.pay_detail_money);
		TextView payTo = (TextView) findViewById(R.id.pay_detail_merchant);
		TextView payFor = (TextView) findViewById(R.id.pay_detail_name);
		TextView time = (TextView) findViewById(R.id.pay_detail_opt_time);
		TextView endPrompt = (TextView) findViewById(R.id.pay_detail_End_prompt);
		TextView wallet = (TextView) findViewById(R.id.pay_detail_wallet);

		String dealStatus = intent.getStringExtra("Status");
		status.setText(dealStatus);
		// The end prompt is the status text without its first character, followed by the time
		// string, so a status "XYZ" yields "YZ" plus that string.
		endPrompt.setText(dealStatus.substring(1) + getString(R.string.time));
		wallet.setText(intent.getStringExtra("WalletName"));
		payMoney.setText(intent.getStringExtra("ItemMoney"));
		payTo.setText(intent.getStringExtra("BusinessName"));
		payFor.setText(intent.getStringExtra("ItemName"));
		time.setText(intent.getStringExtra("Time"));
	}

	private Intent intent;
}
