/*
 * Shows a verification outcome from the "code" and "msg" intent extras, with a finish control that
 * closes the screen.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;

public class ResultActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		Intent intent = getIntent();
		String code = intent.getStringExtra("code");
		String msg = intent.getStringExtra("msg");

		findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResultActivity.this.finish();
			}
		});

		ImageView ivResult = (ImageView) findViewById(R.id.iv_result);
		TextView tvResult = (TextView) findViewById(R.id.tv_result_code);
		// The comparison ignores case, so "success" also counts; a missing code or any other code
		// shows the failure text and image.
		if ("SUCCESS".equalsIgnoreCase(code)) {
			tvResult.setText("核实成功");
			ivResult.setBackground(getResources().getDrawable(R.mipmap.success));
		} else {
			tvResult.setText("核实失败");
			ivResult.setBackground(getResources().getDrawable(R.mipmap.fail));
		}

		TextView tvMsg = (TextView) findViewById(R.id.tv_result_msg);
		// The message is shown exactly as passed, and empty if the extra is absent.
		tvMsg.setText(msg);
	}
}
