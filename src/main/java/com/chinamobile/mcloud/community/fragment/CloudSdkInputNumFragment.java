/*
 * Phone-number step of an SMS login. The user types an 11-digit number and must accept the
 * agreement, either with the checkbox or in a dialog. A verification-code dialog then opens and
 * reports back through getVerifyCodeResult, which posts a message to the base class's mHandler.
 * handleMessage runs that message on the handler: it shows a toast and asks the hosting login
 * activity to switch to code entry, or maps a failure response to a message. The same handler
 * shows the soft keyboard 500 ms after the view is created or resumed, or after getFocus is
 * called.
 */
package com.chinamobile.mcloud.community.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.chinamobile.mcloud.community.R;
import com.chinamobile.mcloud.community.activity.CloudSdkSmsLoginActivity;
import com.chinamobile.mcloud.community.widget.CloudSdkPrivacyAgreementDialog;
import com.chinamobile.mcloud.community.widget.CloudSdkVerifyCodeDialogFragment;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkBaseFragment;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsGetDyncPasswdRsp;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CloudSdkInputNumFragment extends CloudSdkBaseFragment implements CloudSdkVerifyCodeDialogFragment.VerifyCodeDialogFragmentListener {
    /**
     * Message codes read by handleMessage. They share the base class's mHandler, so each value
     * must stay distinct.
     */
    private final int CODE_SHOW_SOFTWARE = 1;
    private final int VERIFY_CODE_SUCCESS = 2;
    private final int VERIFY_CODE_FAILED = 3;
    /**
     * Cap on the number's length and the length it must reach. The input filter stops entry at 11
     * characters, and the button enables only once 11 are typed.
     */
    private final int PHONE_LIMIT = 11;

    private TextView mTvVerifyCode;
    private EditText mEditView;
    private CheckBox mCheckBox;
    private TextView mTvError;

    private boolean checkAgreement() {
        return mCheckBox.isChecked();
    }

    public static boolean checkCellphone(String phone) {
        // Requires exactly 11 characters: a leading 1, a permitted second and third digit, then
        // eight digits. For example, 13812345678 matches via 13[0-9], while 14212345678 fails
        // because 2 is not in 14[0,1,4-9].
        Pattern p = Pattern.compile("^((13[0-9])|(14[0,1,4-9])|(15[0-3,5-9])|(16[2,5,6,7])|(17[0-8])|(18[0-9])|(19[0-3,5-9]))\\d{8}$");//精细化，按细分号段
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    private void doVerifyFailed(Object obj) {
        // Only a McsGetDyncPasswdRsp carries a result code; any other object, null included, gets
        // the generic failure toast.
        if (obj instanceof McsGetDyncPasswdRsp) {
            McsGetDyncPasswdRsp rsp = (McsGetDyncPasswdRsp) obj;
            String errorCode = rsp.result;
            String errorInfo = "验证码获取失败";
            // Result 9430 shows the inline error view instead of a toast; the text watcher hides
            // it again on the next edit.
            if (String.valueOf(9430).equals(errorCode)) {
                mTvError.setVisibility(View.VISIBLE);
            } else {
                if ("200050437".equals(errorCode)) {
                    errorInfo = "短信验证码获取太频繁";
                } else if ("200059508".equals(errorCode)) {
                    errorInfo = "短信验证码获取次数已达上限";
                }
                Toast.makeText(getContext(), errorInfo, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "验证码获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void doVerifySuccess() {
        // The toast is skipped when getFragmentManager returns null, but the screen switch below
        // is still attempted.
        if (getFragmentManager() != null) {
            Toast.makeText(getContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
        }
        // 切换到输入验证码界面
        FragmentActivity activity = getActivity();
        // Only a CloudSdkSmsLoginActivity host can switch screens, and it receives the typed
        // number for the next step.
        if (activity instanceof CloudSdkSmsLoginActivity) {
            ((CloudSdkSmsLoginActivity) activity).showVerifyFragment(mEditView.getText().toString());
        }
    }

    private void initView(View v) {
        mTvVerifyCode = v.findViewById(R.id.tv_btn_sms);
        mEditView = v.findViewById(R.id.edt_num);
        mCheckBox = v.findViewById(R.id.checkbox);
        mTvError = v.findViewById(R.id.tv_error);
        // The button starts disabled and the checkbox unchecked, so each new view needs a
        // full-length number and a fresh agreement.
        mTvVerifyCode.setEnabled(false);
        mCheckBox.setChecked(false);

        //获取焦点
        mEditView.requestFocus();

        // Because the filter caps input at PHONE_LIMIT, the length check in afterTextChanged can
        // only ever reach equality.
        mEditView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PHONE_LIMIT)});

        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed on every edit, so deleting a digit disables the button again.
                // Reaching 11 characters also drops focus and hides the keyboard.
                boolean validVerify = s.length() >= PHONE_LIMIT;
                //满足手机号长度隐藏软键盘
                if (validVerify) {
                    mEditView.clearFocus();
                    hideSoftInput(getContext(), mEditView);
                }
                // Any edit hides the 9430 error that doVerifyFailed shows.
                mTvError.setVisibility(View.GONE);
                mTvVerifyCode.setEnabled(validVerify);
            }
        });

    }

    @Override
    protected void handleMessage(Message msg) {
        // Codes not listed here are ignored.
        switch (msg.what) {
            case CODE_SHOW_SOFTWARE:
                mEditView.requestFocus();
                showSoftInput(getContext(), mEditView);
                break;
            case VERIFY_CODE_SUCCESS:
                doVerifySuccess();
                break;
            case VERIFY_CODE_FAILED:
                doVerifyFailed(msg.obj);
                break;
        }
    }

    @Override
    public void onClickNoDouble(View v) {
        int id = v.getId();
        if (id == R.id.tv_btn_sms) {
            // Without agreement, the dialog's confirm button ticks the checkbox itself, then
            // follows the same request path as the else branch.
            if (!checkAgreement()) {
                //弹框提醒用户同意
                new CloudSdkPrivacyAgreementDialog(getContext(), new CloudSdkPrivacyAgreementDialog.OnDialogClickListener() {

                    @Override
                    public void onConfirmClick() {
                        mCheckBox.setChecked(true);
                        // verifyPhoneNum checks only the length; requestVerifyCode then applies
                        // the number pattern.
                        if (verifyPhoneNum()) {
                            requestVerifyCode();
                        }
                    }

                    @Override
                    public void onUserProtocolClick() {
                        startUserAgreementPage();
                    }

                    @Override
                    public void onPrivateProtocolClick() {
                        startSecretAgreementPage();
                    }
                }).show();
            } else {
                if (verifyPhoneNum()) {
                    requestVerifyCode();
                }
            }
        } else if (id == R.id.tv_agreement) {
            //用户协议
            startUserAgreementPage();
            hideSoftInput(getContext(), mEditView);
        } else if (id == R.id.tv_secret) {
            //隐私条款
            startSecretAgreementPage();
            hideSoftInput(getContext(), mEditView);
        }
    }

    private void startUserAgreementPage() {
        Map<String, Object> param = new HashMap<>();
        param.put("URL", "https://cloud.example/doc/agreement.html");
        // Both agreement pages open the same web view route and pass the page address under the
        // key URL.
        ActivityUtil.startActivity("/mcsCommon/cloudSdk/CloudSdkWebViewActivity", param);
    }

    private void startSecretAgreementPage() {
        Map<String, Object> param = new HashMap<>();
        param.put("URL", "https://cloud.example/doc/policy.html");
        ActivityUtil.startActivity("/mcsCommon/cloudSdk/CloudSdkWebViewActivity", param);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_sms_login_input_num, container, false);
        initView(v);
        // Registers the three clickable views with the base class, which routes their clicks to
        // onClickNoDouble.
        setOnNoDoubleClickListener(v, R.id.tv_btn_sms, R.id.tv_agreement, R.id.tv_secret);
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Dropping focus here stops a hidden fragment from keeping the cursor.
        mEditView.clearFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mEditView.clearFocus();
        hideSoftInput(getContext(), mEditView);
    }

    private void requestVerifyCode() {
        // Rejects an 11-character entry that fails checkCellphone, for example one starting with
        // 12, before any network check.
        if (!checkCellphone(mEditView.getText().toString())) {
            showToast("请输入正确的手机号码");
            return;
        }
        // A null context skips the network check and goes on; otherwise the dialog opens only
        // while a network is connected.
        if (getContext() == null || NetworkUtil.isActiveNetworkConnected(getContext())) {
            // The dialog gets the number and reports back to this fragment through
            // getVerifyCodeResult.
            CloudSdkVerifyCodeDialogFragment dialogFragment = CloudSdkVerifyCodeDialogFragment.newInstance(mEditView.getText().toString());
            dialogFragment.setFragmentListener(this);
            // Skips showing when the activity is finishing.
            if (!dialogFragment.isAdded() && !getActivity().isFinishing()) {
                dialogFragment.showAllowingStateLoss(getActivity().getFragmentManager(), "dialogFragment");
            }
        } else {
            showToast("网络不给力，请稍后再试");
        }
    }

    private boolean verifyPhoneNum() {
        // Length only; digit content is checked later by checkCellphone.
        return mEditView.getText().toString().length() == PHONE_LIMIT;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the keyboard request while the fragment is hidden.
        if (!isHidden()) {
            mHandler.sendEmptyMessageDelayed(CODE_SHOW_SOFTWARE, 500);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onResume posts the same message, so on first display both can fire; handleMessage then
        // just repeats the focus and keyboard request.
        mHandler.sendEmptyMessageDelayed(CODE_SHOW_SOFTWARE, 500);
    }

    public void getFocus() {
        // Before onCreateView has run there is no field to focus, so nothing is posted.
        if (null == mEditView) {
            return;
        }
        mHandler.sendEmptyMessageDelayed(CODE_SHOW_SOFTWARE, 500);
    }

    @Override
    public void getVerifyCodeResult(boolean result) {
        // A false result posts nothing, so the screen stays as it is.
        if (result) {
            mHandler.obtainMessage(VERIFY_CODE_SUCCESS).sendToTarget();
        }
    }
}
