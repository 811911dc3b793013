/*
 * Changes the login or payment password of the account, chosen by the Type extra. Commit first
 * checks that the new and confirmed passwords match. Task 1 then fetches a random number, and its
 * success starts task 2, the ModifyAccPassword request built from the entry fields. After success
 * this activity observes SessionManager and finishes when notified. Three check boxes switch their
 * fields between visible and masked digits.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.util.SessionManager;
import com.lanmenix.smartandroid.R;

import java.util.Observable;
import java.util.Observer;

public class ModifyAccPassword extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TaskCallback, Observer {

    private EditText oldPassword;
    private EditText newPassword;
    private EditText confirmPassword;
    private ActivityHelper service;
    private String type;
    private String randomNumber;

    /**
     * Both modes keep numeric input; only the variation changes, between visible and masked
     * password.
     */
    private void setPasswordVisible(EditText password, boolean show) {

        if (show) {
            password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_CLASS_NUMBER);
        } else {
            password.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_NUMBER);
        }
        password.postInvalidate();

        // Puts the cursor back at the end of the text after the input type changes.
        Editable etext = password.getText();
        Selection.setSelection(etext, etext.length());
    }

    @Override
    public boolean runTask(int taskType) {
        String url = "";
        String xmlParams = "";
        // Task 1 only fetches the random number; any other type sends the change request, which
        // needs that number, so task 1 must succeed first.
        if (taskType == 1) {
            xmlParams = RequestBuilder.getRandomNumber();
            url = "GetRandomNumber";
        } else {
            // Type comes from the intent and "0" is a fixed argument; the old and new passwords
            // are read from the fields when the task runs, not when commit is pressed.
            xmlParams = RequestBuilder.modifyAccPassword(service.getAccNum(), type, "0",
                    oldPassword.getText().toString(), newPassword.getText()
                            .toString(), randomNumber);

            url = "ModifyAccPassword";
        }

        return service.request(url, xmlParams);
    }

    @Override
    public void onTaskSuccess(int taskType) {
        if (taskType == 1) {
            randomNumber = service.getRandomNumber();
            service.startTask(this, 2);
        } else if (taskType == 2) {

            // The screen stays open until SessionManager notifies update, which deregisters and
            // finishes.
            SessionManager.getInstance().addObserver(this);
            service.showResultDialog("修改结果", "修改密码成功");
        }
    }

    @Override
    public void onTaskFailure(int errNum) {
        // A failure of either task shows the helper's error message.
        service.showErrorMessage();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.modify_acc_password_old_dis:
                setPasswordVisible(oldPassword, isChecked);
                break;
            case R.id.modify_acc_password_new_dis:
                setPasswordVisible(newPassword, isChecked);
                break;
            case R.id.modify_acc_password_confirm_dis:
                setPasswordVisible(confirmPassword, isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {

        // Only the commit button is registered for clicks, so every click is a commit; the old
        // password is not checked here.
        String newPass = newPassword.getText().toString();

        // A mismatch, such as "123456" against "123465", stops here with a toast and sends
        // nothing.
        if (!newPass.equals(confirmPassword.getText().toString())) {
            Toast.makeText(this, "两次输入密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }

        service.startTask(this, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_acc_password);

        Intent intent = getIntent();

        service = new ActivityHelper(this);

        type = intent.getStringExtra("Type");

        // Type "1" gets the login password title and any other value gets the payment password
        // title; the extra must be present, since equals is called on it.
        if (type.equals("1")) {
            service.setTitleText(getString(R.string.modify_lg_pwd_title));
        } else {
            service.setTitleText(getString(R.string.modify_pay_pwd_title));
        }

        CheckBox oldPassSwitch = (CheckBox) findViewById(R.id.modify_acc_password_old_dis);
        CheckBox newPassSwitch = (CheckBox) findViewById(R.id.modify_acc_password_new_dis);
        CheckBox confirmPassSwitch = (CheckBox) findViewById(R.id.modify_acc_password_confirm_dis);

        oldPassword = (EditText) findViewById(R.id.modify_acc_password_old);
        newPassword = (EditText) findViewById(R.id.modify_acc_password_new);
        confirmPassword = (EditText) findViewById(R.id.modify_acc_password_confirm);

        Button commitButton = (Button) findViewById(R.id.modify_acc_password_commit);

        commitButton.setOnClickListener(this);
        oldPassSwitch.setOnCheckedChangeListener(this);
        newPassSwitch.setOnCheckedChangeListener(this);
        confirmPassSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        observable.deleteObserver(this);
        finish();
    }

}
