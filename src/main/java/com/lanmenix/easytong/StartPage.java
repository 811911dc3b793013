/*
 * Launch screen that shows a splash image with a skip button and a seconds countdown, then opens
 * Main. On first run it waits for privacy consent before starting the push, cloud and transfer
 * SDKs and the countdown, and declining exits the app. With auto-login on, it chains background
 * schedules: schedule 2 logs in, and on success it stores the gateway token and starts 15 (user
 * info) and 17 (personal services). Success of 15 submits user and terminal records and starts 8,
 * plus 16 to bind the push registration ID when push is on. A failed login clears the login flags
 * and opens AccountLogin.
 */
package com.lanmenix.easytong;

import com.lanmenix.utility.Address;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.trans.TransferUtil;
import com.lanmenix.smartandroid.R;
import com.lanmenix.utility.AppHelper;
import com.lanmenix.utility.AppInitializer;
import com.lanmenix.utility.AppPreferences;
import com.lanmenix.utility.Constants;
import com.lanmenix.utility.LoginHelper;
import com.lanmenix.utility.Command;
import com.lanmenix.utility.RequestParams;
import com.lanmenix.utility.ServiceListController;
import com.lanmenix.utility.StringUtil2;
import com.lanmenix.utility.ToastUtil2;

import app.callback.ScheduleCallback;
import app.callback.ToggleListener;
import app.dialog.PrivacyPromptDialog;
import app.log.AppLog;

public class StartPage extends Activity implements ScheduleCallback, ToggleListener {
    /**
     * Countdown length in milliseconds. onCreate may replace it with loading_pic_extra, which is
     * given in seconds.
     */
    private int splashDelay = 2000;
    private String loginUser;
    /**
     * Static sequence number passed to JPushInterface.setAlias and incremented on each call, so it
     * keeps growing across instances of this screen.
     */
    private static int sequence = 1;
    private LinearLayout skipLayout;
    private TextView countdownText;
    private String loginPassword;
    private String userCode;
    private SplashTimer countdownTimer;
    private LoginHelper requestHelper;

    /**
     * Starts the SDKs and the countdown. It runs only after privacy consent, whether that consent
     * was already stored or has just been given.
     */
    private void startApp() {
        JPushInterface.init(this);
        CloudSdkApplication.getInstance().init(getApplication());
        TransferUtil.init(getApplicationContext());
        skipLayout.setVisibility(View.VISIBLE);
        // Ticks every 1000 ms over splashDelay, and its onFinish opens Main.
        countdownTimer = new SplashTimer(splashDelay, 1000);
        countdownTimer.start();
    }

