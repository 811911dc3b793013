/*
 * Lets the user rate a service order and write a comment, then submits both. The order map comes
 * from the "serviceComment" extra. Choosing a radio button sets ratingLevel, and the submit button
 * checks both inputs before starting worker task 1. refreshSession sends the level and comment
 * with the order's "OrderNum". On success, loadSchedule returns the comment and level to the
 * caller with RESULT_OK and closes.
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
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.Command;
import com.lanmenix.widget.MultiEditInputView;

import app.callback.ScheduleCallback;

import java.util.HashMap;

public class ServiceCommentActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, ScheduleCallback {
    private LoginHelper helper;
    private String commentContent;
    /**
     * String code "1" to "4"; it stays null until a choice is made, and submit is blocked until
     * then.
     */
    private String ratingLevel;
    private String ratingLabel;
    private HashMap<String, String> orderInfo;
    private RadioGroup ratingGroup;
    /**
     * The array order sets the level: index 0 gives "1" and index 3 gives "4"; the entries must
     * equal the radio buttons' texts.
     */
    private String[] ratingOptions = {"不满", "一般", "满意", "超赞"};
    private Button submitButton;
    private MultiEditInputView contentInput;

    private void initViews() {
        ratingGroup = (RadioGroup) findViewById(R.id.group);
        submitButton = (Button) findViewById(R.id.submit_btn);
        contentInput = (MultiEditInputView) findViewById(R.id.content);
        submitButton.setOnClickListener(this);
        ratingGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void loadSchedule(int taskID) {
        switch (taskID) {
            case 1:
                helper.showToast(getString(R.string.comment_success));
                Intent intent = new Intent();
                intent.putExtra("EvaluateContent", commentContent);
                // "Mark" carries the chosen level back to the list screen.
                intent.putExtra("Mark", ratingLevel);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        ratingLabel = "";
        RadioButton radioButton = (RadioButton) findViewById(i);
        ratingLabel = radioButton.getText().toString();
        // The rating level is the 1-based position of the selected label
        for (int j = 0; j < ratingOptions.length; j++) {
            if (ratingLabel.equals(ratingOptions[j])) {
                ratingLevel = j + 1 + "";
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Comment text is checked before the rating, so an empty comment is reported first.
        if (view.getId() == R.id.submit_btn) {
            commentContent = contentInput.getContentText();
            if (commentContent == null || commentContent.equals("")) {
                helper.showToast(getString(R.string.et_comment_un_null));
                return;
            }
            if (ratingLevel == null) {
                helper.showToast("请选择评价等级");
                return;
            }
            helper.startWorker(this, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_service_comment);
        helper = new LoginHelper(this);
        helper.setTitle("评价");
        orderInfo = (HashMap<String, String>) getIntent().getSerializableExtra("serviceComment");
        initViews();
    }

    @Override
    public boolean refreshSession(int taskID) {
        String reqName;
        String param;
        boolean result = false;
        switch (taskID) {
            case 1:
                // Account number is read when the request is sent, from the stored
                // "GetAccInfoByPercode" response.
                String accNo = helper.getLocalValue("GetAccInfoByPercode", "AccNum");
                reqName = "EvaluateBusOrder";
                param = Command.evaluateBusOrder(accNo, orderInfo.get("OrderNum"), ratingLevel, commentContent);
                result = helper.sendGetRequestWithParam(Address.HTTP_FEEDBACK, reqName, param);
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void onFailed(int taskID) {
        // Only task 1 exists; its failure shows the configured toast and keeps the screen open for
        // another try.
        switch (taskID) {
            case 1:
                helper.showToastFromConfig();
                break;
            default:
                break;
        }
    }

}
