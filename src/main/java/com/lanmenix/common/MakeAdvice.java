/*
 * Collects a title and body for a new suggestion and submits them as a single helper task. onClick
 * trims and checks both fields before calling execute, and runTask builds the EditNews request
 * from the cached values. Success shows a toast and closes the screen; the suggestion list started
 * this form and reloads on resume.
 */
package com.lanmenix.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;

public class MakeAdvice extends Activity implements
		View.OnClickListener,
		TaskCallback{
	private ActivityHelper requestHelper;
	
	private EditText themeInput;
	private EditText contentInput;
	private String theme;
	private String content;
	
	/**
	 * Only the account number, title and body vary; the other arguments are fixed.
	 */
	private boolean submitAdvice(){
		String xml = RequestBuilder.buildEditNews(
				"0",
				requestHelper.getAccNum(),
				"2",
				theme,
				content,
				"2",
				"3"
				);
		return requestHelper.sendRequest("EditNews", xml);
	}
	
	@Override
	public boolean runTask(int num) {
		return submitAdvice();
	}
	
	@Override
	public void onTaskSuccess(int num) {
		requestHelper.showToast("建议已提交");
		finish();
	}
	
	@Override
	public void onTaskFailure(int num) {
		requestHelper.showErrorMessage();
	}
	
	@Override
	public void onClick(View v) {
		// The trimmed values go into fields because runTask reads those fields, not the views.
		theme = themeInput.getText().toString().trim();
		content = contentInput.getText().toString().trim();
		// The title is checked first, so an empty form shows only the title prompt.
		if(theme.equals("")){
			requestHelper.showToast("请输入标题");
		}else if(content.equals("")){
			requestHelper.showToast("请输入内容");
		}else{
			requestHelper.execute(this);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_advice);
		themeInput = (EditText) findViewById(R.id.make_advice_theme);
		contentInput = (EditText) findViewById(R.id.make_advice_content);
		Button submit = (Button) findViewById(R.id.make_advice_commit);
		
		requestHelper = new ActivityHelper(this);
		requestHelper.setTitleText("我有建议");
		
		submit.setOnClickListener(this);
	}
}
