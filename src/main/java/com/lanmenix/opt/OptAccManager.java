/*
 * Shows one account picked from an earlier SearchAccount result and changes its status. onCreate
 * reads the "Type" extra and, if it is present, showAccountInfo uses the "position" extra to find
 * the account in the cached search list. It then fills the fields and sets the button text and
 * header title by type. A click sends ModifyAccountStatus; success registers with SessionManager
 * and shows a result dialog, and the observer callback closes the screen.
 */
package com.lanmenix.opt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.util.SessionManager;
import com.lanmenix.smartandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 账户管理，根据传入的类型冻结或解冻账户
 * 
 */
public class OptAccManager extends Activity implements View.OnClickListener,
		TaskCallback, Observer {

	private ActivityHelper requestHelper;

	/**
	 * Button text that is reused in the success message, e.g. "冻结账户" becomes "冻结账户成功".
	 */
	private String actionLabel;
	/**
	 * Taken from the selected search item; this is the account whose status the request changes.
	 */
	private String accountNum;

	/**
	 * From the "Type" extra; 5 selects freezing and any other value unfreezing, and it also sets
	 * the status code that is sent.
	 */
	private int accountType;

	private void showAccountInfo() {
		int currentPosition;

		currentPosition = getIntent().getIntExtra("position", -1);

		// 无法获取选中账户，直接返回前一页面
		if (currentPosition == -1) {
			finish();
			return;
		}

		ArrayList<HashMap<String, String>> searchResultList;
		HashMap<String, String> currentItem;
		String modifyAccTitle;

		// Rebuilds the list from the cached SearchAccount result; position must be a valid index
		// into it, or get throws IndexOutOfBoundsException.
		searchResultList = new ArrayList<HashMap<String, String>>();
		requestHelper.fillList("SearchAccount", searchResultList);
		currentItem = searchResultList.get(currentPosition);

		TextView nameText = (TextView) findViewById(R.id.opt_acc_info_name);
		TextView idText = (TextView) findViewById(R.id.opt_acc_info_num);
		TextView depText = (TextView) findViewById(R.id.opt_acc_info_dep);
		TextView statusText = (TextView) findViewById(R.id.opt_acc_info_type);

		nameText.setText(currentItem.get("AccName"));
		idText.setText(currentItem.get("PersonalID"));
		depText.setText(currentItem.get("AccDepName"));
		statusText.setText(currentItem.get("AccType"));

		accountNum = currentItem.get("AccNum");

		Button actionButton = (Button) findViewById(R.id.opt_acc_manager_bt);
		
		if (accountType == 5) {
			actionLabel = "冻结账户";
			modifyAccTitle = "账户冻结";
		}
		else {
			modifyAccTitle = "账户解冻";
			actionLabel = "解冻账户";
		}
		
		actionButton.setText(actionLabel);
		actionButton.setOnClickListener(this);
		
		requestHelper.setHeaderTitle(modifyAccTitle);
	}

	@Override
	public boolean runTask(int requestCode) {

		String modifyAccountStatus;

		// The status sent is accountType - 4, so Type 5 sends "1", and any other type t sends t -
		// 4 as text.
		modifyAccountStatus = RequestBuilder.buildModifyAccountStatus(requestHelper.getLoginId(), accountNum,
				(accountType - 4) + "");

		return requestHelper.sendRequest("ModifyAccountStatus", modifyAccountStatus);
	}

	@Override
	public void onTaskSuccess(int requestCode) {

		// update() closes this screen once SessionManager notifies its observers.
		SessionManager.getInstance().addObserver(this);
		requestHelper.showResultDialog("账户管理", actionLabel + "成功");
	}

	@Override
	public void onTaskFailure(int requestCode) {
		requestHelper.showError();
	}

	@Override
	public void onClick(View view) {
		// No request code is passed, and runTask does not read one.
		requestHelper.startDefaultTask(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		accountType = getIntent().getIntExtra("Type", -1);

		// Without a type the activity returns before any layout or helper is set up.
		if (accountType == -1)
			return;

		setContentView(R.layout.opt_acc_manager);

		requestHelper = new ActivityHelper(this);

		showAccountInfo();
	}

	@Override
	public void update(Observable observable, Object data) {
		// finish() only schedules the close, so the observer is still removed after it.
		finish();
		observable.deleteObserver(this);
	}

}
