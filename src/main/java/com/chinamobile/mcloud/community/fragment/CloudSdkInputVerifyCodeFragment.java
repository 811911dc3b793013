/*
 * Drives the SMS verification-code step of login: showFragment stores the phone number, shows the
 * tip and starts a 60-second countdown that hides the resend link until it ends. A TextWatcher
 * enables the login button only once six characters are typed, and a click then calls McsCloudSDK
 * login. Login and resend callbacks post message codes to mHandler, and handleMessage switches on
 * those codes to show feedback and notify the host CloudSdkSmsLoginActivity. hideFragment and
 * onDestroyView reset the input and cancel the countdown.
 */
package com.chinamobile.mcloud.community.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.activity.CloudSdkSmsLoginActivity;
import com.chinamobile.mcloud.community.manager.CloudSdkLoginManager;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.community.widget.CloudSdkVerifyCodeDialogFragment;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetDyncPasswdRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.UserUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;

/**
 * 描述:验证码输入界面
 */
public class CloudSdkInputVerifyCodeFragment extends CloudSdkBaseFragment implements CloudSdkVerifyCodeDialogFragment.VerifyCodeDialogFragmentListener {
    /**
     * Message codes that the SDK callbacks post to mHandler and that handleMessage switches on.
     */
    private final int CODE_SHOW_SOFTWARE = 1;
    private final int LOGIN_SUCCESS = 2;
    private final int VERIFY_CODE_SUCCESS = 3;
    private final int VERIFY_CODE_FAILED = 4;
    private final int LOGIN_FAILED = 5;
    private final int LOGIN_ING = 6;
    /**
     * Code length at which the input counts as complete; it matches the LengthFilter of 6, so
     * isFull becomes true only at exactly six characters.
     */
    private final int VERIFY_CODE_LIMIT = 6;

    private TextView mTvError;
    private TextView mTvAgain;
    private TextView mTvMillis;
    private TextView mTvNumTip;
    private EditText mEditView;
    /**
     * Countdown length in seconds despite the name; startTimer multiplies it by 1000, giving 60000
     * ms with one tick per second.
     */
    private final int TIMER_MILLIS = 60;
    private CountDownTimer mTimer;
    /**
     * Set only by showFragment; until then a login click does nothing.
     */
    private String mPhoneNum;

    //登录类型
    public int loginType;

    /**
     * Receives clicks for the resend link and the login button, both registered through
     * setNoDoubleClickListener in initView.
     */
    @Override
    public void onClickNoDouble(View v) {
        if (v.getId() == R.id.tv_again) {
            //再次获取验证码
            requestVerifyCode();

        } else if (v.getId() == R.id.tv_login) {
            if (mPhoneNum == null) {
                return;
            }
            // The network check runs only while a context exists; with a null context, login
            // proceeds without it.
            if (getContext() != null && !NetworkUtil.isActiveNetworkConnected(getContext())) {
                showToast("网络不给力，请稍后再试");
                return;
            }

            // The code sent is the current field text, which has six characters here because the
            // button is enabled only at that length.
            McsCloudSDK.getInstance().login(mPhoneNum, mEditView.getText().toString(), new CloudSdkLoginManager.CloudSdkLoginCallback() {
                @Override
                public void onLogin() {
                    Logger.i("======", "登录中");
                    // UI work is deferred to handleMessage by posting a code to mHandler rather
                    // than touching views inside the callback.
                    mHandler.obtainMessage(LOGIN_ING).sendToTarget();
                }

                @Override
                public void onLoginFailed(int code, String msg) {
                    // The failure code travels as arg1 (and arg2); doLoginFailed reads only arg1,
                    // and msg is not forwarded.
                    mHandler.obtainMessage(LOGIN_FAILED, code, code).sendToTarget();
                    Logger.i("======", "登录失败");
                }

                @Override
                public void onLoginInvalid() {
                    // An invalid login only logs and changes no UI.
                    Logger.i("======", "登录失效");
                }

                @Override
                public void onLoginSuccess() {
                    Logger.i("======", "登录成功");
                    // Only for this login type is a main activity opened here, chosen by whether
                    // the user is a PDS user; every type still posts LOGIN_SUCCESS afterwards.
                    if (loginType == Constant.LANZHOU_UNIVERSITY) {
                        if (UserUtil.isPDSUser()) {
                            ActivityUtil.startActivity("/mcsMain/cloudSdk/CloudSdkPDSMainActivity");
                        } else {
                            ActivityUtil.startActivity("/mcsMain/cloudSdk/CloudSdkMainActivity");
                        }
                    }
                    mHandler.obtainMessage(LOGIN_SUCCESS).sendToTarget();
                }
            });
        }
    }

