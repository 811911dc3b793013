/*
 * Shows one suggestion from the fields passed in the intent extras. For status "3" it also fetches
 * and shows the reply; for any other status, including a missing one, the status and reply areas
 * are hidden. newsNum must be set before execute triggers runTask, because the reply request is
 * built from it.
 */
package com.lanmenix.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.smartandroid.R;

public class AdviceDetail extends Activity implements TaskCallback{
	private ActivityHelper requestHelper;
	
	private TextView statusView;
	private TextView answerView;
	private TextView answerTimeView;
	private TextView answerOptView;
	private LinearLayout answerArea;
	private String newsNum;
	
	/**
	 * Reads three fields of the stored GetNewsAnswer result and shows them in the reply area,
	 * which starts out hidden.
	 */
	private void showAnswer(){
		statusView.setVisibility(View.VISIBLE);
		answerArea.setVisibility(View.VISIBLE);

		String answer = requestHelper.getResultField("GetNewsAnswer", "Answer");
		String answerTime = requestHelper.getResultField("GetNewsAnswer", "AnswerTime");
		String answerOpt = requestHelper.getResultField("GetNewsAnswer", "OptName");
		answerView.setText(answer);
		answerTimeView.setText(answerTime);
		answerOptView.setText(answerOpt);
	}
	
	@Override
	public boolean runTask(int num) {
		// This is the only task, so the task number is ignored.
		String xml = RequestBuilder.buildGetNewsAnswer(newsNum);
		return requestHelper.sendRequest("GetNewsAnswer", xml);
	}
	
	@Override
	public void onTaskSuccess(int num) {
		showAnswer();
	}
	
	@Override
	public void onTaskFailure(int num) {
		requestHelper.showErrorMessage();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice_detail);
		
		requestHelper = new ActivityHelper(this);
		requestHelper.setTitleText("建议详情");
		
		TextView theme = (TextView) this.findViewById(R.id.question_detail_theme);
		TextView date = (TextView) this.findViewById(R.id.question_detail_date);
		statusView = (TextView) this.findViewById(R.id.question_detail_status);
		TextView content = (TextView) this.findViewById(R.id.question_detail_content);
		answerView = (TextView) this.findViewById(R.id.question_detail_answer);
		answerArea = (LinearLayout)this.findViewById(R.id.question_detail_answer_area);
		answerTimeView = (TextView) this.findViewById(R.id.question_detail_answertime);
		answerOptView = (TextView) this.findViewById(R.id.question_detail_answeropt);
		
		Intent data = this.getIntent();
		// Relies on the extras set by the caller; getExtras returns null when an intent has none.
		Bundle bundle = data.getExtras();
		theme.setText(bundle.getString("Title"));
		date.setText(bundle.getString("OptTime"));
		content.setText(bundle.getString("Content"));
		
		String status = bundle.getString("Status");
		// Checking for null first keeps a missing Status on the no-reply branch.
		if(status != null && status.equals("3")){
			newsNum = bundle.getString("NewsNum");
			requestHelper.execute(this);
		}else{
			statusView.setVisibility(View.INVISIBLE);
			answerArea.setVisibility(View.INVISIBLE);
		}
	}
}
