/*
 * Shows one broadcast passed in the intent extras and sends a reply to it. onCreate fills the text
 * views from the extras and keeps BroadcastNum. When the reply button is clicked, a non-empty
 * input is sent through ReplyBroadcast with the broadcast number, the login id and the reply text.
 * Success shows a toast and closes the screen; failure shows the error and keeps the input for
 * another try.
 */
package com.lanmenix.opt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;

public class OptAdviceDetail extends Activity implements View.OnClickListener,
		TaskCallback {

	private ActivityHelper requestHelper;

	private EditText replyInput;
	/**
	 * replyContent is captured at click time, so runTask sends exactly the text that was checked.
	 */
	private String replyContent, broadcastNum;

	@Override
	public boolean runTask(int requestCode) {

		// The request code is ignored, since this screen sends only one kind of request.
		String replyBroadcast = RequestBuilder.buildReplyBroadcast(broadcastNum,
				requestHelper.getLoginId(), replyContent);

		return requestHelper.sendRequest("ReplyBroadcast", replyBroadcast);
	}

	@Override
	public void onTaskSuccess(int requestCode) {
		requestHelper.showToast("回复成功");
		finish();
	}

	@Override
	public void onTaskFailure(int requestCode) {
		requestHelper.showError();
	}

	@Override
	public void onClick(View view) {

		replyContent = replyInput.getText().toString();

		// Only an exact empty string is rejected; text made only of spaces is sent.
		if (replyContent.equals(""))
			requestHelper.showToast("请输入回复内容");
		else
			requestHelper.startDefaultTask(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opt_advice_detail);

		TextView theme  = (TextView) findViewById(R.id.opt_advice_detail_theme),
				 date   = (TextView) findViewById(R.id.opt_advice_detail_date),
				 content= (TextView) findViewById(R.id.opt_advice_detail_content),
				 name   = (TextView) findViewById(R.id.opt_advice_detail_name),
				 dep    = (TextView) findViewById(R.id.opt_advice_detail_dep);
		Button   reply = (Button) findViewById(R.id.opt_advice_detail_reply_bt);
		
		replyInput = (EditText) findViewById(R.id.opt_advice_detail_reply_input);
		reply.setOnClickListener(this);
		
		// Expects the keys that OptAdvice.onItemClick puts into the bundle.
		Bundle contentData = this.getIntent().getExtras();
		
		requestHelper = new ActivityHelper(this);
		requestHelper.setHeaderTitle("建议回复");

		theme.setText(contentData.getString("Title"));
		date.setText(contentData.getString("OptTime"));
		content.setText(contentData.getString("Content"));
		name.setText(contentData.getString("IssuerName"));
		dep.setText(contentData.getString("IssuerDep"));
		broadcastNum = contentData.getString("BroadcastNum");
		
		// Without a broadcast number a reply has no target, so the screen closes right away.
		if(broadcastNum == null)
			finish();
		
	}
}
