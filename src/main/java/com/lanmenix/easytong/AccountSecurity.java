/*
 * Shows whether a phone number, mail address and password-protection entry are set for the
 * account, and opens the matching bind or modify screen for each. Each time the screen resumes it
 * shows a progress dialog and runs request 1 through LoginHelper; refreshSession sends it, and
 * loadSchedule or onFailed handles the result. The phone, mail and password-protection values read
 * in loadSchedule are kept in fields so onClick can choose between a bind screen and a modify
 * screen. When a request fails under the token condition in onFailed, request 2 fetches a new
 * gateway token and saves it in AppPreferences.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.AppPreferences;
import com.lanmenix.utility.AppSession;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.OptObservable;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ToastUtil2;

import app.callback.ScheduleCallback;

import java.util.Observable;
import java.util.Observer;

/**
 * Also observes OptObservable, so another screen can close this one through update().
 */
public class AccountSecurity extends BaseActivity implements View.OnClickListener, ScheduleCallback, Observer {
    private LoginHelper helper;

    private TextView phoneSet;
    private TextView mailSet;
    private TextView pwdProtectSet;

    /**
     * Null or empty until request 1 succeeds; onClick reads null and empty the same way, as "not
     * set".
     */
    private String phone;
    private String mail;
    private String pwdProtect;

    private void initViews() {
        LinearLayout pwdLayout = (LinearLayout) findViewById(R.id.account_security_pwd);
        LinearLayout bindPhoneLayout = (LinearLayout) findViewById(R.id.account_security_bind_phone);
        LinearLayout mailLayout = (LinearLayout) findViewById(R.id.account_security_mail);
        LinearLayout pwdQuestionLayout = (LinearLayout) findViewById(R.id.account_security_pwd_question);
        LinearLayout loginRecordLayout = (LinearLayout) findViewById(R.id.account_security_login_record);
        phoneSet = (TextView) findViewById(R.id.account_security_phone_set);
        mailSet = (TextView) findViewById(R.id.account_security_mail_set);
        pwdProtectSet = (TextView) findViewById(R.id.account_security_pwd_protect_set);

        pwdLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        mailLayout.setOnClickListener(this);
        pwdQuestionLayout.setOnClickListener(this);
        loginRecordLayout.setOnClickListener(this);
    }

    /**
     * Called with the code of a finished request; the progress dialog from onResume is closed
     * before any branch runs.
     */
    @Override
    public void loadSchedule(int code) {
        helper.dismissProgressDialog();

        switch (code) {
            case 1:
                // The "sjh" field of the getGrxxpz response; a missing or empty value shows the
                // "not set" text in the highlight colour, otherwise the number is shown through
                // LoginHelper.maskMiddle.
                phone = helper.getDataField("/eusp-terminal-user-center/grxxpz/getGrxxpz", "sjh");
                if (phone == null || "".equals(phone)) {
                    phoneSet.setTextColor(getResources().getColor(R.color.blue_highlight));
                    phoneSet.setText(getResources().getString(R.string.security_not_set));
                } else {
                    phoneSet.setTextColor(getResources().getColor(R.color.font_deep_grey));
                    phoneSet.setText(LoginHelper.maskMiddle(phone));
                }
                mail = helper.getDataField("/eusp-terminal-user-center/grxxpz/getGrxxpz", "xwyx");
                if (mail == null || "".equals(mail)) {
                    mailSet.setTextColor(getResources().getColor(R.color.blue_highlight));
                    mailSet.setText(getResources().getString(R.string.security_not_set));
                } else {
                    mailSet.setTextColor(getResources().getColor(R.color.font_deep_grey));
                    mailSet.setText(mail);
                }
                // Only whether the "mbwt" field is present is shown; its value is never displayed,
                // and a non-empty value shows the fixed "set" text.
                pwdProtect = helper.getDataField("/eusp-terminal-user-center/grxxpz/getGrxxpz", "mbwt");

                if (pwdProtect == null || "".equals(pwdProtect)) {
                    pwdProtectSet.setTextColor(getResources().getColor(R.color.blue_highlight));
                    pwdProtectSet.setText(getResources().getString(R.string.security_not_set));
                } else {
                    pwdProtectSet.setTextColor(getResources().getColor(R.color.font_deep_grey));
                    pwdProtectSet.setText("已设置");
                }
                break;
            case 2:
                // 保存网关令牌
                String gatewayToken = helper.getDataValue("/eusp-unify-terminal/app-user/getGatewayToken");
                // Stored in AppPreferences, not in a field, because the token outlives this
                // screen.
                AppPreferences.getInstance().setToken(gatewayToken);
                break;
        }
    }

