/*
 * Shows a payment-success screen with the NeedMoney, Discount, ManagerFee and RealMoney values
 * read from local storage. When the user leaves through the title back control or the Back key, it
 * registers with OptObservable as a CompletionListener, and onComplete finishes it.
 */
package com.lanmenix.easytong;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.callback.CompletionListener;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.OptObservable;

public class PaySuccess extends BaseActivity implements CompletionListener, View.OnClickListener {	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_success);

		// Used only to read the stored amounts.
		LoginHelper lh = new LoginHelper(this);
		initViews();

		TextView need = (TextView) findViewById(R.id.pay_success_payable);
		TextView discount = (TextView) findViewById(R.id.pay_success_discount);
		TextView manager = (TextView) findViewById(R.id.pay_success_manager);
		TextView real = (TextView) findViewById(R.id.pay_success_real);

		// A missing CategoryID extra defaults to 2, so the QRPay values are read; any other
		// number, such as 1, reads the GetOrderByCode values instead.
		int categoryID = getIntent().getIntExtra("CategoryID", 2);
		if (categoryID == 2) {
			need.setText(lh.getLocalValue("QRPay", "NeedMoney"));
			discount.setText(lh.getLocalValue("QRPay", "Discount"));
			manager.setText(lh.getLocalValue("QRPay", "ManagerFee"));
			real.setText(lh.getLocalValue("QRPay", "RealMoney"));
		} else {
			need.setText(lh.getLocalValue("GetOrderByCode", "NeedMoney"));
			discount.setText(lh.getLocalValue("GetOrderByCode", "Discount"));
			manager.setText(lh.getLocalValue("GetOrderByCode", "ManagerFee"));
			real.setText(lh.getLocalValue("GetOrderByCode", "RealMoney"));
		}
	}

	/**
	 * Sets the fixed title and result text and makes only the title back control clickable.
	 */
	private void initViews() {
		TextView title = (TextView) findViewById(R.id.title_second_text);
		TextView resultMsg = (TextView) findViewById(R.id.result_msg);
		TextView titleBack = (TextView) findViewById(R.id.title_second_back);

		title.setText(R.string.deal_detail);
		resultMsg.setText(R.string.pay_success);
		
		titleBack.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		OptObservable.getInstance().setTask(this);
	}

	/**
	 * Completion only closes the screen.
	 */
	@Override
	public void onComplete() {
		finish();
	}

	@Override
	public void onClick(View v) {
		OptObservable.getInstance().setTask(this);
	}
}
