/*
 * Shows a payment-failure screen. Its two back controls and the system Back key each pass this
 * activity to OptObservable.getInstance().setTask as a CompletionListener, and onComplete then
 * finishes it.
 */
package com.lanmenix.easytong;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.callback.CompletionListener;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.OptObservable;

public class PayFailed extends BaseActivity implements CompletionListener, View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_failed);

		initViews();
	}

	private void initViews() {
		TextView titleBack = (TextView) findViewById(R.id.pay_failed_title_back);
		Button payBack = (Button) findViewById(R.id.pay_failed_back);
		payBack.setOnClickListener(this);
		titleBack.setOnClickListener(this);
	}

	/**
	 * Calls the parent handler first, then registers with OptObservable in the same way as the
	 * click handler.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		OptObservable.getInstance().setTask(this);
	}

	/**
	 * Finishing is the only action this screen takes on completion.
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
