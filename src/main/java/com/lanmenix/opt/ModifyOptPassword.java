/*
 * Changes the operator's password. A click on commit first checks that the new and confirm fields
 * match. Request 1 then fetches a random number, and its success starts request 2, which sends the
 * old and new passwords with that number. On success the activity registers with SessionManager
 * and shows a result dialog, and the observer callback then unregisters and finishes. Three check
 * boxes toggle whether each password field shows its digits.
 */
package com.lanmenix.opt;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.util.SessionManager;
import com.lanmenix.smartandroid.R;

import java.util.Observable;
import java.util.Observer;

public class ModifyOptPassword extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, TaskCallback, Observer {

	private ActivityHelper requestHelper;

	private EditText oldPassword, newPassword, confirmPassword;
	/**
	 * Filled by the success of request 1 and read by request 2 right after.
	 */
	private String randomNumber;

	/**
	 * Switches between a visible and a masked numeric input type, redraws the field and moves the
	 * cursor to the end of its text so it stays there after the type change.
	 */
	private void setPasswordVisible(EditText input, boolean isVisible) {
		if (isVisible)
			input.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		else
			input.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_VARIATION_PASSWORD);

		input.postInvalidate();
		Editable etable = input.getText();
		Selection.setSelection(etable, etable.length());
	}

	@Override
	public boolean runTask(int requestCode) {
		boolean flag;

		// Any code other than 1, in practice 2, sends the password change.
		if (requestCode == 1) {
			String requestStr = RequestBuilder.buildGetRandomNumber();
			flag = requestHelper.sendRequest("GetRandomNumber", requestStr);
		} else {
			// The passwords are read from the fields when this request is built, not at the moment
			// of the click.
			String requestStr = RequestBuilder.buildModifyOptPassword(requestHelper.getLoginId(),
					oldPassword.getText().toString(),
					newPassword.getText().toString(), randomNumber);
			flag = requestHelper.sendRequest("ModifyOptPassword", requestStr);
		}

		return flag;
	}

	@Override
	public void onTaskSuccess(int requestCode) {
		if(requestCode == 1) {
			this.randomNumber = requestHelper.getRandomNumber();
			requestHelper.startTask(this, 2);
		}
		else if (requestCode == 2) {
			// update() unregisters and closes this screen when SessionManager notifies its
			// observers.
			SessionManager.getInstance().addObserver(this);
			requestHelper.showResultDialog("修改结果", "修改密码成功");
		}
	}

	@Override
	public void onTaskFailure(int requestCode) {
		// A failure of either request only shows the error; the form stays open for another try.
		requestHelper.showError();
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Each check box controls only its own field.
		switch (button.getId()) {
		case R.id.modify_acc_password_old_dis:
			setPasswordVisible(oldPassword, isChecked);
			break;
		case R.id.modify_acc_password_new_dis:
			setPasswordVisible(newPassword, isChecked);
			break;
		case R.id.modify_acc_password_confirm_dis:
			setPasswordVisible(confirmPassword, isChecked);
			break;
		}
	}

	@Override
	public void onClick(View view) {

		// Only the new and confirm values are compared here.
		if (!newPassword.getText().toString()
				.equals(confirmPassword.getText().toString()))
			Toast.makeText(this, "两次输入密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		else 
			requestHelper.startTask(this, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_acc_password);

		requestHelper = new ActivityHelper(this);
		requestHelper.setHeaderTitle("修改操作员密码");

		CheckBox dis1, dis2, dis3;
		dis1 = (CheckBox) findViewById(R.id.modify_acc_password_old_dis);
		dis2 = (CheckBox) findViewById(R.id.modify_acc_password_new_dis);
		dis3 = (CheckBox) findViewById(R.id.modify_acc_password_confirm_dis);
		oldPassword = (EditText) findViewById(R.id.modify_acc_password_old);
		newPassword = (EditText) findViewById(R.id.modify_acc_password_new);
		confirmPassword = (EditText) findViewById(R.id.modify_acc_password_confirm);
		((Button) findViewById(R.id.modify_acc_password_commit))
				.setOnClickListener(this);

		dis1.setOnCheckedChangeListener(this);
		dis2.setOnCheckedChangeListener(this);
		dis3.setOnCheckedChangeListener(this);

	}

	@Override
	public void update(Observable observable, Object data) {
		// Unregisters so this observer gets no further notifications after finishing.
		observable.deleteObserver(this);
		finish();
	}

}
