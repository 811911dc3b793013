/*
 * Binds a mail address in two steps: the user requests a code sent to the typed address, then
 * submits it with the code. A 60-second countdown keeps the request button disabled until it ends
 * or the send fails. Both buttons reach onClick, which reads the address and starts request 2
 * (send code) or 1 (bind) through LoginHelper; refreshSession sends them and loadSchedule or
 * onFailed handles the result. A successful bind opens BindMailSucceed and closes this screen.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ToastUtil2;

import app.callback.ScheduleCallback;

public class BindMail extends BaseActivity implements ScheduleCallback, TextWatcher {

    private LoginHelper helper;

    private EditText mailInput;
    private EditText verCodeInput;

    private Button getVerCodeButton;

    private TextView promptText;

    /**
     * Set on every click, so a later request uses the address present at that click.
     */
    private String mail;
    private String verCode;
    /**
     * The "psd" extra of the starting intent; refreshSession sends an empty string when it is
     * absent.
     */
    private String loginPwd;

    private void initViews() {
        mailInput = (EditText) findViewById(R.id.bind_mail_num);
        verCodeInput = (EditText) findViewById(R.id.bind_mail_ver_code);
        getVerCodeButton = (Button) findViewById(R.id.bind_mail_get_ver_code);
        promptText = (TextView) findViewById(R.id.bind_mail_prompt);

        mailInput.addTextChangedListener(this);
    }

    /**
     * Ticks once a second and shows the seconds left on the button, for example "重新获取(45)" with 45
     * seconds to go; at the end the button is enabled again.
     */
    CountDownTimer codeTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getVerCodeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            setGetCodeEnabled(true);

        }
    };

    /**
     * Shows the prompt for an invalid address and hides it for a valid one, so the prompt reflects
     * the last check.
     */
    private boolean checkMail(String emailInput) {
        if (LoginHelper.isEmail(emailInput)) {
            promptText.setVisibility(View.GONE);
            return true;
        } else {
            promptText.setVisibility(View.VISIBLE);
            return false;
        }
    }

    /**
     * Disabling leaves the text alone, because the timer replaces it on each tick.
     */
    private void setGetCodeEnabled(boolean enabled) {
        if (enabled) {
            getVerCodeButton.setText("获取验证码");
            getVerCodeButton.setEnabled(true);
            getVerCodeButton.setTextColor(getResources().getColor(R.color.state_font_color));
        } else {
            getVerCodeButton.setEnabled(false);
            getVerCodeButton.setTextColor(getResources().getColor(R.color.font_lite_grey));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_mail);

        helper = new LoginHelper(BindMail.this);
        helper.setTitle("绑定邮箱");

        Intent intent = getIntent();
        loginPwd = intent.getStringExtra("psd");

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks so the timer no longer updates this screen's button after it is
        // destroyed.
        codeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void loadSchedule(int code) {
        helper.dismissProgressDialog();

        switch (code) {
            case 1:
                // The bound address goes to the success screen, and finish() removes this screen
                // from the back stack.
                Intent successIntent = new Intent(BindMail.this, BindMailSucceed.class);
                successIntent.putExtra("mail", mail);
                startActivity(successIntent);
                finish();
                break;
        }
    }

    @Override
    public void onFailed(int code) {
        helper.dismissProgressDialog();

        switch (code) {
            case 1:
                ToastUtil2.showShortToast(helper
                        .getMessage("/eusp-terminal-user-center/grxxpz/bindMail"));
                break;
            case 2:
                ToastUtil2.showShortToast(helper.getMessage("/eusp-terminal-user-center/grxxpz/sendMailCaptcha"));
                // A failed send stops the countdown at once so the user can request another code
                // without waiting.
                codeTimer.cancel();
                setGetCodeEnabled(true);
                break;
        }
    }

    @Override
    public boolean refreshSession(int code) {
        String url, mailParams;
        boolean result = false;

        switch (code) {
            case 2:
                mailParams = RequestParams.mailParams(mail);
                result = helper.postTask(Address.SERVER_GATEWAY,
                        "/eusp-terminal-user-center/grxxpz/sendMailCaptcha", mailParams);
                break;
            case 1:
                // A missing password extra is replaced by an empty string so the request
                // parameters are never built from null.
                loginPwd = loginPwd == null ? "" : loginPwd;
                url = Address.SERVER_GATEWAY;
                mailParams = RequestParams.mailResetParams(mail, verCode, loginPwd);
                result = helper.postTask(url, "/eusp-terminal-user-center/grxxpz/bindMail", mailParams);
                break;
        }
        return result;
    }

    public void onClick(View v) {
        int clickId = v.getId();
        mail = mailInput.getText().toString().trim();

        // Both buttons require an address first; an empty one shows a toast and stops here.
        if ("".equals(mail)) {
            ToastUtil2.showShortToast("请先输入邮箱号");
            return;
        }

        if (clickId == R.id.bind_mail_get_ver_code) {
            // Only a valid address disables the button, starts the countdown and sends request 2.
            if (checkMail(mail)) {
                setGetCodeEnabled(false);
                codeTimer.start();
                helper.startWorker(this, 2);
            }
        } else if (clickId == R.id.bind_mail_next) {
            // The bind request goes out only with a non-empty code; the address was not passed
            // through checkMail on this path.
            verCode = verCodeInput.getText().toString().trim();
            if ("".equals(verCode)) {
                ToastUtil2.showShortToast("请先输入验证码");
            } else {
                helper.startWorker(this, 1);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // A local name that hides the mail field; typing only toggles the prompt for Chinese
        // characters and never sets the field.
        String mail = s.toString().trim();
        if (LoginHelper.containsChinese(mail)) {
            promptText.setVisibility(View.VISIBLE);
        } else {
            promptText.setVisibility(View.GONE);
        }
    }

}
