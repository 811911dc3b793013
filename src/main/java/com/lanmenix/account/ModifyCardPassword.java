/*
 * Changes a card's password through a chain of tasks. onClick checks that the new and confirmation
 * fields match, then asks for the current password. onPasswordInput stores it and starts
 * TASK_CHECK_PASSWORD; its success fetches a random number, and that success sends
 * ModifyCardPassword with the old password, the new password and the random key. The three task
 * ids keep the steps apart inside the shared runTask and onTaskSuccess, and a failure at any step
 * shows the helper's error. After the final success the activity waits as a SessionManager
 * observer to be finished.
 */
package com.lanmenix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lanmenix.callback.PasswordCallback;
import com.lanmenix.callback.TaskCallback;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;
import com.lanmenix.util.SessionManager;
import com.lanmenix.smartandroid.R;

import java.util.Observable;
import java.util.Observer;

public class ModifyCardPassword extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TaskCallback, PasswordCallback, Observer {
    private EditText modifyCardNew, modifyCardConfirm;
    /**
     * oldPassword comes from the password dialog, newPassword from the first field at click time
     * and randomKey from the GetRandomNumber reply. All three must be set before TASK_MODIFY_PASS
     * runs.
     */
    private String oldPassword, newPassword, randomKey;
    private ActivityHelper helper;

    private static final int TASK_CHECK_PASSWORD = 1;
    private static final int TASK_MODIFY_PASS = 2;
    private static final int TASK_GET_RANDOM_NUMBER = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_card_password);
        Button modifyPasswdCommit;
        CheckBox modifyCardNewDis, modifyCardConfirmDis;

        Intent intent = getIntent();
        helper = new ActivityHelper(this);
        helper.setTitle(intent.getStringExtra("name"));

        modifyCardNewDis = (CheckBox) findViewById(R.id.modify_card_password_new_dis);
        modifyCardConfirmDis = (CheckBox) findViewById(R.id.modify_card_password_confirm_dis);
        modifyCardNew = (EditText) findViewById(R.id.modify_card_password_new);
        modifyCardConfirm = (EditText) findViewById(R.id.modify_card_password_confirm);
        modifyPasswdCommit = (Button) findViewById(R.id.modify_card_password_commit);

        modifyPasswdCommit.setOnClickListener(this);
        modifyCardNewDis.setOnCheckedChangeListener(this);
        modifyCardConfirmDis.setOnCheckedChangeListener(this);
    }

    /**
     * Toggles one field between visible and masked input. Both variants keep TYPE_CLASS_NUMBER, so
     * the keyboard stays numeric.
     */
    private void setPasswordVisible(EditText editText, boolean checked) {
        if (checked) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        editText.postInvalidate();
        // Puts the cursor back at the end of the existing text after the input type changes.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void onPasswordInput(String password) {
        oldPassword = password;
        helper.runTask(this, TASK_CHECK_PASSWORD);
    }

    @Override
    public boolean runTask(int id) {
        boolean res = false;
        String xmlArgs;
        switch (id) {
            case TASK_MODIFY_PASS:
                // The card account is read from the launching intent under "cardAccNum" each time
                // the request is built.
                String cardAccNum = getIntent().getStringExtra("cardAccNum");
                xmlArgs = RequestBuilder.modifyCardPassword(cardAccNum, oldPassword, newPassword, randomKey);
                res = helper.request("ModifyCardPassword", xmlArgs);
                break;
            case TASK_CHECK_PASSWORD:
                res = helper.checkPassword(oldPassword);
                break;
            case TASK_GET_RANDOM_NUMBER:
                xmlArgs = RequestBuilder.getRandomNumber();
                res = helper.request("GetRandomNumber", xmlArgs);
                break;
        }
        return res;
    }

    @Override
    public void onTaskSuccess(int id) {
        switch (id) {
            case TASK_CHECK_PASSWORD:
                // The random key is fetched only after the old password passes the check, and the
                // modify request is sent only once the key has arrived. The three steps therefore
                // always run in this order.
                helper.runTask(this, TASK_GET_RANDOM_NUMBER);
                break;
            case TASK_MODIFY_PASS:
                // Closes the dialog opened by askPassword before the result dialog appears.
                helper.closePasswordDialog();
                SessionManager.getInstance().addObserver(this);
                helper.showResultDialog("\u4fee\u6539\u7ed3\u679c", "\u4fee\u6539\u5bc6\u7801\u6210\u529f");
                break;
            case TASK_GET_RANDOM_NUMBER:
                randomKey = helper.getRandomNumber();
                helper.runTask(this, TASK_MODIFY_PASS);
                break;
        }
    }

    @Override
    public void onTaskFailure(int id) {
        helper.showError();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.modify_card_password_new_dis:
                setPasswordVisible(modifyCardNew, isChecked);
                break;
            case R.id.modify_card_password_confirm_dis:
                setPasswordVisible(modifyCardConfirm, isChecked);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        newPassword = modifyCardNew.getText().toString();
        String confirmPassword = modifyCardConfirm.getText().toString();
        // When the fields differ, the flow stops here with a message and the password dialog is
        // never opened.
        if (!newPassword.equals(confirmPassword)) {
            helper.showMessage("两次输入密码不一致，请重新输入");
        } else {
            helper.askPassword(this);
        }
    }

    @Override
    public void update(Observable arg0, Object arg1) {
        finish();
        arg0.deleteObserver(this);
    }
}
