/*
 * Lets the user pick three security questions from a list fetched from the server gateway and
 * submit an answer for each. The state numbers 1 and 2 pick the branch in the startWorker calls,
 * refreshSession, loadSchedule and onFailed. State 1 loads the question list. State 2 sends the
 * three answers, then opens PasswordProtectSucceed and closes this screen. Each slot keeps its
 * choice in the questionIdN, questionTextN and answerTextN fields, and questionList is handed to
 * every QuestionSelectorDialog.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import app.callback.ScheduleCallback;
import app.dialog.QuestionSelectorDialog;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.AesCrypto;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.StringUtil2;
import com.lanmenix.utility.ToastUtil2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class PasswordProtect extends BaseActivity implements ScheduleCallback,
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Dismisses the progress dialog for either state. State 1 hands questionList, the same list
	 * every picker is built from, to fetchDataList under the question-list path. State 2 opens
	 * PasswordProtectSucceed and calls finish, so Back does not return here.
	 */
	@Override
	public void loadSchedule(int init) {
		lh.dismissProgressDialog();
		switch (init) {
			case 1:
				lh.fetchDataList("/eusp-terminal-user-center/grxxpz/questionList", questionList);
				break;
			case 2:
				startActivity(new Intent(this, PasswordProtectSucceed.class));
				finish();
				break;
		}
	}

	/**
	 * Shows the stored message of the request that failed, chosen by the same state numbers used
	 * in refreshSession; any other value only dismisses the dialog.
	 */
	@Override
	public void onFailed(int errorState) {
		lh.dismissProgressDialog();
		switch (errorState){
			case 1:
				ToastUtil2.show(lh.getMessage("/eusp-terminal-user-center/grxxpz/questionList"));
				break;
			case 2:
				ToastUtil2.show(lh.getMessage("/eusp-terminal-user-center/grxxpz/setSecurityAnswer"));
				break;
		}
	}

	/**
	 * Builds and posts the body for the given state and returns what postXmlEncrypted reports; an
	 * unknown state posts nothing and returns false.
	 */
	@Override
	public boolean refreshSession(int state) {
		boolean isSuccess = false;
		switch (state) {
			case 1:
				// State 1 takes no parameters, so an empty JSON object is AES-encrypted with the
				// key from LoginHelper.buildKey before posting.
				String body = "{}";
				String toPostBody = AesCrypto.encrypt(body, LoginHelper.buildKey());
				isSuccess = lh.postXmlEncrypted(Address.SERVER_GATEWAY,
						"/eusp-terminal-user-center/grxxpz/questionList", toPostBody);
				break;
			case 2:
				// The password comes from the "psd" intent extra and may be absent, so it falls
				// back to an empty string before it goes into the request.
				if (null == password) {
					password = "";
				}
				// Cleared first so that a second save after a failure sends three entries, not
				// six.
				answerList.clear();
				HashMap<String, String> answerMap;
				answerMap = new HashMap<String, String>();
				// Each entry pairs an answer under "mbda" with its question id under "mbxbh", and
				// the entries are added in slot order 1, 2, 3.
				answerMap.put("mbda", answerText1);
				answerMap.put("mbxbh", questionId1);
				answerList.add(answerMap);

				answerMap = new HashMap<String, String>();
				answerMap.put("mbda", answerText2);
				answerMap.put("mbxbh", questionId2);
				answerList.add(answerMap);

				answerMap = new HashMap<String, String>();
				answerMap.put("mbda", answerText3);
				answerMap.put("mbxbh", questionId3);
				answerList.add(answerMap);

				String body2 = RequestParams.encryptedPwdListParams("mbda", answerList, password);
				isSuccess = lh.postXmlEncrypted(Address.SERVER_GATEWAY,
						"/eusp-terminal-user-center/grxxpz/setSecurityAnswer", body2);
		}
		return isSuccess;
	}

	/**
	 * Reads data fields through lh, so lh must exist before this runs; it also makes the three
	 * question fields open the picker when clicked.
	 */
	private void initViews() {
		TextView acc = (TextView) findViewById(R.id.pwd_protect_mail_account);
		String account = lh.getDataField("/eusp-unify-terminal/app-user/userInfo", "dzxx");
		String security_mail_show;
		// When "dzxx" is empty the "xykh" field is shown instead, using its first character and
		// last three; for "abcdef" the format gets "a" and "def".
		if (StringUtil2.isEmpty(account)) {
			account = lh.getDataField("/eusp-unify-terminal/app-user/userInfo", "xykh");
			security_mail_show = String.format(
					getResources().getString(R.string.security_acc_num),
					account.substring(0, 1),
					account.substring(account.length() - 3));
		} else {
			// Values longer than two characters keep only the first and last character, so "abcde"
			// gives "a" and "e"; a one- or two-character value passes only its first character to
			// the short format.
			if (account.length() > 2) {
				security_mail_show = String.format(
						getResources().getString(R.string.security_mail),
						account.substring(0, 1),
						account.substring(account.length() - 1));
			} else {
				security_mail_show = String.format(
						getResources().getString(R.string.security_mail_short),
						account.substring(0, 1));
			}
		}
		acc.setText(security_mail_show);

		question1 = (EditText) findViewById(R.id.pwd_protect_question_1);
		question1.setOnClickListener(this);
		answer1 = (EditText) findViewById(R.id.pwd_protect_answer_1);

		question2 = (EditText) findViewById(R.id.pwd_protect_question_2);
		question2.setOnClickListener(this);
		answer2 = (EditText) findViewById(R.id.pwd_protect_answer_2);

		question3 = (EditText) findViewById(R.id.pwd_protect_question_3);
		question3.setOnClickListener(this);
		answer3 = (EditText) findViewById(R.id.pwd_protect_answer_3);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.password_protect);
		lh = new LoginHelper(this);
		lh.setTitle("密保问题");

		// Both lists are created before the first worker starts, since loadSchedule and the
		// pickers use questionList and refreshSession clears answerList.
		questionList = new ArrayList<HashMap<String, String>>();
		answerList = new ArrayList<HashMap<String, String>>();
		password = getIntent().getStringExtra("psd");

		initViews();
		lh.showProgressDialog();
		// The progress dialog shown here is dismissed in loadSchedule or onFailed.
		lh.startWorker(this, 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pwd_protect_save) {
			// Save is refused until all three slots have a question, and then until all three
			// trimmed answers are non-empty; only after both checks does state 2 start.
			if (null == questionText1 || "".equals(questionText1)
					|| null == questionText2 || "".equals(questionText2)
					|| null == questionText3 || "".equals(questionText3)) {
				ToastUtil2.show("请先选择密保问题");
			} else {
				answerText1 = answer1.getText().toString().trim();
				answerText2 = answer2.getText().toString().trim();
				answerText3 = answer3.getText().toString().trim();
				if (null == answerText1 || "".equals(answerText1)
						|| null == answerText2 || "".equals(answerText2)
						|| null == answerText3 || "".equals(answerText3)) {
					ToastUtil2.show("请先输入密保问题答案");
				} else {
					lh.startWorker(this, 2);
				}
			}
		} else if (v.getId() == R.id.pwd_protect_question_1) {
			// choosePosition records which slot the next pick fills, and focus moves to that
			// slot's answer field.
			choosePosition = 1;
			answer1.requestFocus();
			picker = new QuestionSelectorDialog(this, questionList, this);
		} else if (v.getId() == R.id.pwd_protect_question_2) {
			choosePosition = 2;
			answer2.requestFocus();
			picker = new QuestionSelectorDialog(this, questionList, this);
		} else if (v.getId() == R.id.pwd_protect_question_3) {
			choosePosition = 3;
			answer3.requestFocus();
			picker = new QuestionSelectorDialog(this, questionList, this);
		}
	}

	/**
	 * position indexes questionList directly, so the dialog must list its items in questionList
	 * order. With no slot recorded (choosePosition still 0) nothing is stored, but the marks are
	 * still recomputed.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		picker.dismiss();

		HashMap<String, String> thisItem = questionList.get(position);
		switch (choosePosition) {
			case 1:
				questionId1 = thisItem.get("bh");
				questionText1 = thisItem.get("mbwt");
				question1.setText(questionText1);
				break;
			case 2:
				questionId2 = thisItem.get("bh");
				questionText2 = thisItem.get("mbwt");
				question2.setText(questionText2);
				break;
			case 3:
				questionId3 = thisItem.get("bh");
				questionText3 = thisItem.get("mbwt");
				question3.setText(questionText3);
				break;
		}

		// Runs over the whole list after each pick, so replacing a slot's question also clears the
		// mark on the old one.
		markSelectedQuestions();
	}

	/**
	 * Sets "isAdded" to "1" on each question whose "bh" matches any of the three chosen ids and to
	 * "0" on the rest, changing the maps inside questionList in place.
	 */
	private void markSelectedQuestions() {
		String[] selectedIds = new String[]{questionId1, questionId2,
				questionId3};
		for (HashMap<String, String> thisItem : questionList) {
			if (Arrays.asList(selectedIds).contains(thisItem.get("bh"))) {
				thisItem.put("isAdded", "1");
			} else {
				thisItem.put("isAdded", "0");
			}
		}
	}

	private EditText question1;
	private EditText answer1;
	private EditText question2;
	private EditText answer2;
	private EditText question3;
	private EditText answer3;

	private ArrayList<HashMap<String, String>> questionList;
	private ArrayList<HashMap<String, String>> answerList;
	private String password;
	private QuestionSelectorDialog picker;
	/**
	 * Slot 1 to 3 that the open picker fills; set in onClick and read in onItemClick.
	 */
	private int choosePosition;
	/**
	 * Per-slot state: the id is sent with the answer, the text is shown and checked before save,
	 * and the answer is read from the input field on save.
	 */
	private String questionId1;
	private String questionText1;
	private String answerText1;
	private String questionId2;
	private String questionText2;
	private String answerText2;
	private String questionId3;
	private String questionText3;
	private String answerText3;

	private LoginHelper lh;
}
