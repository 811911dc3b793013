/*
 * Resets the login password. The save control shows a progress dialog and starts worker state 1.
 * refreshSession, given state 1, posts the two entered passwords and a reset token to the resetPwd
 * path. loadSchedule then shows a success prompt and closes the screen.
 */
package com.lanmenix.easytong;

import com.lanmenix.utility.Address;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.callback.ScheduleCallback;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ToastUtil2;

public class ResetLoginPwd extends BaseActivity implements ScheduleCallback{
	@Override
	public void loadSchedule(int init) {
		lh.dismissProgressDialog();
		if (init == 1) {
			ToastUtil2.show("密码重置成功");
			finish();
		}
	}

	@Override
	public void onFailed(int errorState) {
		// Every failure state shows the resetPwd message, since this screen makes only one
		// request.
		lh.dismissProgressDialog();
		ToastUtil2.show(lh.getMessage("/eusp-unify-terminal/app-user/resetPwd"));
	}

	@Override
	public boolean refreshSession(int state) {
		boolean isSuccess = false;
		switch (state) {
		case 1:
			// Both fields are sent as typed, without trimming, and the token is read from the
			// "reset_pwd_token" data field of the login path.
			String body = RequestParams.resetPasswordParams(newPwdEdit.getText().toString(),
				   confirmPwdEdit.getText().toString(),
				   lh.getDataField("/eusp-unify-terminal/app-user/login", "reset_pwd_token"));
			isSuccess = lh.postXmlEncrypted(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/resetPwd", body);
			break;
		}
		return isSuccess;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_login_pwd);
		lh = new LoginHelper(this);
		lh.setTitle("重置密码");
		initViews();
	}

	private void initViews() {
		newPwdEdit = (EditText) findViewById(R.id.reset_pwd_new);
		confirmPwdEdit = (EditText) findViewById(R.id.reset_pwd_confirm);
	}

	/**
	 * Not marked as an override; only the reset_pwd_save view triggers the request.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.reset_pwd_save) {
			lh.showProgressDialog();
			lh.startWorker(this, 1);
		}
	}

	private EditText newPwdEdit;
	private EditText confirmPwdEdit;

	private LoginHelper lh;
}
