/*
 * Shows a message's title, author and time, and loads the message_click_target URL from the extras
 * into a web view. A second path, task 1, splits that URL at its last slash and sends an encrypted
 * PUT. It then renders the response body as HTML in the same web view.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import app.callback.ScheduleCallback;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.CtidUrls;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.ToastUtil2;
import com.lanmenix.utility.WebHelper;

public class MessageDetail extends BaseActivity implements ScheduleCallback{
	private LoginHelper requestHelper;
	private WebView contentWebView;
	private String targetUrl;
	private void initViews() {
		TextView titleView = (TextView)findViewById(R.id.message_detail_title);
		TextView authorView = (TextView)findViewById(R.id.message_detail_author);
		contentWebView = (WebView)findViewById(R.id.message_detail_content);
		// Colour value 0 is fully transparent, so the layout background shows through the page.
		contentWebView.setBackgroundColor(0); // 设置背景色
		WebHelper.configureWebSettings(contentWebView);
		TextView timeView = (TextView)findViewById(R.id.message_detail_time);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras nothing is loaded and targetUrl stays null.
		if(bundle != null){
			bundle.getString("message_click_type");
			targetUrl = bundle.getString("message_click_target");
			contentWebView.loadUrl(targetUrl);
			titleView.setText(bundle.getString("message_title"));
			authorView.setText(bundle.getString("dept_name"));
			timeView.setText(bundle.getString("create_time"));
		}
	}

	@Override
	public void loadSchedule(int taskName) {
		switch(taskName){
		case 1:
			String body = requestHelper.requestBody(CtidUrls.defaultPrefix);
			contentWebView.loadDataWithBaseURL(null, body,"text/html","UTF-8",null);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail);
		requestHelper = new LoginHelper(this);
		requestHelper.setTitle(getString(R.string.message_detail));
		initViews();
	}

	@Override
	public void onFailed(int taskName) {
		ToastUtil2.showShortToast("查询详情失败");
	}

	@Override
	public boolean refreshSession(int taskName) {
		boolean success = false;
		switch(taskName){
		case 1:
			// For a target like "a/b/c", the public part is "a/b" and the resource part "/c".
			// Without any slash, lastIndexOf returns -1 and substring throws.
			String postUrlPublic = targetUrl.substring(0, targetUrl.lastIndexOf("/"));
			// The resource part is also stored in the static CtidUrls.defaultPrefix, which
			// loadSchedule passes to requestBody to read this response back.
			String postUrlRes = CtidUrls.defaultPrefix = targetUrl.substring(targetUrl.lastIndexOf("/"));
			success = requestHelper.putRequestEncrypted(postUrlPublic, postUrlRes, "");
			break;
		}
		return success;
	}

}
