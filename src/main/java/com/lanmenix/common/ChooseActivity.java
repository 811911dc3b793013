/*
 * Lets the user pick a login identity: one button opens the account login, the other the operator
 * login, and either choice finishes this screen so going back does not return to it.
 */
package com.lanmenix.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanmenix.account.AccountLogin;
import com.lanmenix.opt.OptLogin;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;

/**
 * 登录身份选择：一卡通账户或操作员
 */
public class ChooseActivity extends Activity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.choose_account:
			startActivity(new Intent(this, AccountLogin.class));
			finish();
			break;
		case R.id.choose_operator:
			startActivity(new Intent(this, OptLogin.class));
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose);
		new ActivityHelper(this).setTitle("选择登录身份");
		findViewById(R.id.choose_account).setOnClickListener(this);
		findViewById(R.id.choose_operator).setOnClickListener(this);
	}
}
