/*
 * Lets the current user change their own nickname in a share group. The launcher passes the
 * current name and the group id as extras. onCreate masks the name with "*" if it looks like a
 * phone number or already contains "****", then prefills the input with it. The done button is
 * enabled only when the text is non-empty and differs from that prefilled value. Done posts an
 * updateMember JSON request. On success the new name goes back through setResult and out on
 * EventBus before the screen closes. One error code instead goes through the handler to a dialog
 * that posts a group-finish event and closes the screen.
 */
package com.chinamobile.mcloud.sdk.sharegroup.edit.nickname;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.groupupdatemember.McsGroupUpdateMemberReq;
import com.chinamobile.mcloud.sdk.base.data.groupupdatemember.McsGroupUpdateMemberRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.event.ShareGroupFinishEvent;
import com.chinamobile.mcloud.sdk.common.event.UpdateGroupNickNameEvent;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkStringUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTextTitleBar;
import com.chinamobile.mcloud.sdk.sharegroup.R;
import com.chinamobile.mcloud.sdk.sharegroup.ShareGroupBaseActivity;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 编辑我在本群的群昵称
 */
public class CloudSdkEditShareGroupMemberNameActivity extends ShareGroupBaseActivity {

  /**
   * Sent through mHandler when the update request fails with the not-in-group error code.
   */
  private static final int MSG_GROUP_NOT_IN = 0x004; // 你不在群里
  /**
   * Typing or pasting more than 11 characters, for example 15, keeps only the first 11.
   */
  private static final int MAX_LENGTH = 11;

  private CloudSdkTextTitleBar mTitleBar;
  private EditText mEtGroupName;

  private ImageView mClearInputIv;
  private String mGroupId;

  private String mGroupMemberName;
  /**
   * 用来判断用户是否输入变更，若变更，则点亮完成
   */
  private String mFormatNickName;
  /**
   * Only used to choose between the masked and the raw name for the prefill.
   */
  private boolean isPhoneNumber;

  /**
   * The int is the request code the caller's onActivityResult must match. The result intent
   * carries the new name under the same "groupMemberName" key.
   */
  public static void launchForResult(Activity activity, int resultCode, String groupId, String nickName) {
    Intent intent = new Intent(activity, CloudSdkEditShareGroupMemberNameActivity.class);
    intent.putExtra("groupMemberName", nickName);
    intent.putExtra("groupId", groupId);
    activity.startActivityForResult(intent, resultCode);
  }


