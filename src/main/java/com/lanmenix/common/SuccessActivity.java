/*
 * Shows a result screen with its title and message taken from the Title and Msg extras, and an
 * extra info block when Promt is set. The main button, the title-bar back and the system back each
 * call SessionManager.removeActivity. The activity finishes directly only on system back or
 * onBack.
 */
package com.lanmenix.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmenix.callback.BackListener;
import com.lanmenix.util.SessionManager;
import com.lanmenix.smartandroid.R;

public class SuccessActivity extends Activity implements View.OnClickListener,
		BackListener {

	private void showInfo(Intent intent) {
		String showInfo = intent.getStringExtra("Promt");

		// The info block stays hidden unless a Promt extra is given.
		if (showInfo != null) {
			LinearLayout contactLayout = (LinearLayout) findViewById(R.id.success_info);
			contactLayout.setVisibility(LinearLayout.VISIBLE);

			// Only the first two slots are filled: Unit goes to the message view and Value to the
			// value view.
			String[] valueString = new String[3];
			valueString[0] = intent.getStringExtra("Unit");
			valueString[1] = intent.getStringExtra("Value");

			TextView promtText, msgText, valueText;

			promtText = (TextView) findViewById(R.id.success_info_promt);
			msgText = (TextView) findViewById(R.id.success_info_msg);
			valueText = (TextView) findViewById(R.id.success_info_value);

			promtText.setText(showInfo);
			msgText.setText(valueString[0]);
			valueText.setText(valueString[1]);
		}
	}

	@Override
	public void onBack() {
		finish();
	}

	public void setTitleText(String titleText) {
		TextView backBtn = (TextView) findViewById(R.id.success_title_back);

		/* 设置标题 */
		TextView title = (TextView) findViewById(R.id.success_title);
		title.setText(titleText);
		// The title-bar back shares onClick with the main button.
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Removed from the session only after the default back handling has run.
		SessionManager.getInstance().removeActivity(this);
	}

	@Override
	public void onClick(View arg0) {
		SessionManager.getInstance().removeActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success);
		Button backBtn = (Button) findViewById(R.id.success_back);
		TextView msgText = (TextView) findViewById(R.id.success_msg);

		/* 设置基础信息 */
		Intent intent = getIntent();
		String titleText = intent.getStringExtra("Title");
		setTitleText(titleText);

		String msgString = intent.getStringExtra("Msg");
		msgText.setText(msgString);
		backBtn.setOnClickListener(this);

		/* 设置附加信息 */
		showInfo(intent);
	}

}
