/*
 * Checks the answer to a security question, the first step of password recovery. The Type extra
 * decides whose account is checked: "1" uses the logged-in account number and hides the user name
 * field, while "2" requires a typed user name. Questions are fetched on demand by task 1 and
 * offered in a ChoiceDialog; its item click records the question id. Commit sends task 2, and on
 * success the activity opens ResetAccPassword and starts observing SessionManager, finishing when
 * that notifies.
 */
package com.lanmenix.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmenix.account.ResetAccPassword;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.dialog.ChoiceDialog;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.util.SessionManager;
import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class FindPassword extends Activity implements
	View.OnClickListener,  
	AdapterView.OnItemClickListener,
	TaskCallback,
	Observer{
	
	private ActivityHelper requestHelper;
	
	/**
	 * Compared with equals in onCreate, onClick and runTask, so the Type extra must be present.
	 */
	private String findType;
	
	private ArrayList<HashMap<String,String>> questionList;
	private ChoiceDialog questionDialog;
	
	private TextView questionText;
	private EditText idInput;
	private EditText answerInput;
	private String answer;
	private String questionId;
	private String userId;
	
	private void loadQuestions() {
		// Each call replaces the list with a fresh one filled from the stored result.
		questionList = new ArrayList<HashMap<String,String>>();
		requestHelper.getResultList("GetPasswordQuestion", questionList);
	}
	
	private void showQuestionDialog() {
		loadQuestions();
		
		// Questions come from the last GetPasswordQuestion result. If there are none yet, task 1
		// fetches them, and its success calls this method again when it got some.
		if(questionList.size() > 0) {
			// This activity is passed as the item listener, so picks arrive in onItemClick.
			questionDialog = new ChoiceDialog(this,
				"选择问题", 
				R.layout.question_item, 
				questionList, 
				new String[]{"QuestionContent"}, 
				new int[]{R.id.pop_window_item_text}, 
				this);
		}else {
			requestHelper.executeTask(this, 1);
		}
	}
	
	@Override
	public boolean runTask(int num) {
		String xml = null;
		boolean result = false;
		switch(num){
		case 1:// 获取密码问题
			xml = RequestBuilder.buildGetPasswordQuestion();
			result = requestHelper.sendRequest("GetPasswordQuestion", xml);
			break;
		//类型为"1"时使用当前账号，否则使用输入的用户名
		case 2:
			String userID = 	findType.equals("1") ? requestHelper.getAccNum() : userId;
			xml = RequestBuilder.buildCheckPwdAnswer(userID,
					findType,
					questionId,
					answer);
			result = requestHelper.sendRequest("CheckPwdAnswer", xml);
			break;
		}
		return result;
	}
	
	@Override
	public void onTaskSuccess(int num) {
		switch(num){
		case 1:
			// The dialog is requested only for a non-empty list, so an empty fetch does not start
			// task 1 again in a loop.
			loadQuestions();
			if(questionList.size() > 0)
				showQuestionDialog();
			break;
		case 2:
			Intent intent = new Intent(FindPassword.this,ResetAccPassword.class);
			intent.putExtra("Type",findType);
			// The answer is read from the field again at this moment, not taken from the value
			// cached for the check.
			intent.putExtra("Answer", answerInput.getText().toString());
			intent.putExtra("QuestionID",questionId);
			intent.putExtra("IDNo", userId);
			// Registering before the reset screen starts lets its session notification close this
			// screen too.
			SessionManager.getInstance().addObserver(this);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onTaskFailure(int num){
		requestHelper.showErrorMessage();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.find_password_question:
			requestHelper.hideKeyboard();
			// Tapping the question row again closes an open dialog instead of building a new one.
			if(questionDialog != null && questionDialog.isShowing()) {
				questionDialog.dismiss();
			}else{
				showQuestionDialog();
			}
			break;
		case R.id.find_password_commit:
			userId = idInput.getText().toString();
			// Only type "2" requires a user name; for type "1", runTask ignores userId.
			if(findType.equals("2") && userId.equals("")){
				requestHelper.showToast("请输入用户名");
				break;
			}
			answer = answerInput.getText().toString();
			if(answer.equals("")) {
				requestHelper.showToast("请输入答案");
				break;
			}
			requestHelper.executeTask(this, 2);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		
		Intent data = getIntent();
		requestHelper = new ActivityHelper(this);
		requestHelper.setTitleText(getResources().getString(R.string.find_lg_pwd_title));
		findType = data.getStringExtra("Type");
		
		RelativeLayout selectQuestion = (RelativeLayout) findViewById(R.id.find_password_question);
		LinearLayout idArea = (LinearLayout) findViewById(R.id.find_password_id_area);
		idInput = (EditText) findViewById(R.id.find_password_id);
		Button commit = (Button) findViewById(R.id.find_password_commit);
		answerInput = (EditText) findViewById(R.id.find_password_answer);
		questionText = (TextView) findViewById(R.id.find_password_text);
		
		selectQuestion.setOnClickListener(this);
		commit.setOnClickListener(this);
		
		//类型为"1"时不用填写用户名
		if(findType.equals("1")){
			idArea.setVisibility(View.GONE);
		}		
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position,
			long id) {
		// The position indexes questionList, the list the dialog was built from.
		questionText.setText(questionList.get(position).get("QuestionContent"));
		questionId = questionList.get(position).get("QuestionID");
		questionDialog.dismiss();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Finishes and unregisters, so later notifications no longer reach this instance.
		finish();
		observable.deleteObserver(this);
	}
	
	@Override
	protected void onDestroy() {
		// Also covers the case where update never ran; Observable.deleteObserver ignores an
		// observer that is not registered.
		SessionManager.getInstance().deleteObserver(this);
		super.onDestroy();
	}
}
