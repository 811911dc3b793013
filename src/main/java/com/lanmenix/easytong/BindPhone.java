/*
 * Binds a phone number to the account in two server steps: first requesting a verification code,
 * then sending the number, the code and the password handed over by the previous screen. Each
 * button starts a task through LoginHelper. refreshSession builds the request for that task code,
 * and loadSchedule or onFailed handle the result using the same codes. A 60-second countdown keeps
 * the get-code button disabled between requests.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.callback.ScheduleCallback;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ToastUtil2;

public class BindPhone extends BaseActivity implements ScheduleCallback{//绑定手机号
	private final static int TASK_CODE_CHECK = 1;//绑定手机号
	private final static int TASK_CODE_GET_CODE = 2;//获取验证码
	
	private LoginHelper requestHelper;
	private EditText phoneEditText;
	private EditText verCodeEditText;
	private Button getCodeButton;
	
	/**
	 * Password from the "psd" extra. It may be null, in which case refreshSession sends an empty
	 * string instead.
	 */
	private String psd;
	/**
	 * Set in onClick and read later by refreshSession when the request body is built, so they hold
	 * the field values from the moment of the click.
	 */
	private String verCode;
	private String phoneNum;
	
	private void initViews() {
		phoneEditText = (EditText)findViewById(R.id.bind_phone_num);
		verCodeEditText = (EditText)findViewById(R.id.bind_phone_ver_code);
		getCodeButton = (Button)findViewById(R.id.bind_phone_get_ver_code);
	}
	
	//启用或禁用获取验证码按钮
	private void updateGetCodeButton(boolean b){
		// Enabling also restores the label. Disabling leaves the text alone, because onTick
		// rewrites it every second.
		if(b) {
			getCodeButton.setText("获取验证码");
			getCodeButton.setEnabled(true);
			getCodeButton.setTextColor(getResources().getColor(R.color.state_font_color));
		}else {
			getCodeButton.setEnabled(false);
			getCodeButton.setTextColor(getResources().getColor(R.color.font_lite_grey));
		}
	}
	
	//倒计时
	CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds left, e.g. 59400 ms displays 59.
			getCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
		}
		
		@Override
		public void onFinish() {
			updateGetCodeButton(true);//启用获取验证码按钮
		}	
	};
	
	@Override
	public void loadSchedule(int taskName) {
		requestHelper.dismissProgressDialog();
		switch(taskName){
		case TASK_CODE_CHECK:
			// The form finishes before the success screen starts, so Back does not return to it.
			finish();
			Intent intent = new Intent(this, BindPhoneSucceed.class);
			intent.putExtra("phone", phoneNum);//将绑定的手机号传递到下一个activity
			startActivity(intent);
			break;
		case TASK_CODE_GET_CODE:
			// Nothing more is needed after a code is sent, since the countdown started in onClick
			// keeps the button disabled.
			break;
		}
	}
	
	public void onClick(View v) {
		int id = v.getId();

		// Both buttons need the phone number, so it is checked before the switch. The code field
		// is checked only for the bind step.
		phoneNum = phoneEditText.getText().toString().trim();
		if("".equals(phoneNum)){
			ToastUtil2.showShortToast("请先输入手机号");
			return;
		}
		
		switch(id){
		case R.id.bind_phone_get_ver_code:
			// The button is disabled and the countdown started before the request, so repeated
			// taps cannot fire a second send. onFailed reverses both steps.
			updateGetCodeButton(false);//禁用获取验证码按钮
			countDownTimer.start();//开始倒计时
			requestHelper.startWorker(this, TASK_CODE_GET_CODE);
			break;
		case R.id.bind_phone_next:
			verCode = verCodeEditText.getText().toString().trim();
			if("".equals(verCode)){
				ToastUtil2.showShortToast("请先输入验证码");
				return;
			}
			requestHelper.startWorker(this, TASK_CODE_CHECK);
			break;
		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone);
		requestHelper = new LoginHelper(this);
		requestHelper.setTitle("绑定手机");
		
		Intent intent = getIntent();
		psd = intent.getStringExtra("psd");
		initViews();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so its callbacks no longer update the button after the screen is gone.
		countDownTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onFailed(int taskName) {
		requestHelper.dismissProgressDialog();
		switch(taskName){
		case TASK_CODE_CHECK:
			String message = requestHelper.getMessage("/eusp-terminal-user-center/grxxpz/bindPhone");
			ToastUtil2.showShortToast(message);
			break;
		case TASK_CODE_GET_CODE:
			String message1 = requestHelper.getMessage("/eusp-terminal-user-center/grxxpz/sendPhoneCaptcha");
			ToastUtil2.showShortToast(message1);
			// Cancelling first keeps onFinish from running later, and the button is re-enabled
			// right away so the user can retry.
			countDownTimer.cancel();
			updateGetCodeButton(true);
			break;
		}
	}


	@Override
	public boolean refreshSession(int taskName) {
		boolean success = false;
		switch(taskName){
		case TASK_CODE_CHECK:
			if(psd == null){
				psd = "";
			}
			String paramsCheck = RequestParams.phoneResetParams(phoneNum, verCode , psd);
			success = requestHelper.postTask(Address.SERVER_GATEWAY, "/eusp-terminal-user-center/grxxpz/bindPhone", paramsCheck);
			break;
		case TASK_CODE_GET_CODE:
			String params = RequestParams.phoneParams(phoneNum);
			success = requestHelper.postTask(Address.SERVER_GATEWAY, "/eusp-terminal-user-center/grxxpz/sendPhoneCaptcha", params);
			break;
		}
		return success;
	}
	
}
