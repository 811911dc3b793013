/*
 * Logs an operator in and, once the whole login chain succeeds, opens the main operator screen.
 * validateInput checks both fields and starts the chain. Each runTask step sends one request, and
 * onTaskSuccess starts the following step, so the steps run strictly in the order the class
 * comment gives. Username, password and random number live in fields because later steps read them
 * after the click has returned. A failing step only dismisses the dialog and leaves the user on
 * this screen.
 */
package com.lanmenix.opt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanmenix.callback.TaskCallback;
import com.lanmenix.common.ChooseActivity;
import com.lanmenix.smartandroid.R;
import com.lanmenix.util.ActivityHelper;
import com.lanmenix.util.RequestBuilder;

/**
 * Login takes three requests: step 2 gets a random number, then step 1 logs in using it, then
 * step 3 fetches the operator's information.
 */
public class OptLogin extends Activity implements View.OnClickListener, TaskCallback {

    private ActivityHelper netHelper;

    private String username;
    private String password;
    /**
     * Set when step 2 succeeds and read when step 1 builds the login request.
     */
    private String randomNumber;

    private EditText usernameInput;
    private EditText passwordInput;

    private void validateInput() {
        username = usernameInput.getText().toString();
        password = passwordInput.getText().toString();

        // An empty field stops here with a prompt, and no request is sent.
        if (username.equals("")) {
            netHelper.showToast("请输入用户名");
        } else if (password.equals("")) {
            netHelper.showToast("请输入密码");
        } else {
            // 先获取随机数(2)，成功后再登录(1)
            netHelper.runTask(this, 2);
        }
    }

    @Override
    public boolean runTask(int step) {
        boolean complete = false;
        String actionName;
        String reqBody;

        // Steps other than 1, 2 and 3 send nothing and return false.
        switch (step) {
            case 2:
                actionName = "GetRandomNumber";
                reqBody = RequestBuilder.buildRandomRequest();
                complete = netHelper.sendRequest(actionName, reqBody);
                break;

            case 1:
                actionName = "OperatorLogin";
                // randomNumber is already set here, since step 1 is only started from step 2's
                // success.
                reqBody = RequestBuilder.buildLoginRequest(username, password, randomNumber);
                complete = netHelper.sendRequest(actionName, reqBody);
                break;

            case 3:
                // 登录后获取操作员信息(个人信息页读取)
                actionName = "GetOptInfo";
                // This step is only started after step 1 succeeds, and it reads the operator id
                // through netHelper.
                reqBody = RequestBuilder.buildGetOptInfo(netHelper.getOperatorId());
                complete = netHelper.sendRequest(actionName, reqBody);
                break;
        }

        return complete;
    }

    @Override
    public void onTaskSuccess(int step) {
        switch (step) {
            case 2:
                randomNumber = netHelper.getRandomResult();
                netHelper.runTask(this, 1);
                break;

            case 1:
                netHelper.runTask(this, 3);
                break;

            case 3:
                // The username is saved only after all three steps succeed; onCreate pre-fills it
                // on the next visit.
                netHelper.saveUsername(username);
                startActivity(new Intent(this, OptMain.class));
                finish();
                break;
        }
    }

    @Override
    public void onTaskFailure(int step) {
        netHelper.dismissDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.opt_login_bt:
                validateInput();
                break;

            case R.id.opt_login_return_choose:
                startActivity(new Intent(this, ChooseActivity.class));
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opt_login);

        Button loginButton = (Button) findViewById(R.id.opt_login_bt);
        Button changeServer = (Button) findViewById(R.id.opt_login_return_choose);
        usernameInput = (EditText) findViewById(R.id.opt_login_usr_name);
        passwordInput = (EditText) findViewById(R.id.opt_login_password);

        loginButton.setOnClickListener(this);
        changeServer.setOnClickListener(this);

        netHelper = new ActivityHelper(this);

        // A saved non-empty name is filled in and focus moves to the password field; an empty
        // saved name is set but focus stays where it was.
        String savedUsername = netHelper.getSavedUsername();
        if (savedUsername != null) {
            usernameInput.setText(savedUsername);
            if (!savedUsername.equals("")) {
                passwordInput.requestFocus();
            }
        }
    }

}
