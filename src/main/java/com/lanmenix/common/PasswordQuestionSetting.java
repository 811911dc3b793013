/*
 * Sets a password-protection question and answer. Tapping the question row opens a ChoiceDialog
 * built from the stored GetPasswordQuestion response, fetching it silently with request 3 when it
 * is empty. Commit requires a chosen question and a non-empty answer. It then takes the password
 * from a dialog when no CategoryID was passed, or from the Password extra otherwise. Request 1
 * fetches a random code and chains into request 2, which sends the question, answer, password and
 * code. On success it either toasts and closes, or opens AccountMain and sends the
 * loginActivityFinish broadcast before closing.
 */
package com.lanmenix.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmenix.account.AccountMain;
import com.lanmenix.callback.PasswordCallback;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.dialog.ChoiceDialog;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PasswordQuestionSetting extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TaskCallback, PasswordCallback {

	private ArrayList<HashMap<String, String>> questions;
	private TextView questionText;
	private ActivityHelper serverRequest;
	private ChoiceDialog questionPopup;
	private String categoryId, questionContent, questionId, password,
			verifyCode;
	private EditText answerInput;

	/* 初始化问题列表 */
	private void loadQuestions() {
		// A fresh list on every call means the picker shows exactly what the stored response holds
		// at that moment.
		questions = new ArrayList<HashMap<String, String>>();
		serverRequest.fillList("GetPasswordQuestion", questions);
	}

	/* 显示密保问题选择框 */
	private void showQuestionPicker() {
		loadQuestions();
		// With no questions, request 3 fetches them. Its success calls back here only if it found
		// any, so an empty reply cannot loop.
		if (questions.size() > 0)
			questionPopup = new ChoiceDialog(this, "选择问题",
					R.layout.question_item, questions,
					new String[] { "QuestionContent" },
					new int[] { R.id.pop_window_item_text }, this);
		else
			serverRequest.startSilentTask(this, 3);
	}

	/* 隐藏进度条 */
	private void hideProgress() {
		serverRequest.dismissProgress();
	}

	/* 设置密码的回调函数 */
	@Override
	public void onPasswordInput(String password) {
		// A password typed in the dialog replaces any Password extra.
		this.password = password;
		serverRequest.startTask(PasswordQuestionSetting.this, 1);
	}

	@Override
	public boolean runTask(int requestType) {
		/*
		 * 请求类型 1.获取随机码 2.设置密保问题 3.获取密保问题列表
		 */
		boolean isSuccess = false;
		String requestXML = null;
		switch (requestType) {
		case 1:
			requestXML = RequestBuilder.buildGetRandomNumber();
			isSuccess = serverRequest.sendRequest("GetRandomNumber", requestXML);
			break;

		case 2:
			requestXML = RequestBuilder.buildPasswordProtect("3", serverRequest.getAccNum(),
					questionId, questionContent, answerInput.getText().toString(), password, "IMEI",
					"CODE", verifyCode);

			isSuccess = serverRequest.sendRequest("PasswordProtect", requestXML);
			break;

		case 3:
			requestXML = RequestBuilder.buildGetPasswordQuestion();
			isSuccess = serverRequest.sendRequest("GetPasswordQuestion", requestXML);
			break;
		}
		return isSuccess;
	}

	@Override
	public void onTaskSuccess(int requestType) {
		/*
		 * 请求类型 1.获取随机码 2.设置密保问题 3.获取密保问题列表
		 */
		switch (requestType) {
		case 1:
			// verifyCode must be stored before request 2 starts, because runTask reads it for the
			// PasswordProtect request.
			verifyCode = serverRequest.getRandomNumber();
			serverRequest.startTask(PasswordQuestionSetting.this, 2);
			break;
		case 2:
			hideProgress();
			// Without a CategoryID only a toast is shown. With one, AccountMain opens and the
			// broadcast goes out; both paths then finish this screen.
			if (categoryId == null) {
				serverRequest.showToast("设置成功");
			} else {
				Intent intent = new Intent(PasswordQuestionSetting.this,
						AccountMain.class);
				startActivity(intent);
				sendBroadcast(new Intent("com.lanmenix.data.loginActivityFinish"));
			}
			finish();
			break;
		case 3:
			// showQuestionPicker reloads into a new list anyway. This fill only lets the size
			// check decide whether to open it.
			serverRequest.fillList("GetPasswordQuestion", questions);
			if (questions.size() > 0)
				showQuestionPicker();
			break;
		}
	}

	@Override
	public void onTaskFailure(int requestType) {
		serverRequest.showError();
		// Every failure, at any step of the chain, shows the error and hides the progress.
		hideProgress();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.password_question_setting_question:
			// The same row opens the picker or closes it if already showing.
			if (questionPopup == null || !questionPopup.isShowing())
				showQuestionPicker();
			else
				questionPopup.dismiss();
			break;

		case R.id.password_question_setting_commit:
			if (questionId == null)
				serverRequest.showToast("请选择问题");
			else {
				if (answerInput.getText().toString().equals("")) {
					serverRequest.showToast("请输入答案");
					// The break leaves the switch so no request is started.
					break;
				}
				// The password dialog is used only when no CategoryID came in. Otherwise the
				// Password extra from onCreate is sent as is.
				if (categoryId == null)
					serverRequest.showPasswordDialog(this);
				else
					serverRequest.startTask(this, 1);
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pasword_question_setting);
		serverRequest = new ActivityHelper(this);
		serverRequest.initTitle("密码保护设置");

		Intent intent = getIntent();
		categoryId = intent.getStringExtra("CategoryID");
		password = intent.getStringExtra("Password");

		RelativeLayout questionLayout = (RelativeLayout) findViewById(R.id.password_question_setting_question);
		questionLayout.setOnClickListener(this);
		questionText = (TextView) findViewById(R.id.password_question_setting_text);
		Button commitBtn = (Button) findViewById(R.id.password_question_setting_commit);
		answerInput = (EditText) findViewById(R.id.password_question_setting_answer);
		commitBtn.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long id) {
		// The position indexes the list built by the latest loadQuestions, the same list the
		// dialog shows.
		questionContent = questions.get(position).get("QuestionContent");
		questionText.setText(questionContent);
		questionId = questions.get(position).get("QuestionID");
		questionPopup.dismiss();
	}
}
