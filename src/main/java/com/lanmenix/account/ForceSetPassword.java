/*
 * Makes the user set a new login password, then routes them on. Submitting checks that both
 * entries match and runs task 1, which fetches a random number; its success stores that number and
 * starts task 2, which sends ModifyAccPassword with the original password from the launching
 * intent, the new one and the number. After a successful change the user goes to AccountMain when
 * the question flag is "1", otherwise to PasswordQuestionSetting with the new password, and this
 * screen finishes. Failure of either task shows the helper's error message.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.lanmenix.common.PasswordQuestionSetting;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;

import java.util.Observable;
import java.util.Observer;

public class ForceSetPassword extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, TaskCallback, Observer {
	private ActivityHelper helper;
	private String originalPassword;
	private String newPassword;
	private String randomNumber;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;


	/**
	 * Switches the input type between two fixed values depending on visible, then moves the cursor
	 * back to the end of the text.
	 */
	private void setPasswordVisible(EditText input,
			boolean visible) {
		if (visible) {
			input.setInputType(146);
		} else {
			input.setInputType(18);
		}
		input.postInvalidate();
		Editable text = input.getText();
		Selection.setSelection(text, text.length());
	}

	@Override
	public boolean runTask(int task) {
		boolean result;
		String request;
		// Any task number other than 1 is treated as the password change.
		if (task == 1) {
			request = RequestBuilder.buildGetRandomNumber();
			result = helper.callService("GetRandomNumber", request);
		} else {
			// Read at send time and kept in a field so the success handler can pass it to
			// PasswordQuestionSetting.
			newPassword = newPasswordInput.getText().toString();
			request = RequestBuilder.buildModifyAccPassword(helper.getAccNum(), "2", "1",
					originalPassword, newPassword, randomNumber);
			result = helper.callService("ModifyAccPassword", request);
		}
		return result;
	}

	@Override
	public void onTaskSuccess(int task) {
		if (task == 1) {
			randomNumber = helper.getRandomNumber();
			helper.startTask(this, 2);
		} else if (task == 2) {
			// The question flag is read from the AccountLogin result held by the helper, not from
			// the ModifyAccPassword reply.
			String questionState = helper.getResultField("AccountLogin", "QuestionSetted");
			if (questionState.equals("1")) {
				Intent intent = new Intent(this, AccountMain.class);
		    	startActivity(intent);
		    	// The loginActivityFinish broadcast is sent only on this branch, where the user
		    	// goes straight to AccountMain.
		    	sendBroadcast(new Intent("com.lanmenix.data.loginActivityFinish"));
			} else {
				Intent intent = new Intent(this, PasswordQuestionSetting.class);
				intent.putExtra("CategoryID", "force");
				intent.putExtra("Password", newPassword);
				startActivity(intent);
			}
			finish();
		}
	}

	@Override
	public void onTaskFailure(int task) {
		helper.showErrorMessage();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.reset_password_new_dis:
			setPasswordVisible(newPasswordInput, isChecked);
			break;
		case R.id.reset_password_confirm_dis:
			setPasswordVisible(confirmPasswordInput, isChecked);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View accountQuestion) {
		// Only a matching pair starts the change; two empty entries also count as matching.
		if (!newPasswordInput.getText().toString()
				.equals(confirmPasswordInput.getText().toString())) {
			Toast.makeText(this, "两次输入密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			helper.startTask(this, 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_acc_password);
		Intent intent = getIntent();
		helper = new ActivityHelper(this);
		originalPassword = intent.getStringExtra("Password");
		helper.setTitle(getResources().getString(R.string.modify_lg_pwd_title));
		CheckBox newDis = (CheckBox) findViewById(R.id.reset_password_new_dis);
		CheckBox confirmDis = (CheckBox) findViewById(R.id.reset_password_confirm_dis);
		newPasswordInput = (EditText) findViewById(R.id.reset_password_new);
		confirmPasswordInput = (EditText) findViewById(R.id.reset_password_confirm);
		Button button = (Button) findViewById(R.id.reset_password_commit);
		button.setOnClickListener(this);
		newDis.setOnCheckedChangeListener(this);
		confirmDis.setOnCheckedChangeListener(this);
	}

	@Override
	public void update(Observable observable, Object data) {
		finish();
	}
}
