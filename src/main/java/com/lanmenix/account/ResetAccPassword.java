/*
 * Sets a new numeric account password. The user enters it twice, with optional visibility toggles,
 * and submits it. onClick checks that the two entries match and starts task 1 to get a random
 * number; task 1's success starts task 2, which sends the reset request with the intent's type,
 * question and answer. On success the screen registers with SessionManager and finishes when
 * notified.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.util.SessionManager;
import com.lanmenix.smartandroid.R;

import java.util.Observable;
import java.util.Observer;

public class ResetAccPassword extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, TaskCallback, Observer {
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private ActivityHelper helper;
	private String randomNumber;
	private String newPassword;
	private String type;
	private String questionId;
	private String answer;
	/**
	 * From the IDNo extra; if absent, task 2 fills it from the current account number.
	 */
	private String idNo;

	/**
	 * Both modes keep the numeric input class and only switch the variation between visible and
	 * masked. The cursor is moved back to the end of the text after the input type changes.
	 */
	private void setPasswordVisible(EditText editText, boolean visible) {
		if (visible) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		}

		editText.postInvalidate();
		editText.setSelection(editText.getText().length());
	}

	@Override
	public boolean runTask(int taskType) {
		boolean success = false;
		String request;
		switch (taskType) {
		case 1:
			request = RequestBuilder.getRandomNumber();
			success = helper.request("GetRandomNumber", request);
			break;
		case 2:
			if (idNo == null) {
				idNo = helper.getAccNum();
			}
			// The third argument is always "2". questionId and answer are the intent extras and
			// may be null when they were not passed.
			request = RequestBuilder.resetAccPassword(idNo, type, "2", newPassword, questionId,
					answer, randomNumber);
			success = helper.request("ResetAccPassword", request);
			break;
		}

		return success;
	}

	@Override
	public void onTaskSuccess(int taskType) {
		switch (taskType) {
		case 1:
			// The random number must be stored before task 2, which sends it with the reset
			// request.
			randomNumber = helper.getField("GetRandomNumber",
					"Random");
			helper.startTaskWithProgress(this, 2);
			break;
		case 2:
			// Registering here lets a later SessionManager notification close this screen.
			SessionManager.getInstance().addObserver(this);
			helper.showResultDialog("设置密码", "设置密码成功");
			// The account is saved only when an identifier was available for the request.
			if (idNo != null) {
				helper.saveAccount(idNo);
			}
			break;
		}
	}

	@Override
	public void onTaskFailure(int taskType) {
		helper.showError();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.reset_password_new_dis:
			setPasswordVisible(newPasswordInput, isChecked);
			break;
		case R.id.reset_password_confirm_dis:
			setPasswordVisible(confirmPasswordInput, isChecked);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		// Stored in a field because task 2 reads it later on the task path.
		newPassword = newPasswordInput.getText().toString();
		String passwordConfirm = confirmPasswordInput.getText().toString();
		if (!newPassword.equals(passwordConfirm)) {
			helper.showToast("两次输入密码不一致，请重新输入");
		} else {
			helper.startTaskWithProgress(this, 1);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_acc_password);
		Intent intent = getIntent();
		helper = new ActivityHelper(this);
		type = intent.getStringExtra("Type");
		helper.setTitleText(getString(R.string.set_lg_pwd_title));
		questionId = intent.getStringExtra("QuestionID");
		answer = intent.getStringExtra("Answer");
		CheckBox newPasswordDis = (CheckBox) findViewById(R.id.reset_password_new_dis);
		CheckBox confirmPasswordDis = (CheckBox) findViewById(R.id.reset_password_confirm_dis);
		newPasswordInput = (EditText) findViewById(R.id.reset_password_new);
		confirmPasswordInput = (EditText) findViewById(R.id.reset_password_confirm);
		Button btnCommit = (Button) findViewById(R.id.reset_password_commit);
		btnCommit.setOnClickListener(this);
		newPasswordDis.setOnCheckedChangeListener(this);
		confirmPasswordDis.setOnCheckedChangeListener(this);
		idNo = getIntent().getStringExtra("IDNo");
	}

	@Override
	public void update(Observable observable, Object data) {
		finish();
		observable.deleteObserver(this);
	}
}
