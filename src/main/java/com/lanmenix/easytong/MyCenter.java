/*
 * Personal center menu whose rows open other screens. Logout is confirmed in a CommonAlertDialog
 * whose answer arrives in onToggled; that clears the local login flags and posts logout (event 1),
 * whose success closes the screen. The push switch stores its state and sets or deletes the JPush
 * alias. After Account Security is opened, an OptObservable notification with data 1 sends the
 * user back to AccountLogin. Event 3 fetches a new gateway token when a failure meets loginToken
 * "10004".
 */
package com.lanmenix.easytong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.Address;
import com.lanmenix.utility.AppPreferences;
import com.lanmenix.utility.AppSession;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.OptObservable;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ServiceListController;
import com.lanmenix.utility.ToastUtil2;
import com.lanmenix.utility.UrlType;

import app.callback.ToggleListener;
import app.callback.ScheduleCallback;
import app.dialog.CommonAlertDialog;
import app.log.AppLog;

import java.util.Observable;
import java.util.Observer;

public class MyCenter extends BaseActivity
        implements View.OnClickListener, ToggleListener, ScheduleCallback, CompoundButton.OnCheckedChangeListener,
        Observer {
    private LoginHelper dataHelper;
    private ServiceListController accountHelper;
    /**
     * Sequence number passed to every JPush alias call and raised after each one; it is static, so
     * all instances share it.
     */
    private static int aliasSeq = 1;

    private void initViews() {
        LinearLayout personalInfo = findViewById(R.id.my_center_personal_info);
        LinearLayout accountSecurity = findViewById(R.id.my_center_security);
        LinearLayout msgPush = findViewById(R.id.my_center_msg_push);
        LinearLayout support = findViewById(R.id.my_center_support);
        LinearLayout about = findViewById(R.id.my_center_about);
        LinearLayout logout = findViewById(R.id.my_center_logout);

        personalInfo.setOnClickListener(this);
        accountSecurity.setOnClickListener(this);
        msgPush.setOnClickListener(this);
        support.setOnClickListener(this);
        about.setOnClickListener(this);
        logout.setOnClickListener(this);

        TextView version = findViewById(R.id.my_center_version);
        String realVersion = "版本号 6.5.24.0119";
        version.setText(realVersion);

        Switch pushSwitch = findViewById(R.id.my_center_push_switch);
        // The listener is set before setChecked, so when the stored preference is on, the change
        // from unchecked fires onCheckedChanged and the alias is set again. Setting it off causes
        // no change, so no callback follows.
        pushSwitch.setOnCheckedChangeListener(this);
        if (AppPreferences.getInstance().isPushOpen()) {
            pushSwitch.setChecked(true);
        } else {
            pushSwitch.setChecked(false);
        }
    }

    private void clearLoginState() {
        String userNo = dataHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "xykh");

        // Only the local auto-login and logged-in flags are cleared here; the server logout is a
        // separate request.
        dataHelper.setAutoLogin(false);
        dataHelper.setLoggedIn(false);

        AppLog.logInfo("www mycenter login failed");
    }

    @Override
    public void onToggled(boolean status) {
        // Only a true status from the confirm dialog logs out; other answers leave the session
        // alone.
        if (status) {
            clearLoginState();
            dataHelper.startWorker(MyCenter.this, 1);
        }
    }

    @Override
    public void loadSchedule(int eventCode) {
        switch (eventCode) {
        case 1:
            finish();
            break;
        case 3:
            // Stores the new gateway token from the response so later requests can use it.
            String token = dataHelper.getDataValue("/eusp-unify-terminal/app-user/getGatewayToken");
            AppPreferences.getInstance().setToken(token);
            break;
        default:
            break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.getId() == R.id.my_center_push_switch) {
            // The cached account number ("xykh") is the alias, so pushes can be sent to this
            // account.
            String userNo = dataHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "xykh");
            if (b) {
                AppPreferences.getInstance().setPushOpen(true);
                JPushInterface.setAlias(this, aliasSeq++, userNo);
            } else {
                AppPreferences.getInstance().setPushOpen(false);
                JPushInterface.deleteAlias(this, aliasSeq++);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.my_center_about:
            startActivity(new Intent(this, About.class));
            break;
        case R.id.my_center_ca_manage:
            startActivity(new Intent(this, CaManager.class));
            break;
        case R.id.my_center_logout:
            // The dialog reports its answer to onToggled through the last argument.
            new CommonAlertDialog(this, true, getString(R.string.quit), getString(R.string.ready_to_quit), this);
            break;
        case R.id.my_center_personal_info:
            // Records the visit before opening the details screen.
            accountHelper.submitTerminalRecord(Constants.PERSONAL_INFO_CODE, Constants.PERSONAL_INFO_NAME);
            Intent intent = new Intent(this, AccountDetail.class);
            // The account name comes from the locally cached GetAccInfoByPercode response, not
            // from a new request.
            intent.putExtra("AccName", dataHelper.getLocalValue("GetAccInfoByPercode", "AccName"));
            startActivity(intent);
            break;
        case R.id.my_center_privacy:
            Intent privacyIntent=new Intent(this, H5Activity.class);
            privacyIntent.putExtra("Url", "https://appservice.campus.example/appsy/yszc/yszc.html");
            privacyIntent.putExtra("UrlType", UrlType.COMMON.getTypeNum());
            startActivity(privacyIntent);
            break;
        case R.id.my_center_security:
            startActivity(new Intent(this, AccountSecurity.class));
            // Observing starts when the security screens open, so a logout from there can reach
            // update.
            OptObservable.getInstance().addObserver(this);
            break;
        case R.id.my_center_support:
            startActivity(new Intent(this, SupportCenter.class));
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_center);

        dataHelper = new LoginHelper(this);
        dataHelper.setTitle("个人中心");
        accountHelper = new ServiceListController(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        OptObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onFailed(int eventCode) {
        // Runs for every failed event. When AppSession.loginToken equals "10004" and the failed
        // event is not 3 itself, the gateway token is fetched again (event 3).
        if (eventCode != 3 && AppSession.loginToken.equals("10004")) {
            dataHelper.startWorker(this, 3);
        }

        switch (eventCode) {
        case 1:
            // Logout failure shows the server's message and keeps this screen open.
            ToastUtil2.showShortToast(dataHelper.getMessage("/eusp-unify-terminal/app-user/logout"));
            break;
        case 2:
            ToastUtil2
                    .showShortToast(dataHelper.getMessage("/eusp-terminal-message/message-terminal-campusno/unbindTerminalCampusNo"));
            break;
        default:
            break;
        }
    }

    @Override
    public boolean refreshSession(int eventCode) {
        String loginToken;
        String content;
        boolean result = false;
        switch (eventCode) {
        case 1:
            loginToken = dataHelper.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
            content = RequestParams.loginTokenOnlyParams(loginToken);
            result = dataHelper.postTask(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/logout", content);
            break;
        case 3:
            loginToken = dataHelper.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
            content = RequestParams.loginTokenQueryParams(loginToken);
            // Async post of the login token to get a new gateway token; loadSchedule event 3 saves
            // it.
            result = dataHelper.postTaskAsync(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/getGatewayToken", content);
            break;
        default:
            break;
        }

        return result;
    }

    @Override
    public void update(Observable observable, Object data) {
        // A notification without data is ignored.
        if (data == null) {
            return;
        }

        // The data must be an Integer; only the value 1 clears login state, closes this screen and
        // opens AccountLogin, and other values do nothing.
        if ((int)data == 1) {
            clearLoginState();
            finish();
            startActivity(new Intent(this, AccountLogin.class));
        }
    }
}
