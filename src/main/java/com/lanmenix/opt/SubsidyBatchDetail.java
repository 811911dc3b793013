/*
 * Read-only screen for one subsidy batch. It sets the title and copies eight string extras
 * (BatchName, BatchNum, Person, WalletName, FeeName, EffectTime, DisableTime, Remark) from the
 * launching intent into text views.
 */
package com.lanmenix.opt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;

/**
 * 补助发放批次详情
 */
public class SubsidyBatchDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subsidy_batch_detail);
		new ActivityHelper(this).setTitle("批次详情");
		// The caller must put each value as a String extra. A missing key makes getStringExtra
		// return null, and the TextView then shows empty text.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.subsidy_batch_detail_name)).setText(intent.getStringExtra("BatchName"));
		((TextView) findViewById(R.id.subsidy_batch_detail_num)).setText(intent.getStringExtra("BatchNum"));
		((TextView) findViewById(R.id.subsidy_batch_detail_person)).setText(intent.getStringExtra("Person"));
		((TextView) findViewById(R.id.subsidy_batch_detail_wallet)).setText(intent.getStringExtra("WalletName"));
		((TextView) findViewById(R.id.subsidy_batch_detail_fee)).setText(intent.getStringExtra("FeeName"));
		((TextView) findViewById(R.id.subsidy_batch_detail_effect_time)).setText(intent.getStringExtra("EffectTime"));
		((TextView) findViewById(R.id.subsidy_batch_detail_disable_time)).setText(intent.getStringExtra("DisableTime"));
		((TextView) findViewById(R.id.subsidy_batch_detail_remark)).setText(intent.getStringExtra("Remark"));
	}
}