  @Override
  protected void handleMessage(Message msg) {
    super.handleMessage(msg);
    // MSG_GROUP_NOT_IN is the only message handled here. Anything else only reaches the base
    // class.
    switch (msg.what) {
      case MSG_GROUP_NOT_IN:
        //提示：你已不在该家庭群中
        new CloudSdkConfirmDialog(this).setTitle(getString(R.string.comm_sdk_tips)).setMessage(getString(R.string.share_group_not_exists))
          .setSingle(true)
          .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {

            @Override
            public void onPositiveClick() {
              //关闭该群相关界面 发通知关闭群聊天
              EventBus.getDefault().post(new ShareGroupFinishEvent());
              finish();
            }

            @Override
            public void onNegtiveClick() {

            }
          }).show();
        break;
    }
  }

  public void initTitleBar() {
    mTitleBar = findViewById(R.id.title_bar);
    SystemUtil.resizeTitleBar(mTitleBar);
    SystemUtil.translucentStatusBar(this);
    SystemUtil.refreshStatusBarTextColor(this, true);
    mTitleBar.setLeftImgClickListener(view -> {
      onCancelClick(view);

    });
    // NoDoubleClickListener stops repeated taps from sending duplicate requests. The text is sent
    // exactly as typed, and the button can only be tapped after the text watcher has enabled it.
    mTitleBar.setRightTextClickListener(new NoDoubleClickListener() {
      @Override
      public void onNoDoubleClick(View v) {
        SystemUtil.hideSoftInput(getContext(), mEtGroupName);
        String nickName = mEtGroupName.getText().toString();
        requestEditGroupMemberName(nickName);
      }
    });

  }

  private void onCancelClick(View v) {
    //用户取消 不编辑成员昵称
    mEtGroupName.clearFocus();
    SystemUtil.hideSoftInput(getContext(), mEtGroupName);
    CloudSdkEditShareGroupMemberNameActivity.this.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cloud_sdk_edit_share_group_member_name);
    initTranslucenceProgress();
    Intent data = getIntent();
    if (data != null) {
      mGroupMemberName = data.getStringExtra("groupMemberName");
      mGroupId = data.getStringExtra("groupId");
      // A missing extra becomes an empty string, so the phone check, indexOf and equals below work
      // on a non-null value.
      if (mGroupMemberName == null) {
        this.mGroupMemberName = "";
      }
    }

    mEtGroupName = findViewById(R.id.et_group_name);
    mClearInputIv = findViewById(R.id.clear_input_iv);

    // The name counts as a phone number if the utility recognises it, or if it already holds a
    // masked run of four asterisks.
    isPhoneNumber = CloudSdkStringUtil.isPhoneNumber(mGroupMemberName) || mGroupMemberName.indexOf("****") != -1;

    mFormatNickName = isPhoneNumber ? CloudSdkStringUtil.fuzzySensitiveText(mGroupMemberName, "*") : mGroupMemberName;
    // The masked text is both what the user sees and the baseline for the change check, so a null
    // result becomes empty.
    if(mFormatNickName == null) {
      mFormatNickName= "";
    }
    mEtGroupName.setText(mFormatNickName);
    // Puts the cursor at the end of the prefilled name.
    mEtGroupName.setSelection(mEtGroupName.length());

    mClearInputIv.setOnClickListener(view -> {
      clearGroupName(view);
    });
    mEtGroupName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // For a prefill of "Alice", typing "Alic" enables done, typing back to "Alice" disables
        // it, and clearing the field disables it.
        mTitleBar.setRightTextEnable(s.length() != 0 && !mFormatNickName.equals(s.toString()));
        if (s.length() == 0) {
          mClearInputIv.setVisibility(View.GONE);
        } else {
          mClearInputIv.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        String input = s.toString();
        // setText runs this watcher again, but the second pass is within the limit and stops
        // there.
        if (!TextUtils.isEmpty(input) && input.length() > MAX_LENGTH) {
          input = input.substring(0, MAX_LENGTH);
          mEtGroupName.setText(input);
        }
      }
    });

    initTitleBar();
    // The prefill was set before the watcher was added, so nothing has changed the button yet. It
    // must start disabled until the user edits.
    mTitleBar.setRightTextEnable(false);
    //弹起软键盘
    mEtGroupName.postDelayed(() -> {
      focusInputAndShowKeyboard();
    }, 200);
  }

  private void focusInputAndShowKeyboard() {
    mEtGroupName.requestFocus();
    SystemUtil.showSoftInput(getContext(), mEtGroupName);
  }

  private void clearGroupName(View view) {
    // The null guard covers a tap that arrives before the input view has been found.
    if(mEtGroupName!=null){
      mEtGroupName.setText("");
    }
  }

  public void requestEditGroupMemberName( String newName) {
    UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
    // The headers are built from the logged-in account and its token. The same account name also
    // goes into the request body.
    Map<String, String> headMap = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
    McsGroupUpdateMemberReq req = new McsGroupUpdateMemberReq();

    McsAccountInfo accountInfo = new McsAccountInfo();
    accountInfo.accountName = userInfo.getAccount();
    accountInfo.accountType = "1";
    req.accountInfo = accountInfo;
    req.nickName = newName;
    req.groupID = mGroupId;

    // The progress indicator stays up until one of the callbacks below hides it.
    showProgress();
    String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/updateMember";
    String json = JsonUtil.object2JsonString(req);
    CloudSdkBaseNetWork.getInstance().requestJson("", url, json, headMap, new CloudSdkCallback<McsGroupUpdateMemberRsp>(false) {
      @Override
      public void onError(String errorCode, String errorMsg, Response origin) {
        hideProgress();
        // Only this code opens the not-in-group dialog, posted through the handler. Every other
        // code shows a toast chosen by that code.
        if (errorCode.equals("1909011503")) {
          mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
        } else {
          showErrorToast(errorCode);
        }
      }

      @Override
      public void onSuccess(McsGroupUpdateMemberRsp mcsGroupUpdateMemberRsp, String msg, Response origin) {
        // The caller reads the new name from the result intent, under the key used at launch.
        final Intent intent = new Intent();
        intent.putExtra("groupMemberName", newName);
        setResult(Activity.RESULT_OK, intent);
        // Any EventBus subscriber gets the new nickname, not only the screen that launched this
        // one.
        UpdateGroupNickNameEvent updateGroupNickNameEvent = new UpdateGroupNickNameEvent();
        updateGroupNickNameEvent.groupNickName = newName;
        EventBus.getDefault().post(updateGroupNickNameEvent);
        showToast(getString(R.string.already_edited));
        finish();
        hideProgress();
      }

      @Override
      public String getDefaultMsg() {
        return "修改失败，请稍后重试";
      }
    });
  }

}