    public void setLoginType(int type) {
        loginType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sms_login_input_verify, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        mTvError = rootView.findViewById(R.id.tv_error);
        TextView tvLogin = rootView.findViewById(R.id.tv_login);
        mTvAgain = rootView.findViewById(R.id.tv_again);
        mTvMillis = rootView.findViewById(R.id.tv_millis);
        mTvNumTip = rootView.findViewById(R.id.tv_num_tip);
        mEditView = rootView.findViewById(R.id.edt_code);
        mEditView.requestFocus();
        mTvError.setVisibility(View.GONE);
        // Starts disabled; afterTextChanged re-enables it when the field holds six characters.
        tvLogin.setEnabled(false);
        setNoDoubleClickListener(mTvAgain, tvLogin);
        mEditView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing the sixth digit clears focus, hides the keyboard and enables login;
                // deleting one digit leaves five, so login is disabled again.
                boolean isFull = editable.length() >= VERIFY_CODE_LIMIT;
                if (isFull) {
                    mEditView.clearFocus();
                    hideSoftInput(getContext(), mEditView);
                }
                // Every edit hides the inline error that doLoginFailed shows for code 9441.
                mTvError.setVisibility(View.GONE);
                tvLogin.setEnabled(isFull);
            }
        });
    }

    /**
     * Cancelling the timer stops onTick and onFinish from updating views after the view is
     * destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mEditView.clearFocus();
        hideSoftInput(getContext(), mEditView);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getFocus();
    }

    /**
     * The keyboard is shown 500 ms after focus is requested, through the CODE_SHOW_SOFTWARE
     * message.
     */
    private void getFocus() {
        if (mEditView != null) {
            mEditView.requestFocus();
            mHandler.sendEmptyMessageDelayed(CODE_SHOW_SOFTWARE, 500);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case LOGIN_SUCCESS:
                doLoginSuccess();
                break;
            case CODE_SHOW_SOFTWARE:
                showSoftInput(getContext(), mEditView);
                break;
            case VERIFY_CODE_SUCCESS:
                doVerifySuccess();
                break;
            case VERIFY_CODE_FAILED:
                doVerifyFailed(msg.obj);
                break;
            case LOGIN_FAILED:
                doLoginFailed(msg.arg1);
                break;
            case LOGIN_ING:
                doLogin();
                break;
            default:
                break;
        }
    }

    /**
     * Forwards the in-progress state only when the host is a CloudSdkSmsLoginActivity.
     */
    private void doLogin() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CloudSdkSmsLoginActivity) {
            ((CloudSdkSmsLoginActivity) activity).doLogin();
        }
    }

    /**
     * Each recognised code gets its own message and feedback (inline label, toast or dialog); the
     * chosen message and code are then passed to the host activity.
     */
    private void doLoginFailed(int code) {
        String msg;
        // This code shows the inline error label instead of a toast; the next edit hides it again.
        if (9441 == code) {
            msg = "验证码错误";
            mTvError.setVisibility(View.VISIBLE);
        } else if ("9442".equals(String.valueOf(code))) {
            msg = "验证码已过期";
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } else if (200050432 == code) {
            msg = "彩云业务关闭";
            new CloudSdkBaseDialog.Builder(getContext())
                    .canBack(true)
                    .setTouchOutside(true)
                    .setTitle("温馨提示")
                    .setMessage("彩云业务已关闭，若需要恢复使用，请联系10086开通。")
                    .showLeft(false)
                    .setRight("我知道了")
                    .setWidthScale(0.7f)
                    .setAutoDismiss(true)
                    .create()
                    .show();
        } else if (9430 == code) {
            msg = "中国移动云盘未开户";
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } else if (200059505 == code) {
            msg = "登录失败多次,用户已锁定";
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            msg = "登录失败";
            // The toast text differs from msg, which is the shorter text forwarded to the
            // activity.
            Toast.makeText(getContext(), "登录失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof CloudSdkSmsLoginActivity) {
            ((CloudSdkSmsLoginActivity) activity).doLoginFailed(code, msg);
        }
    }

    private void doLoginSuccess() {
        // The application context is used for the toast because the activity is finished a few
        // lines later.
        Context context = CloudSdkApplication.getInstance().getGlobalContext();
        Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
        Activity activity = getActivity();
        if (activity instanceof CloudSdkSmsLoginActivity) {
            ((CloudSdkSmsLoginActivity) activity).doLoginSuccess();
        }
        // The activity is finished whether or not it is a CloudSdkSmsLoginActivity.
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Starts from the generic failure text and replaces it for two result strings of a
     * McsGetDyncPasswdRsp; any other object gets the generic text.
     */
    private void doVerifyFailed(Object obj) {
        String msg = "验证码获取失败";
        if (obj instanceof McsGetDyncPasswdRsp) {
            String result = ((McsGetDyncPasswdRsp) obj).result;
            if ("200050437".equals(result)) {
                msg = "短信验证码获取太频繁";
            } else if ("200059508".equals(result)) {
                msg = "短信验证码获取次数已达上限";
            }
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "验证码获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A successful resend restarts the 60-second countdown, hiding the resend link again.
     */
    private void doVerifySuccess() {
        Toast.makeText(getContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
        startTimer();
    }

    /**
     * Checks the network the same way as login, then shows a dialog that reports back through
     * getVerifyCodeResult.
     */
    private void requestVerifyCode() {
        if (getContext() != null && !NetworkUtil.isActiveNetworkConnected(getContext())) {
            showToast("网络不给力，请稍后再试");
            return;
        }

        // The dialog is created with the phone number supplied by showFragment.
        CloudSdkVerifyCodeDialogFragment dialogFragment = CloudSdkVerifyCodeDialogFragment.newInstance(mPhoneNum);
        dialogFragment.setFragmentListener(this);
        // The dialog is shown only while the host activity is not finishing, using the host's
        // framework fragment manager.
        if (!dialogFragment.isAdded() && !getActivity().isFinishing()) {
            dialogFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "dialogFragment");
        }
    }

    /**
     * A false result posts nothing, so the countdown is not restarted and the resend link stays
     * visible.
     */
    @Override
    public void getVerifyCodeResult(boolean success) {
        if (success) {
            mHandler.obtainMessage(VERIFY_CODE_SUCCESS).sendToTarget();
        }
    }

    public void showFragment(String phoneNum) {
        mPhoneNum = phoneNum;
        // An empty or null number hides the tip and formats it with an empty string.
        boolean isEmpty = TextUtils.isEmpty(mPhoneNum);
        mTvNumTip.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        mTvNumTip.setText(String.format("验证码已通过短信发送至%1$s", isEmpty ? "" : this.mPhoneNum));
        // Both getFocus and the next lines post CODE_SHOW_SOFTWARE, so showing the keyboard is
        // requested twice, each after 500 ms.
        getFocus();
        startTimer();
        mHandler.sendEmptyMessageDelayed(CODE_SHOW_SOFTWARE, 500);
    }

    public void hideFragment() {
        // Clearing the text fires afterTextChanged, which disables login and hides the error
        // label.
        mEditView.setText("");
        mEditView.clearFocus();
        hideSoftInput(getContext(), mEditView);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void startTimer() {
        // The full count and the hidden resend link are set at once, before the first tick
        // arrives.
        mTvMillis.setText(String.valueOf(TIMER_MILLIS));
        mTvMillis.setVisibility(View.VISIBLE);
        mTvAgain.setVisibility(View.GONE);
        // A running timer is cancelled first so two countdowns never write to the same views.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new CountDownTimer(1000L * TIMER_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms remaining shows as 59.
                mTvMillis.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the seconds label is swapped for the resend link.
                mTvMillis.setVisibility(View.GONE);
                mTvAgain.setVisibility(View.VISIBLE);
            }
        }.start();
    }
}
