/*
 * Lists the account's most recent logins and links to the password change screen. onCreate shows a
 * progress dialog and starts one task. refreshSession posts a page size of 30 to the recent-login
 * endpoint, and loadSchedule copies the returned data array into the list the adapter already
 * holds. The screen subscribes to the OptObservable singleton when the password change screen
 * opens, and finishes on any notification from it.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenix.adapter.LoginRecordAdapter;
import app.callback.ScheduleCallback;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.OptObservable;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ToastUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class LoginRecord extends BaseActivity  implements OnClickListener,ScheduleCallback,Observer {
	private final static int TASK_CODE_LATEST_RECORDS = 1;//获取登录记录
	
	/**
	 * Created in onCreate before initViews and handed to the adapter. It is filled in place later,
	 * so this same instance must be kept.
	 */
	private ArrayList<HashMap<String,String>> loginRecords;
	private LoginHelper requestHelper;
	private LoginRecordAdapter recordAdapter;
	
	
	private void initViews() {
		TextView modifyPwd = (TextView)findViewById(R.id.login_record_modify_pwd);
		modifyPwd.setOnClickListener(this);
		
		ListView recordListview = (ListView)findViewById(R.id.login_record_list);
		recordAdapter = new LoginRecordAdapter(this, loginRecords);
		recordListview.setAdapter(recordAdapter);
	}

	@Override
	public void loadSchedule(int taskName) {
		requestHelper.dismissProgressDialog();
		switch(taskName){
		case TASK_CODE_LATEST_RECORDS:
			// 查询成功
			requestHelper.fetchDataArray("/eusp-terminal-user-center/grdljl/latelyLogRecord", "data", loginRecords);
			recordAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.login_record_modify_pwd){
			Intent intent = new Intent(this, ModifyLoginPwd.class);
			startActivity(intent);
			// Registered only when password change is opened. java.util.Observable skips an
			// observer that is already added, so repeated clicks do not register twice.
			OptObservable.getInstance().addObserver(this);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_record);
		loginRecords = new ArrayList<>();
		
		requestHelper = new LoginHelper(this);
		requestHelper.setTitle("登录记录");
		
		initViews();
		requestHelper.showProgressDialog();
		requestHelper.startWorker(this, TASK_CODE_LATEST_RECORDS);
	}
	
	@Override
	public void onFailed(int taskName) {
		requestHelper.dismissProgressDialog();
		String message = requestHelper.getMessage("/eusp-terminal-user-center/grdljl/latelyLogRecord");
		ToastUtil2.showShortToast(message);
	}

	@Override
	public boolean refreshSession(int taskName) {
		boolean success = false;
		switch(taskName){
		case TASK_CODE_LATEST_RECORDS:
			String params = RequestParams.pageSizeParams("30");
			success = requestHelper.postTask(Address.SERVER_GATEWAY, "/eusp-terminal-user-center/grdljl/latelyLogRecord", params);
			break;
			
		}
		return success;
	}

	@Override
	public void update(Observable o, Object arg) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops the singleton from holding and notifying a destroyed activity.
		OptObservable.getInstance().deleteObserver(this);
		super.onDestroy();
	}
}
