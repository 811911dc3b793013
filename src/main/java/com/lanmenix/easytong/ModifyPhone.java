/*
 * Shows the current phone number, masked by LoginHelper.maskMiddle, from the Intent's "phone"
 * extra. The button opens CheckPassword with check_type 1 and then observes OptObservable; any
 * notification closes this screen, and observing stops when it is destroyed.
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

public class ModifyPhone extends BaseActivity implements Observer {
	
	// 检查身份
	public void onClick(View view) {
		Intent intent = new Intent(ModifyPhone.this, CheckPassword.class);
		intent.putExtra("check_type", 1);
		startActivity(intent);
		
		// Observing starts only once the check screen is opened, so update closes this screen only
		// after that flow notifies.
		OptObservable.getInstance().addObserver(ModifyPhone.this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_phone);
		
		LoginHelper dataHelper = new LoginHelper(this);
		dataHelper.setTitle("更换手机");
		
		Intent intent = getIntent();
		
		String righPhone = LoginHelper.maskMiddle(intent.getStringExtra("phone"));
		
		((TextView)findViewById(R.id.bind_phone_succeed_num)).setText(righPhone);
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
