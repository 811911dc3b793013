/*
 * Shows the current email address from the Intent's "mail" extra. The button opens CheckPassword
 * with check_type 2 and then observes OptObservable; any notification closes this screen, and
 * observing stops when it is destroyed.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.OptObservable;

import java.util.Observable;
import java.util.Observer;

public class ModifyMail extends BaseActivity implements Observer {
	
	// 检查身份
	public void onClick(View view) {
		Intent intent = new Intent(this, CheckPassword.class);
		intent.putExtra("check_type", 2);
		startActivity(intent);
		
		// Observing starts only after the user leaves for the check, so update can fire only once
		// that flow notifies.
		OptObservable.getInstance().addObserver(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_mail);
		
		LoginHelper dataHelper = new LoginHelper(this);
		dataHelper.setTitle("更换邮箱");
		
		Intent intent = getIntent();
		((TextView)findViewById(R.id.bind_phone_succeed_num)).setText(intent.getStringExtra("mail"));
	}
	
	@Override
	public void update(Observable observable, Object data) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		OptObservable.getInstance().deleteObserver(this);
		super.onDestroy();
	}
}
