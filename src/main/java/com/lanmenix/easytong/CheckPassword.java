/*
 * Checks the user's current password with the server before a security setting is changed. The
 * check_type extra picks both the prompt text and the screen opened after a successful check: 1
 * for phone binding, 2 for mail binding, 3 for password protection. The checked password is passed
 * on to that screen as "psd".
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.callback.ScheduleCallback;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ToastUtil2;

public class CheckPassword extends BaseActivity implements ScheduleCallback{//身份验证:判断当前密码是否正确
	private final static int TASK_CODE_CHECK_PWD = 1;//检查原密码输入是否正确
	private LoginHelper requestHelper;
	private EditText passwordEditText;
	
	private String password;
	/**
	 * From the check_type extra, and 0 when it is missing. In that case no prompt is set and a
	 * successful check only closes this screen.
	 */
	private int checkType;
	
	@Override
	public void loadSchedule(int taskName) {
		switch(taskName){
		case TASK_CODE_CHECK_PWD:
			// Finishing first keeps this check screen off the back stack behind the next step.
			finish();
			if(checkType == 1){//绑定手机
				Intent intent = new Intent(this, BindPhone.class);
				intent.putExtra("psd", password);//将密码传到下个界面
				startActivity(intent);
			}else if(checkType == 2){//绑定邮箱
				Intent intent = new Intent(this, BindMail.class);
				intent.putExtra("psd", password);//将密码传到下个界面
				startActivity(intent);
			}else if(checkType == 3){//密保设置
				Intent intent = new Intent(this, PasswordProtect.class);
				intent.putExtra("psd", password);//将密码传到下个界面
				startActivity(intent);
			}
			break;
		}
	}
	
	public void onClick(View view) {
		// The trimmed text is what gets checked and sent. An empty value stops here with a toast.
		password = passwordEditText.getText().toString().trim();
		if(password.equals("")){
			ToastUtil2.showShortToast("请先输入密码");
			return;
		}
		requestHelper.startWorker(this, TASK_CODE_CHECK_PWD);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_password);
		requestHelper = new LoginHelper(this);
		requestHelper.setTitle("身份验证");
		
		TextView promptText = (TextView)findViewById(R.id.check_pwd_prompt);
		Intent intent = getIntent();
		checkType = intent.getIntExtra("check_type",0);
		if(checkType == 1){
			promptText.setText(getResources().getString(R.string.check_prompt_phone));
		}else if(checkType == 2){
			promptText.setText(getResources().getString(R.string.check_prompt_mail));
		}else if(checkType == 3){
			promptText.setText(getResources().getString(R.string.check_prompt_pwd));
		}
		
		passwordEditText = (EditText)findViewById(R.id.check_pwd_pwd);
	}

	@Override
	public void onFailed(int taskName) {
		// There is only one task, so the password-check server message is shown without switching
		// on the task code.
		String message = requestHelper.getMessage("/eusp-terminal-user-center/grxxpz/checkNowPwd");
		ToastUtil2.showShortToast(message);
	}

	@Override
	public boolean refreshSession(int taskName) {
		boolean success = false;
		switch(taskName){
		case TASK_CODE_CHECK_PWD:
			String paramsCheck = RequestParams.currentPasswordParams(password);
			success = requestHelper.postTask(Address.SERVER_GATEWAY, "/eusp-terminal-user-center/grxxpz/checkNowPwd", paramsCheck);
			break;
		}
		return success;
	}
}