    private void setupSplashView() {
        skipLayout = findViewById(R.id.start_ll_cancel);
        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMain();
            }
        });
        ImageView background = findViewById(R.id.start_bg);
        countdownText = findViewById(R.id.start_tv_count);
        // An empty loading_pic falls back to the bundled background image. Any other value is
        // handed to Glide as a URL.
        String picUrl = requestHelper.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic", "loading_pic");
        if ("".equals(picUrl)) {
            Glide.with(this).load(R.drawable.bg_start_page).into(background);
        } else {
            Glide.with(this).load(picUrl).into(background);
        }
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.start_page_in);
        animation.setInterpolator(new AccelerateInterpolator());
        background.startAnimation(animation);
    }

    /**
     * Forwards the type and target extras only when type is present, so a launch that carries them
     * passes them on to Main.
     */
    private void goToMain() {
        Intent intent = new Intent(this, Main.class);
        if (getIntent().getStringExtra("type") != null) {
            intent.putExtra("type", getIntent().getStringExtra("type"));
            intent.putExtra("target", getIntent().getStringExtra("target"));
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // Cancelling the timer stops a pending onFinish from calling goToMain again after a skip
        // or an early finish.
        super.finish();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Result of the privacy dialog. Acceptance is stored so that later launches skip the dialog,
     * and then startApp runs. Refusal exits the app.
     */
    @Override
    public void onToggled(boolean accepted) {
        if (accepted) {
            AppPreferences.getInstance().setPrivacyRead(true);
            startApp();
        } else {
            AppHelper.getInstance().exitApp();
        }
    }

    @Override
    public void loadSchedule(int schedule) {
        // Schedules other than 2 and 15 need no follow-up here.
        if (schedule != 2) {
            if (schedule == 15) {
                ServiceListController serviceLoader = new ServiceListController(this);
                serviceLoader.submitUserInfo();
                serviceLoader.submitTerminalRecord(Constants.TERMINAL_RECORD_KEY, Constants.TERMINAL_RECORD_VALUE);
                // After user info is refreshed, the account-info request (8) starts. With push on,
                // the alias is also set to userCode and the registration-ID binding (16) starts.
                requestHelper.startWorker(this, 8);
                if (AppPreferences.getInstance().isPushOpen()) {
                    JPushInterface.setAlias(this, sequence++, userCode);
                    requestHelper.startWorker(this, 16);
                }
            }
        } else {
            // Login succeeded. The gateway token from the login response is saved to preferences
            // before the user-info and personal-services requests start.
            requestHelper.setLoggedIn(true);
            String token = requestHelper.getDataField("/eusp-unify-terminal/app-user/login", "gateway_token");
            AppPreferences.getInstance().setToken(token);
            requestHelper.startWorker(this, 15);
            requestHelper.startWorker(this, 17);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestHelper = new LoginHelper(this);
        setContentView(R.layout.start_page);
        // Static resources are requested first, and setupSplashView then reads loading_pic from
        // the data stored for that endpoint.
        requestHelper.startWorker(this, 1);
        setupSplashView();
        AppInitializer.init(this);
        userCode = requestHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "xykh");
        String splashExtra = requestHelper.getDataField("/eusp-unify-terminal/static-resourcre/indexStatic", "loading_pic_extra");
        if (!StringUtil2.isEmpty(splashExtra)) {
            try {
                // For example, "3" gives 3000 ms. A value that fails to parse leaves the previous
                // delay in place.
                splashDelay = Integer.parseInt(splashExtra) * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // A zero delay, such as from "0", falls back to 2000 ms.
        splashDelay = splashDelay == 0 ? 2000 : splashDelay;
        if (AppPreferences.getInstance().getPrivacyRead()) {
            startApp();
            // Launched again from the launcher while a task already exists: just close
            if (!isTaskRoot()) {
                Intent intent = getIntent();
                if (intent != null) {
                    String action = intent.getAction();
                    if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                        finish();
                        return;
                    }
                }
            }
            // Saved credentials are copied into fields because refreshSession(2) reads them when
            // it builds the login request.
            if (requestHelper.isAutoLogin()) {
                loginUser = requestHelper.getSavedUserName();
                loginPassword = requestHelper.getSavedPassword();
                requestHelper.startWorker(this, 2);
            }
        } else {
            // The skip button stays hidden until consent is given, and the dialog reports back
            // through onToggled.
            skipLayout.setVisibility(View.GONE);
            new PrivacyPromptDialog(this, this);
        }
    }

    @Override
    public void onFailed(int schedule) {
        if (schedule != 2) {
            // Failures of the account-info, refund-auth and push-binding requests are only logged.
            if (schedule == 16 || schedule == 7 || schedule == 8) {
                AppLog.logError("极光RId绑定失败");
            }
        } else {
            // Clears the logged-in and auto-login flags, so the next launch goes through manual
            // login.
            requestHelper.setLoggedIn(false);
            requestHelper.setAutoLogin(false);
            AppLog.logInfo("www startpage login failed");
            String message = requestHelper.getMessage("/eusp-unify-terminal/app-user/login");
            if (!StringUtil2.isEmpty(message)) {
                ToastUtil2.showShortToast(message);
            }
            startActivity(new Intent(this, AccountLogin.class));
            finish();
        }
    }

    @Override
    public boolean refreshSession(int schedule) {
        switch (schedule) {
            case 1:
                // Static resources are fetched with an empty request body.
                return requestHelper.postTask(Address.SERVER_GATEWAY, "/eusp-unify-terminal/static-resourcre/indexStatic", "");
            case 2:
                String loginParams = RequestParams.loginParams(2, loginUser, loginPassword);
                return requestHelper.postXmlEncrypted(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/login", loginParams);
            case 7:
                String refundParams = Command.getRefundmentAuthCommand();
                return requestHelper.sendGetRequest("GetRefundmentAuth", refundParams);
            case 8:
                // Case 8 sends the account-info request and then the dealing-person check, and
                // returns only the second request's result.
                requestHelper.sendGetRequest(Address.GET_ACC_INFO, Command.getAccInfoByPercode(requestHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "xykh")));
                String userNo = Command.getIsDealPerson(requestHelper.getDataField("/eusp-unify-terminal/app-user/userInfo", "etong_acc_no"));
                return requestHelper.sendGetRequestWithParam(Address.HTTP_FEEDBACK, "IsDealPerson", userNo);
            case 15:
                String userToken = requestHelper.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                return requestHelper.postTaskAsync(Address.SERVER_GATEWAY, "/eusp-unify-terminal/app-user/userInfo", RequestParams.refreshParams(userToken));
            case 16:
                // The JPush registration ID is bound to userCode through the message service.
                String jPushId = JPushInterface.getRegistrationID(this);
                AppLog.logDebug("JPushRId:" + jPushId);
                String bindParams = RequestParams.registrationParams(userCode, jPushId, 5);
                return requestHelper.postXmlEncrypted(Address.SERVER_GATEWAY, "/eusp-terminal-message/message-terminal-campusno/bindTerminalCampusNo", bindParams);
            case 17:
                String token = requestHelper.getDataField("/eusp-unify-terminal/app-user/login", "login_token");
                String serviceParams = RequestParams.terminalTokenParams(Constants.APP_CODE, token);
                return requestHelper.postTask(Address.SERVER_GATEWAY, "/eusp-terminal-management/syyysz/v2/getGrszsyyy", serviceParams);
            default:
                return false;
        }
    }

    private class SplashTimer extends CountDownTimer {
        private SplashTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            goToMain();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2500 ms remaining is shown as "2".
            String countText = millisUntilFinished / 1000 + "";
            countdownText.setText(countText);
        }
    }
}
