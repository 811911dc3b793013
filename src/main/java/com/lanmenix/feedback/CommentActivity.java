/*
 * Lets the user pick one of four ratings and write text about a message, then submits both as task
 * 1. The rating comes from the checked radio button's label. The submit tap checks that both the
 * text and the rating are present before starting the request. On success loadSchedule returns
 * content and grade to AdviceDetailActivity and closes.
 */
package com.lanmenix.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanmenix.easytong.BaseActivity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.Command;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.widget.MultiEditInputView;

import app.callback.ScheduleCallback;

/**
 * 展示"评论"界面
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        ScheduleCallback {
    private LoginHelper terminalHelper;
    private MultiEditInputView contentInput;
    /**
     * Labels have to match the radio button texts exactly; a label's position plus one becomes the
     * grade, so the order gives grades 1 to 4.
     */
    private String[] gradeLabels = {"不满", "一般", "满意", "超赞"};
    /**
     * grade stays null until a button with a matching label is checked.
     */
    private String grade, messageNum, content;

    /**
     * 初始化控件
     */
    private void initViews() {
        RadioGroup grateGroup = (RadioGroup) findViewById(R.id.group);
        Button btnCommit = (Button) findViewById(R.id.submit_btn);
        contentInput = (MultiEditInputView) findViewById(cn.org.bjca.signet.R.id.content);
        //按钮的监听事件
        btnCommit.setOnClickListener(this);
        //radioButton的点击事件
        grateGroup.setOnCheckedChangeListener(this);
        // Applies a button already checked in the layout, so grade is set even without a tap.
        if (grateGroup.getCheckedRadioButtonId() != View.NO_ID) onCheckedChanged(grateGroup, grateGroup.getCheckedRadioButtonId());
    }

    @Override
    public void loadSchedule(int taskType) {
        switch (taskType) {
            case 1:
                // Hands content and grade back to AdviceDetailActivity, which shows them without
                // reloading.
                Intent intent = new Intent();
                intent.putExtra("content", content);
                intent.putExtra("grade", grade);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton grateButton = (RadioButton) findViewById(checkedId);
        String grateString = grateButton.getText().toString();
        // Example: a button labelled 满意 matches index 2 and sets grade "3"; text that matches no
        // label leaves grade unchanged.
        for (int i = 0; i < gradeLabels.length; i++) {
            if (grateString.equals(gradeLabels[i])) {
                grade = "" + (i + 1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                content = contentInput.getContentText();
                // Empty text or no rating shows an error toast and sends nothing.
                if (content == null || content.equals("") || grade == null) {
                    terminalHelper.showToast(getString(R.string.type_error));
                    return;
                }
                terminalHelper.startWorker(this, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_comment);
        terminalHelper = new LoginHelper(this);
        terminalHelper.setTitle("评论");
        Intent intent = getIntent();
        // The key is lowercase messageNum here, as AdviceDetailActivity puts it.
        messageNum = intent.getStringExtra("messageNum");
        initViews();
    }

    @Override
    public void onFailed(int taskType) {
        switch (taskType) {
            case 1:
                terminalHelper.showToastFromConfig();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean refreshSession(int taskType) {
        switch (taskType) {
            case 1:
                // Sends messageNum, grade and content under EvaluateSpitMessage; onClick has
                // already checked grade and content.
                String param = Command.evaluateSpitMessage(messageNum, grade, content);
                return terminalHelper.sendGetRequestWithParam(Address.HTTP_FEEDBACK, "EvaluateSpitMessage", param);
            default:
                return false;
        }
    }
}
