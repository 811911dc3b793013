/*
 * Collects a single name and sends it to the presenter for one of three modes read from the launch
 * intent: create a family, rename a family, or set the user's nickname in a family. initView wires
 * the views and an input filter, then initData fills them for the mode and asks for disk info in
 * the two family modes. Presenter results come back through the view callbacks at the bottom and
 * are posted to mHandler as messages; handleMessage switches on their codes. Success returns
 * RESULT_OK with the new value and finishes; failure shows a dialog or toast.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.config.ErrorCodeConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.Result;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ServiceDiskInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.createfamilycloud.CreateFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo.GetUserInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.modifycloudmember.ModifyCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.modifyfamilycloud.ModifyFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo.PDSGetFamilyDiskInfoRsp;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.activity.CloudSdkBaseActivity1;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.presenter.FamilyCreateEditPresenter;
import com.chinamobile.mcloud.sdk.family.view.IFamilyCreateEditView;

/**
 * Routed by this path; CloudSdkFamilyCreateStartActivity opens the screen with the same string.
 */
@Route(path = "/mcsFamily/cloudSdk/CloudSdkFamilyCreateActivity")
public class CloudSdkFamilyCreateActivity extends CloudSdkBaseActivity1 implements IFamilyCreateEditView {

    /**
     * Mode values are read from the "type" intent extra in initData, which defaults to create.
     */
    public static final int TYPE_FAMILY_CREATE = 1; //创建家庭
    public static final int TYPE_FAMILY_EDIT = 2; //编辑家庭
    public static final int TYPE_FAMILY_NICKNAME = 3; //用户昵称

    int type;
    /**
     * Message codes for mHandler: a failure code is always one above its success code, and the
     * disk-info pair is shared by both disk response types.
     */
    final int CREATE_FAMILY_SUCCESS = 1;
    final int CREATE_FAMILY_FAILED = 2;

    final int MODIFY_CLOUD_NAME_SUCCESS = 3;
    final int MODIFY_CLOUD_NAME_FAILED = 4;

    final int MODIFY_NICK_NAME_SUCCESS = 5;
    final int MODIFY_NICK_NAME_FAILED = 6;
    final int FAMILY_DISK_INFO_SUCCESS = 7;
    final int FAMILY_DISK_INFO_FAILED = 8;

    private String cloudName, cloudId, cloudNickName;
    private TextView tvRight;
    private TextView tvCount;
    private TextView tvTitle;
    private TextView tvSpace;
    private EditText edt;
    private FamilyCreateEditPresenter mPresenter;
    /**
     * Maximum name length that afterTextChanged accepts: 10, or 11 in nickname mode, set in
     * initData.
     */
    private int TEXT_LIMIT = 10;
    /**
     * Last accepted input; a typed value over the limit is replaced by this.
     */
    private String oldName = "";

    /**
     * Starting text of the field; the confirm button stays disabled while the trimmed input equals
     * it.
     */
    private String mEditOldContent = "";

