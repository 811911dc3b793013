/*
 * Lets the user change the login password, after showing a masked email address or account number
 * for the current user. Saving sends the old, new and confirm values (event 1); on success
 * ModifyPwdSucceed opens and this screen starts observing OptObservable. The first notification it
 * gets then posts a logout (event 2), whose success finishes this screen. Two eye buttons switch
 * the new and confirm fields between hidden and plain text.
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.OptObservable;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.StringUtil2;
import com.lanmenix.utility.ToastUtil2;

import app.callback.ScheduleCallback;

import java.util.Observable;
import java.util.Observer;

public class ModifyLoginPwd extends BaseActivity implements ScheduleCallback, Observer {
    private String     oldPassword;
    private String     newPassword;
    private String     confirmPassword;
    /**
     * True while the new password field shows plain text; each toggle flips it.
     */
    private boolean    newPwdVisible     = false;
    private boolean    confirmPwdVisible = false;
    private EditText   oldPwdInput;
    private EditText   newPwdInput;
    private EditText   confirmPwdInput;
    private ImageView  newPwdToggle;
    private ImageView  confirmPwdToggle;
    private LoginHelper dataHelper;

    private void initViews() {
        String mail = dataHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "dzxx");
        String account_mail_desensitization = "";
        // With no email, shows the account number's first character and last three characters
        // instead. For example, "20231234" gives "2" and "234", so the account number needs at
        // least three characters here.
        if (StringUtil2.isEmpty(mail)) {
            String accountNo = dataHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "xykh");
            account_mail_desensitization = String.format(getResources().getString(R.string.security_acc_num),
                                                         accountNo.substring(0, 1), accountNo.substring(accountNo.length() - 3));
        } else {
            if (mail.length() > 2) {
                account_mail_desensitization = String.format(getResources().getString(R.string.security_mail),
                                                             mail.substring(0, 1), mail.substring(mail.length() - 1));
            } else {
                account_mail_desensitization = String.format(getResources().getString(R.string.security_mail_short),
                                                             mail.substring(0, 1));
            }
        }
        ((TextView)findViewById(R.id.modify_pwd_mail_account)).setText(account_mail_desensitization);

        oldPwdInput = findViewById(R.id.modify_pwd_original);
        newPwdInput = findViewById(R.id.modify_pwd_new);
        confirmPwdInput = findViewById(R.id.modify_pwd_confirm);
        newPwdToggle = findViewById(R.id.modify_pwd_new_status);
        confirmPwdToggle = findViewById(R.id.modify_pwd_confirm_status);
    }

    @Override
    public void loadSchedule(int eventId) {
        // Every successful event closes the progress dialog first.
        dataHelper.dismissProgressDialog();
        switch (eventId) {
        case 1:
            startActivity(new Intent(ModifyLoginPwd.this, ModifyPwdSucceed.class));
            // Observing starts only after a successful change, so update's logout can follow only
            // a changed password.
            OptObservable.getInstance().addObserver(ModifyLoginPwd.this);
            break;
        case 2:
            // Logout finished; the screen closes.
            finish();
            break;
        default:
            break;
        }
    }

    public void onClick(View view) {
        final int viewId = view.getId();
        if (viewId == R.id.modify_pwd_save) {
            oldPassword = oldPwdInput.getText().toString();
            newPassword = newPwdInput.getText().toString();
            confirmPassword = confirmPwdInput.getText().toString();
            // Only empty fields are rejected; the values are kept in fields because refreshSession
            // event 1 reads them from there.
            if ("".equals(oldPassword) || "".equals(newPassword) || "".equals(confirmPassword)) {
                ToastUtil2.showShortToast("请先输入密码");
                return;
            }

            dataHelper.showProgressDialog();
            dataHelper.startWorker(ModifyLoginPwd.this, 1);
        } else if (viewId == R.id.modify_pwd_new_status) {
            // If the field is visible it is masked again; otherwise its text is shown.
            if (newPwdVisible) {
                newPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                newPwdToggle.setImageResource(R.drawable.pwd_hide);
            } else {
                newPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                newPwdToggle.setImageResource(R.drawable.pwd_show);
            }
            // Puts the cursor at the end of the trimmed text after the display change; for
            // example, "abc  " (five characters) puts it at 3.
            newPwdInput.setSelection(newPwdInput.getText().toString().trim().length());
            newPwdVisible = !newPwdVisible;
        } else if (viewId == R.id.modify_pwd_confirm_status) {
            if (confirmPwdVisible) {
                confirmPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPwdToggle.setImageResource(R.drawable.pwd_hide);
            } else {
                confirmPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmPwdToggle.setImageResource(R.drawable.pwd_show);
            }
            confirmPwdInput.setSelection(confirmPwdInput.getText().toString().trim().length());
            confirmPwdVisible = !confirmPwdVisible;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_login_pwd);
        dataHelper = new LoginHelper(this);
        dataHelper.setTitle("修改登录密码");
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Drops the observer so OptObservable no longer calls update for this destroyed screen.
        OptObservable.getInstance().deleteObserver(ModifyLoginPwd.this);
        super.onDestroy();
    }

    @Override
    public void onFailed(int eventId) {
        dataHelper.dismissProgressDialog();
        // The same password-change message is shown for both events, including a failed logout.
        ToastUtil2.showShortToast(dataHelper.getMessage("/eusp-terminal-user-center/grxxpz/setPassWord"));
    }

    @Override
    public boolean refreshSession(int eventId) {
        String loginToken;
        String conntent;
        boolean result = false;
        switch (eventId) {
        case 1:
            conntent = RequestParams.passwordChangeParams(oldPassword, newPassword, confirmPassword);
            result = dataHelper
                .postTask(Address.SERVER_GATEWAY, "/eusp-terminal-user-center/grxxpz/setPassWord", conntent);
            break;
        case 2:
            loginToken = dataHelper.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
            conntent = RequestParams.loginTokenOnlyParams(loginToken);
            result = dataHelper.postTask(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/logout", conntent);
            break;
        default:
            break;
        }
        return result;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The notification's arguments are ignored; any notification starts the logout request
        // (event 2).
        dataHelper.showProgressDialog();
        dataHelper.startWorker(ModifyLoginPwd.this, 2);
    }
}