    /**
     * Sends the request for a code: 1 posts to getGrxxpz with no parameters, and 2 builds query
     * parameters from the login_token field of the login response and posts to getGatewayToken
     * asynchronously; any other code returns false.
     */
    @Override
    public boolean refreshSession(int code) {
        boolean result = false;
        switch (code) {
            case 1:
                result = helper.postTask(Address.SERVER_GATEWAY,
                        "/eusp-terminal-user-center/grxxpz/getGrxxpz", "");
                break;
            case 2:
                String loginToken = helper.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                String tokenParams = RequestParams.loginTokenQueryParams(loginToken);
                result = helper.postTaskAsync(Address.SERVER_GATEWAY,
                        "/eusp-unify-terminal/app-user/getGatewayToken", tokenParams);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.account_security_pwd:
                startActivity(new Intent(AccountSecurity.this, ModifyLoginPwd.class));
                // Registering here lets the password screen finish this activity through update();
                // java.util.Observable ignores an observer that is already registered, so repeated
                // clicks add it once.
                OptObservable.getInstance().addObserver(this);
                break;
            case R.id.account_security_bind_phone:
                // Bound values open the modify screen with the current value as an extra, and
                // unbound ones open the bind screen.
                if (phone == null || "".equals(phone)) {
                    intent = new Intent(AccountSecurity.this, BindPhone.class);
                } else {
                    intent = new Intent(AccountSecurity.this, ModifyPhone.class);
                    intent.putExtra("phone", phone);
                }
                startActivity(intent);
                break;
            case R.id.account_security_mail:
                if (mail == null || "".equals(mail)) {
                    intent = new Intent(AccountSecurity.this, BindMail.class);
                } else {
                    intent = new Intent(AccountSecurity.this, ModifyMail.class);
                    intent.putExtra("mail", mail);
                }
                startActivity(intent);
                break;
            case R.id.account_security_pwd_question:
                if (pwdProtect == null || "".equals(pwdProtect)) {
                    intent = new Intent(AccountSecurity.this, PasswordProtect.class);
                } else {
                    intent = new Intent(AccountSecurity.this, CheckPassword.class);
                    // ModifyPhone and ModifyMail get the current value, while CheckPassword gets
                    // only check_type 3.
                    intent.putExtra("check_type", 3);
                }
                startActivity(intent);
                break;
            case R.id.account_security_login_record:
                startActivity(new Intent(AccountSecurity.this, LoginRecord.class));
                // As with the password item, this screen is closed from LoginRecord through
                // update().
                OptObservable.getInstance().addObserver(this);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_security);

        helper = new LoginHelper(AccountSecurity.this);
        helper.setTitle("账户安全");

        initViews();
    }

    /**
     * Any failure other than the gateway token request itself triggers a new gateway token request
     * (code 2) while AppSession.loginToken equals "10004".
     */
    @Override
    public void onFailed(int code) {
        helper.dismissProgressDialog();

        // 出错则重新申请网关令牌
        if (code != 2 && AppSession.loginToken.equals("10004")) {
            // Code 2 is excluded, so a failed token request does not start another one in a loop.
            helper.startWorker(this, 2);
        }

        switch (code) {
            case 1:
                // Only the profile request shows the server's message; failures of code 2 are
                // silent.
                ToastUtil2.showShortToast(helper.getMessage("/eusp-terminal-user-center/grxxpz/getGrxxpz"));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only in onCreate, so the status text is fetched again after
        // returning from a bind or modify screen.
        helper.showProgressDialog();
        helper.startWorker(this, 1);
    }

    @Override
    protected void onDestroy() {
        // Removed before the activity is gone, because the OptObservable singleton would otherwise
        // keep a reference to it.
        OptObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        finish();
    }
}
