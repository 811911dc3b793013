/*
 * Confirmation screen after a phone binding: it shows the number from the "phone" extra, closes on
 * any click, and clears the shared OptObservable task when destroyed.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.OptObservable;

public class BindPhoneSucceed extends BaseActivity{

	//关闭activity
	public void onClick(View v) {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_succeed);
		LoginHelper requestHelper = new LoginHelper(this);
		requestHelper.setTitle("绑定手机");
		
		Intent intent = getIntent();
		String phoneNum = intent.getStringExtra("phone");//获取绑定的手机号
		TextView phoneNumTextView = (TextView)findViewById(R.id.bind_phone_succeed_num);
		phoneNumTextView.setText(phoneNum);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The OptObservable singleton's task is reset to null every time this screen is destroyed.
		OptObservable.getInstance().setTask(null);
	}
	
}