    @Override
    public int getLayoutId() {
        // The activity serves as both the context and the view callback of the presenter.
        mPresenter = new FamilyCreateEditPresenter(this, this);
        return R.layout.cloud_sdk_family_create_activity;
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case CREATE_FAMILY_FAILED:
            case MODIFY_CLOUD_NAME_FAILED:
            case MODIFY_NICK_NAME_FAILED:
                doFailed(msg.obj);
                break;
            case CREATE_FAMILY_SUCCESS:
            case MODIFY_CLOUD_NAME_SUCCESS:
            case MODIFY_NICK_NAME_SUCCESS:
                setResult(msg.obj);
                break;
            case FAMILY_DISK_INFO_FAILED:
                queryUserInfoFailed();
                break;
            case FAMILY_DISK_INFO_SUCCESS:
                // The success code carries one of two response types, told apart by instanceof.
                if (msg.obj instanceof GetUserInfoRsp) {
                    GetUserInfoRsp rsp = (GetUserInfoRsp) msg.obj;
                    queryUserInfoSuccess(rsp);
                }
                if (msg.obj instanceof PDSGetFamilyDiskInfoRsp) {
                    PDSGetFamilyDiskInfoRsp rsp = (PDSGetFamilyDiskInfoRsp) msg.obj;
                    queryPDSUserInfoSuccess(rsp);
                }
                break;
        }
    }

    private void queryUserInfoFailed() {

    }

    private void queryPDSUserInfoSuccess(PDSGetFamilyDiskInfoRsp rsp) {
        // The free amount is scaled by 1024 * 1024 before formatting, e.g. 3072 - 1024 = 2048
        // becomes 2147483648.
        String share = (rsp.getData().getDiskSize() - rsp.getData().getUsedSize()) * 1024L * 1024L + "";
        share = SystemUtil.formatSize(Long.parseLong(share));
        tvSpace.setText(getString(R.string.family_space_label, share));
    }

    private void queryUserInfoSuccess(GetUserInfoRsp rsp) {
        // Without serviceDiskInfo the label keeps its text from initData.
        if (rsp.serviceDiskInfo != null) {
            String share = (rsp.serviceDiskInfo.totalSize - rsp.serviceDiskInfo.usedSize) * 1024L * 1024L + "";
            share = SystemUtil.formatSize(Long.parseLong(share));
            tvSpace.setText(getString(R.string.family_space_label, share));
        }
    }

    private void setResult(Object obj) {

        // In create mode the toast and result happen only when the response is a
        // CreateFamilyCloudRsp, which supplies the new cloudID.
        if (type == TYPE_FAMILY_CREATE) {
            if (obj instanceof CreateFamilyCloudRsp) {
                CreateFamilyCloudRsp rsp = (CreateFamilyCloudRsp) obj;
                //创建成功页面处理
                showToast("创建成功");
                Intent intent = new Intent();
                intent.putExtra("cloudID", rsp.cloudID);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (type == TYPE_FAMILY_NICKNAME) {
            showToast("修改成功");
            Intent intent = new Intent();
            // The result carries the text in the field, not a value from the response.
            intent.putExtra("Nickname", edt.getText().toString());
            intent.putExtra("Nickname_describe", "Nickname：新家庭昵称");
            intent.putExtra("action_describe", "动作描述：修改家庭昵称成功");
            setResult(RESULT_OK, intent);
            finish();
        } else if (type == TYPE_FAMILY_EDIT) {
            showToast("修改成功");
            Intent intent = new Intent();
            intent.putExtra("cloudName", edt.getText().toString());
            intent.putExtra("cloudName_describe", "cloudName：新家庭名");
            intent.putExtra("action_describe", "action描述：修改家庭名成功");
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void doFailed(Object obj) {
        ErrorCodeConfig codeConfig = new ErrorCodeConfig();
        Result result = null;
        // Only a BaseRsp carries a result code; any other object falls back to the default
        // message.
        if (obj instanceof BaseRsp) {
            BaseRsp rsp = (BaseRsp) obj;
            result = rsp.result;
        }
        if (type == TYPE_FAMILY_CREATE) {
            if (obj instanceof CreateFamilyCloudRsp) {
                CreateFamilyCloudRsp rsp = (CreateFamilyCloudRsp) obj;
                // ErrorCodeConfig maps the code to a message, with the given default as fallback.
                String msg = result == null ? "创建家庭失败" : codeConfig.getErrorMsg(result.getResultCode(), "创建家庭失败");
                // Create failure shows a single-button dialog that back and outside taps cannot
                // close.
                CloudSdkBaseDialog createFailedDialog = new CloudSdkBaseDialog.Builder(getContext())
                        .setTitle("创建失败")
                        .setMessage(msg)
                        .canBack(false)
                        .showLeft(false)
                        .setRight("好的，我知道了")
                        .setTouchOutside(false)
                        .setWidthScale(0.7f).create();
                createFailedDialog.show();
            }
        } else if (type == TYPE_FAMILY_NICKNAME) {
            String msg = result == null ? "修改失败" : codeConfig.getErrorMsg(result.getResultCode(), "修改失败");
            showToast(msg);
        } else if (type == TYPE_FAMILY_EDIT) {
            String msg = result == null ? "修改失败" : codeConfig.getErrorMsg(result.getResultCode(), "修改失败");
            showToast(msg);
        }
    }

    @Override
    public void initData() {
        super.initData();
        Intent in = getIntent();
        cloudId = in.getStringExtra("cloudId");
        cloudNickName = in.getStringExtra("cloudNickName");
        cloudName = in.getStringExtra("cloudName");
        type = in.getIntExtra("type", TYPE_FAMILY_CREATE);
        // Set before the field is filled below, so the watcher checks the initial text against the
        // mode's limit.
        TEXT_LIMIT = type == TYPE_FAMILY_NICKNAME ? 11 : 10;
        tvRight.setText(type == TYPE_FAMILY_CREATE ? "创建" : "确定");
        tvTitle.setText(type == TYPE_FAMILY_NICKNAME ? "我在本家庭的昵称" : type == TYPE_FAMILY_EDIT ? "编辑家庭" : "创建家庭");

        // Edit mode hides the space label. Create mode shows a default of "3GB" until disk info
        // replaces it.
        tvSpace.setVisibility(type == TYPE_FAMILY_EDIT ? View.GONE : View.VISIBLE);
        tvSpace.setText(type == TYPE_FAMILY_NICKNAME ? "您设置的这个昵称只会在此家庭显示" : getString(R.string.family_space_label, "3GB"));
        tvCount.setText(String.format("0/%1$s", TEXT_LIMIT));

        String hint = "";
        switch (type) {
            case TYPE_FAMILY_CREATE:
            case TYPE_FAMILY_EDIT:
                hint = "填写家庭名称";
                break;
            case TYPE_FAMILY_NICKNAME:
                hint = "为自己起个家庭昵称吧";
                break;
        }
        edt.setHint(hint);

        // 获取原有的内容
        String content = "";
        // A nickname takes priority over the family name when both extras are present.
        if (!TextUtils.isEmpty(cloudNickName)) {
            content = cloudNickName;
        } else if (!TextUtils.isEmpty(cloudName)) {
            content = cloudName;
        }
        mEditOldContent = content;

        // This triggers afterTextChanged: text over TEXT_LIMIT is replaced by oldName, still "",
        // so the field is cleared. Text the same as mEditOldContent leaves the button disabled.
        edt.setText(content);
        edt.setSelection(edt.getText().toString().length());
        // Disk info is queried in edit mode too, although its label is hidden.
        if (type != TYPE_FAMILY_NICKNAME){
            mPresenter.queryPDSFamilyDiskInfo();
        }
    }

    @Override
    public void initView() {
        super.initView();
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        edt = (EditText) findViewById(R.id.edt);
        edt.requestFocus();
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvSpace = (TextView) findViewById(R.id.tvSpace);
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Line breaks are removed before the length check, so a pasted "ab\ncd" counts as
                // 4 characters.
                String str = s.toString();
                if (str.contains("\r") || str.contains("\n")) {
                    str = str.replaceAll("\r", "").replaceAll("\n", "");
                }
                // With a limit of 10, typing an 11th character restores the previous 10-character
                // text instead of cutting off the new input.
                if (str.length() > TEXT_LIMIT) {
                    str = oldName;

                } else {
                    oldName = str;
                }

                // setText runs this watcher again, but with text already cleaned, so the second
                // pass makes no change and does not loop.
                if (!s.toString().equals(str)) {
                    edt.setText(str);
                    edt.setSelection(str.length());
                }
                tvCount.setText(str.length() > TEXT_LIMIT ? TEXT_LIMIT + "/" + TEXT_LIMIT : str.length() + "/" + TEXT_LIMIT);
                String content = edt.getText().toString().trim();
                // Enabled only for a non-blank value that differs from the starting text.
                tvRight.setEnabled(!TextUtils.isEmpty(content) && !content.equals(mEditOldContent));
            }
        });
        // Disabled until the watcher sees a changed, non-blank value.
        tvRight.setEnabled(false);
        setOnNoDoubleClickListener(new int[]{R.id.tvRight, R.id.ivCancel, R.id.ivBack});

        SystemUtil.resizeTitleBar(findViewById(R.id.rlTop));
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
    }

    @Override
    public void onClickNoDouble(View view) {
        super.onClickNoDouble(view);
        if (view.getId() == R.id.ivBack) {
            finish();
        } else if (view.getId() == R.id.ivCancel) {
            edt.setText("");
        } else if (view.getId() == R.id.tvRight) {
            String name = edt.getText().toString();
            // Only the empty string is refused here; the text is sent untrimmed.
            if (TextUtils.isEmpty(name)) {
                showToast("名称不能为空");
                return;
            }
            if (type == TYPE_FAMILY_CREATE) {
                mPresenter.createFamily(name);
            } else if (type == TYPE_FAMILY_EDIT) {
                // Both edit modes use the cloudId from the launch intent.
                mPresenter.modifyFamily(edt.getText().toString(), cloudId);
            } else if (type == TYPE_FAMILY_NICKNAME) {
                mPresenter.modifyMember(edt.getText().toString(), cloudId);
            }
        }
    }

    @Override
    public void queryFamilyDiskInfoFailed(GetUserInfoRsp rsp) {
        // Each callback only posts its response to mHandler; handleMessage does the UI work.
        mHandler.obtainMessage(FAMILY_DISK_INFO_FAILED, rsp).sendToTarget();
    }

    @Override
    public void queryFamilyDiskInfoSuccess(GetUserInfoRsp rsp) {
        mHandler.obtainMessage(FAMILY_DISK_INFO_SUCCESS, rsp).sendToTarget();
    }

    @Override
    public void queryFamilyDiskInfoFailed(PDSGetFamilyDiskInfoRsp rsp) {
        mHandler.obtainMessage(FAMILY_DISK_INFO_FAILED, rsp).sendToTarget();
    }

    @Override
    public void queryFamilyDiskInfoSuccess(PDSGetFamilyDiskInfoRsp rsp) {
        mHandler.obtainMessage(FAMILY_DISK_INFO_SUCCESS, rsp).sendToTarget();
    }

    @Override
    public void createFamilyFailed(CreateFamilyCloudRsp rsp) {
        mHandler.obtainMessage(CREATE_FAMILY_FAILED, rsp).sendToTarget();
    }

    @Override
    public void createFamilySuccess(CreateFamilyCloudRsp rsp) {
        mHandler.obtainMessage(CREATE_FAMILY_SUCCESS, rsp).sendToTarget();
    }

    @Override
    public void modifyFamilyFailed(ModifyFamilyCloudRsp rsp) {
        mHandler.obtainMessage(MODIFY_CLOUD_NAME_FAILED, rsp).sendToTarget();
    }

    @Override
    public void modifyFamilySuccess(ModifyFamilyCloudRsp rsp) {
        mHandler.obtainMessage(MODIFY_CLOUD_NAME_SUCCESS, rsp).sendToTarget();
    }

    @Override
    public void modifyMemberFailed(ModifyCloudMemberRsp rsp) {
        mHandler.obtainMessage(MODIFY_NICK_NAME_FAILED, rsp).sendToTarget();
    }

    @Override
    public void modifyMemberSuccess(ModifyCloudMemberRsp rsp) {
        mHandler.obtainMessage(MODIFY_NICK_NAME_SUCCESS, rsp).sendToTarget();
    }
}
