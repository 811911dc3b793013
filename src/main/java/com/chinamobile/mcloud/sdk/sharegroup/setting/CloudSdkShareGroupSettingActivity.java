/*
 * Shows a share group's settings screen: its icon, its name, the user's nickname inside the group,
 * a grid of members, and a button to quit or disband the group. onCreate reads the group id, name,
 * nickname and head URL from the launching intent into fields that the edit results and EventBus
 * events later overwrite. Each onResume asks the server again for the member list and for the
 * member cap. The member list is posted to mHandler and applied in handleMessage, which also sets
 * the leader flag. That flag decides which views show and whether quitting disbands the group or
 * only removes the user.
 */
package com.chinamobile.mcloud.sdk.sharegroup.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsGroupMember;
import com.chinamobile.mcloud.sdk.base.data.McsPageParameter;
import com.chinamobile.mcloud.sdk.base.data.deletegroup.McsDeleteGroupReq;
import com.chinamobile.mcloud.sdk.base.data.deletegroup.McsDeleteGroupRsp;
import com.chinamobile.mcloud.sdk.base.data.deletegroupmembers.McsDeleteGroupMembersReq;
import com.chinamobile.mcloud.sdk.base.data.deletegroupmembers.McsDeleteGroupMembersRsp;
import com.chinamobile.mcloud.sdk.base.data.getsyscfg.GetSysCfgReq;
import com.chinamobile.mcloud.sdk.base.data.getsyscfg.GetSysCfgRsp;
import com.chinamobile.mcloud.sdk.base.data.querygroupmembers.McsQueryGroupMembersReq;
import com.chinamobile.mcloud.sdk.base.data.querygroupmembers.McsQueryGroupMembersRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkEncryptRequest;
import com.chinamobile.mcloud.sdk.base.record.CloudSdkRecordUtil;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.DoubleClickUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.event.ShareGroupFinishEvent;
import com.chinamobile.mcloud.sdk.common.event.UpdateGroupNickNameEvent;
import com.chinamobile.mcloud.sdk.common.event.UpdateShareGroupEvent;
import com.chinamobile.mcloud.sdk.common.util.CloudSdkStringUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.sharegroup.CloudSdkGroupEvent;
import com.chinamobile.mcloud.sdk.sharegroup.R;
import com.chinamobile.mcloud.sdk.sharegroup.ShareGroupBaseActivity;
import com.chinamobile.mcloud.sdk.sharegroup.edit.groupname.CloudSdkEditShareGroupActivity;
import com.chinamobile.mcloud.sdk.sharegroup.edit.nickname.CloudSdkEditShareGroupMemberNameActivity;
import com.chinamobile.mcloud.sdk.sharegroup.manage.CloudSdkManageShareGroupMemberActivity;
import com.chinamobile.mcloud.sdk.sharegroup.widget.CloudSdkGroupMemberGridView;
import okhttp3.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudSdkShareGroupSettingActivity extends ShareGroupBaseActivity {

    /**
     * Message code for a finished member query; msg.obj carries the List<McsGroupMember> from the
     * response.
     */
    protected final int MSG_REFRESH_LIST_ADAPTER = 1001;
    /**
     * Index that moveGroupLeaderFirst moves the admin member to, so the group leader is the first
     * cell in the grid.
     */
    private final int GROUP_LEADER_POSITION = 0; // 群主在列表中的位置

    // 群不存在
    private static final int MSG_GROUP_NOT_IN = 4;

    /**
     * UI元素
     */
    private CloudSdkTitleBar mTitleBar;
    /**
     * Gets the ordered member list from handleMessage and the member cap from setMemberMaxAmount.
     */
    private CloudSdkGroupMemberGridView mMemberGirdView;

    /**
     * UI元素（基本信息）
     */
    private ImageView ivGroupIcon;
    private TextView tvGroupName;
    private TextView tvOptNickName;

    /**
     * Visible only when the current user is the group leader, matching the name row, which is
     * enabled only for the leader.
     */
    private ImageView ivGroupNameArrow;

    /**
     * Its label and its click action both follow mIsGroupLeader: the leader disbands the group and
     * a member only leaves it.
     */
    private TextView tvQuit;

    /**
     * 群信息
     */
    private String mGroupId;
    /**
     * Starts from the intent extra and is replaced by the edit result or an UpdateShareGroupEvent;
     * the invite, edit and manage screens all receive the current value.
     */
    private String mGroupName;
    /**
     * Holds the raw nickname; only the text shown in tvOptNickName is masked when the nickname is
     * a phone number.
     */
    private String mOptNickName;
    private String mHeadUrl;

    private LinearLayout mShareGroupNameLayout;
    private LinearLayout mShareGroupMemberNameLayout;

    /**
     * Stays false until the first non-empty member list is handled, so a quit click made before
     * that takes the member-quit path.
     */
    private boolean mIsGroupLeader;

    /**
     * Request codes that onActivityResult checks to pick the field that the returned intent
     * updates.
     */
    private final int REQUEST_CODE_EDIT_SHARE_GROUP = 1002;
    private final int REQUEST_CODE_EDIT_GROUP_MEMBER_NAME = 1003;

    /**
     * Parsed into the page size in requestGroupMembers, so one page holds up to 500 members;
     * onResume only ever requests page 1.
     */
    private final String GROUP_MEMBER_MAX_AMOUNT = "500";

    private void onBackClick(View v){
        finish();
    }

    @Override
    protected void handleMessage(Message msg) {
        // Runs for messages sent through mHandler by the network callbacks below, which keeps the
        // view updates in one place.
        switch (msg.what) {
            case MSG_GROUP_NOT_IN:
                // Has a single button. Confirming posts ShareGroupFinishEvent so any subscriber to
                // it can close, and this activity, which is subscribed too, finishes as well.
                CloudSdkConfirmDialog confirmDialog = new CloudSdkConfirmDialog(this);
                confirmDialog.setTitle(getString(R.string.comm_sdk_tips))
                        .setMessage(getString(R.string.share_group_not_exists))
                        .setSingle(true)
                        .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                EventBus.getDefault().post(new ShareGroupFinishEvent());
                                finish();
                            }

                            @Override
                            public void onNegtiveClick() {
                            }
                        }).show ();
                break;
            case MSG_REFRESH_LIST_ADAPTER:
                // A response with no memberList arrives here as a null obj and changes nothing.
                if(msg.obj == null) {
                    return;
                }
                List<McsGroupMember> data = (List<McsGroupMember>) msg.obj;
                // An empty list also leaves the grid, the leader flag and the role-based views as
                // they were.
                if(data != null && data.size() > 0) {
                    // The reorder happens before setData so the grid draws the admin first;
                    // isGroupLeader does not depend on the order.
                    moveGroupLeaderFirst(data);
                    mIsGroupLeader = isGroupLeader(data);
                    mMemberGirdView.setData(data);

                    // For the leader the arrow is shown and the quit text becomes the disband
                    // wording; for a member the arrow is hidden and the leave wording is used.
                    ivGroupNameArrow.setVisibility(mIsGroupLeader ? View.VISIBLE : View.GONE);
                    tvQuit.setText(getResources().getString(mIsGroupLeader ?
                            R.string.group_share_setting_quit_for_leader : R.string.group_share_setting_quit_for_member));

                    // Non-leaders cannot open the group name editor because the row's click is
                    // disabled here.
                    mShareGroupNameLayout.setEnabled(mIsGroupLeader);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sizes the title bar and sets the status bar to translucent with a refreshed text color, then
     * sends back presses to onBackClick.
     */
    public void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar);
        SystemUtil.resizeTitleBar(mTitleBar);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);
        mTitleBar.setBackClickListener((v) -> {
            onBackClick(v);
        });
    }

    /**
     * UI元素初始化
     */
    public void initView() {
        mMemberGirdView = findViewById(R.id.grid_member);
        tvGroupName = findViewById(R.id.tv_group_share_setting_group_name);
        tvOptNickName = findViewById(R.id.tv_group_share_setting_my_name);
        ivGroupNameArrow = findViewById(R.id.iv_group_share_setting_group_name_arrow);
        ivGroupIcon = findViewById(R.id.iv_group_share_setting_group_icon);
        tvQuit = findViewById(R.id.tv_group_share_setting_quit);
        mShareGroupNameLayout = findViewById(R.id.ll_group_share_setting_group_name);
        mShareGroupMemberNameLayout = findViewById(R.id.ll_group_share_setting_my_name_for_group);

        // 初始化TitleBar
        initTitleBar();

        // 设置头像
        Glide.with(this).load(mHeadUrl).placeholder(R.mipmap.icon_cloud_group_type_member).into(ivGroupIcon);
        // 设置群名称
        tvGroupName.setText(mGroupName);
        // 设置群内昵称（手机号脱敏显示）
        if (CloudSdkStringUtil.isPhoneNumber(mOptNickName)) {
            // A nickname that is a phone number is shown masked with "*", and the same rule
            // applies in updateGroupMemberName.
            tvOptNickName.setText(CloudSdkStringUtil.fuzzySensitiveText(mOptNickName,"*"));
        } else {
            tvOptNickName.setText(mOptNickName);
        }

        // 监听器设置
        mMemberGirdView.setOnGroupMemberGridViewClickListener(new CloudSdkGroupMemberGridView.OnGroupMemberGridViewClickListener() {
            @Override
            public void onInviteMore() {
                // Drops repeated taps so the invite screen is not opened twice.
                if (DoubleClickUtil.isFastClick()) {
                    return;
                }
                // 传递参数
                Map<String, Object> params = new HashMap<>();
                // Extras for the invite route, taken from the current field values at the moment
                // of the tap.
                params.put("groupId", mGroupId);
                params.put("groupName", mGroupName);
                params.put("groupNickName", mOptNickName);

                // 跳转到邀请成员页面
                ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkShareGroupInviteActivity", params);

            }

            // Passes request code 1, which no branch in onActivityResult handles, so this screen's
            // list is refreshed by the onResume query when the user returns.
            @Override
            public void onShowGroupMemberSupervisor() {
                // 跳转到群成员管理页面
                CloudSdkManageShareGroupMemberActivity.launchForResult(getActivity(),
                        1, mGroupId, mGroupName, mOptNickName, mIsGroupLeader);
            }
        });

        // Opens the name and icon editor with REQUEST_CODE_EDIT_SHARE_GROUP, and updateGroupName
        // reads the new name when it returns OK.
        mShareGroupNameLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CloudSdkEditShareGroupActivity.launchForResult(getBaseActivity(), REQUEST_CODE_EDIT_SHARE_GROUP, mGroupId,
                        mGroupName, mHeadUrl);
            }
        });

        // Opens the nickname editor, and updateGroupMemberName reads the result under
        // REQUEST_CODE_EDIT_GROUP_MEMBER_NAME.
        mShareGroupMemberNameLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                CloudSdkEditShareGroupMemberNameActivity.launchForResult(getActivity(), REQUEST_CODE_EDIT_GROUP_MEMBER_NAME, mGroupId,
                        mOptNickName);
            }
        });

        tvQuit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Checks the network before any dialog appears, so without a connection the user
                // only sees a toast and no request is made.
                if (!NetworkUtil.isActiveNetworkAvaliable(getContext())) {
                    showToast(getString(R.string.network_error_please_check_retry));
                    return;
                }

                // The group name is shortened with formatOmitString, using a limit of 15 and the
                // marker "...", so a long name stays readable in the dialog text.
                String groupName = CloudSdkStringUtil.formatOmitString(mGroupName, "...", 15);

                // The role is read at click time, so it reflects the most recent member list that
                // handleMessage applied.
                if (mIsGroupLeader) {
                    String deleteMsg = CloudSdkStringUtil.safeStringFormat(getContext(), R.string.tips_delete_share_group, groupName);

                    // 解散共享群，弹出确认框
                    new CloudSdkConfirmDialog(getBaseActivity()).setTitle(getString(R.string.comm_sdk_tips))
                            .setMessage(deleteMsg)
                            .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    // Only the confirm button sends the disband request; cancel
                                    // does nothing and the dialog closes.
                                    requestDeleteShareGroup(mGroupId);
                                }

                                @Override
                                public void onNegtiveClick() {
                                }
                            }).show();

                } else {
                    String deleteMsg = CloudSdkStringUtil.safeStringFormat(getContext(), R.string.tips_exit_share_group, groupName);

                    // 退出共享群，弹出确认框
                    new CloudSdkConfirmDialog(getBaseActivity()).setTitle(getString(R.string.comm_sdk_tips))
                            .setMessage(deleteMsg)
                            .setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener() {
                                @Override
                                public void onPositiveClick() {
                                    // A non-leader is removed from the group by the delete-members
                                    // request built from their own account.
                                    requestDeleteMember(mGroupId);
                                }

                                @Override
                                public void onNegtiveClick() {
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * 当前用户是否为群主（依据用户账号找到对应成员，管理员身份依据isAdmin字段确定）
     * @param list 群成员列表
     * @return 是否为管理员
     */
    public boolean isGroupLeader(List<McsGroupMember> list) {

        // The current user is matched against the members by account name. Members with no account
        // info or no account name are skipped, and a null login name skips every member, which
        // gives false.
        String loginName = CloudSdkAccountManager.getUserInfo().getAccount();
        Iterator<McsGroupMember> iterator = list.iterator();
        while (iterator.hasNext()) {
            McsGroupMember member = iterator.next();
            if (member.accountInfo == null) continue;
            if (member.accountInfo.accountName == null) continue;
            if (loginName == null) continue;
            if (member.accountInfo.accountName.equals(loginName)) {
                // The first member whose account matches decides the result: true only when that
                // member's isAdmin equals Constant.TRUE.
                return member.isAdmin == Constant.TRUE;
            }
        }
        return false;
    }

    public void moveGroupLeaderFirst(List<McsGroupMember> list) {
        // Only the first admin that has a non-null account name is moved, and the loop stops after
        // the move. For example [A, B, C(admin)] becomes [C, A, B], and a list with no admin is
        // left unchanged. The list must be mutable because it is edited in place.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).accountInfo == null) continue;
            if (list.get(i).accountInfo.accountName == null) continue;
            if (list.get(i).isAdmin == Constant.TRUE) {
                McsGroupMember member = list.get(i);
                list.remove(i);
                list.add(GROUP_LEADER_POSITION, member);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored, so an edit screen closed without saving leaves the fields
        // and the text as they were.
        boolean result = (resultCode == Activity.RESULT_OK);
        if (result) {
            if (requestCode == REQUEST_CODE_EDIT_SHARE_GROUP) {
                updateGroupName(data);
            } else if (requestCode == REQUEST_CODE_EDIT_GROUP_MEMBER_NAME) {
                // 编辑群内显示名称
                updateGroupMemberName(data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_share_group_setting);

        // Sets up the progress indicator before any request can call showGrayProgress or
        // hideProgress.
        initDefaultProgress();

        /**
         * 获取参数
         */
        Intent intent = getIntent();
        // Each field stays null when there is no intent, and initView and the requests then use
        // those nulls.
        if (intent != null) {
            mGroupId = intent.getStringExtra("groupId");
            mGroupName = intent.getStringExtra("groupName");
            mOptNickName = intent.getStringExtra("optNickName");
            mHeadUrl = intent.getStringExtra("headUrl");
        }

        // 初始化UI界面
        initView();

        // Registers after initView so the event handlers that touch ivGroupIcon only run once the
        // views exist; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        // Runs on first show and again on every return from the invite, manage and edit screens,
        // so the members and the cap are fetched again each time.
        super.onResume();
        // 请求群成员
        requestGroupMembers(1, mGroupId);

        requestMemberMaxAmount();
        CloudSdkRecordUtil.onPageLoad("SDK.Android.share.center.mainpage.auth.load");
    }

    /**
     * 关闭当前页面
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareGroupFinishEvent(ShareGroupFinishEvent event) {
        // Finishes when any ShareGroupFinishEvent is posted, including the one this activity posts
        // from the group-not-found dialog.
        finish();
    }

    /**
     * 修改群成员名称
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateGroupNickNameEvent(UpdateGroupNickNameEvent event) {
        // Only the field changes here; the visible nickname text is updated by
        // updateGroupMemberName from the activity result.
        mOptNickName = event.groupNickName;
    }

    /**
     * 修改群名称和头像
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateShareGroupEvent(UpdateShareGroupEvent event) {
        // Stores the new name and head URL and reloads the icon. The name label itself is set by
        // updateGroupName from the activity result.
        mGroupName = event.groupName;
        mHeadUrl = event.headUrl;
        Glide.with(this).load(mHeadUrl).placeholder(R.mipmap.icon_cloud_group_type_member).into(ivGroupIcon);
    }

    public void requestDeleteMember(String groupID) {

        // Builds a request to remove the current user from the group, with their account as the
        // operating account.
        McsDeleteGroupMembersReq req = new McsDeleteGroupMembersReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";

        req.optAccountInfo = accountInfo;

        req.groupID = groupID;

        // Each path of the callback below ends with hideProgress, so the indicator shown here is
        // always hidden again.
        showGrayProgress();

        Map<String, String> headers =
                NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());

        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER +"/isbo/openApi/deleteMembers";
        String body = JsonUtil.object2JsonString(req);

        // Sends the request as JSON to the deleteMembers endpoint, with headers built from the
        // account and token.
        CloudSdkBaseNetWork.getInstance().requestJson("",
                url, body, headers, new CloudSdkCallback<McsDeleteGroupMembersRsp>(false) {

                    @Override
                    public void onError(String resultCode, String msg, Response response) {
                        // One specific server result code opens the group-not-found dialog through
                        // mHandler; every other code shows an error toast.
                        if (resultCode.equals("1909011503")){
                            mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                        }else {
                            showErrorToast(resultCode);
                        }
                        hideProgress();
                    }

                    @Override
                    public String getDefaultMsg() {
                        // The text used when the callback has no message of its own for a failed
                        // quit.
                        return "退出失败，请稍后再试";
                    }

                    @Override
                    public void onSuccess(McsDeleteGroupMembersRsp obj, String msg, Response response) {
                        // Posts a CloudSdkGroupEvent carrying the DeleteShareGroup action string
                        // before finishing, so any subscriber to that event can react.
                        CloudSdkGroupEvent event = new CloudSdkGroupEvent("com.chinamobile.mcloud.sdk.sharegroup.setting.DeleteShareGroup");
                        EventBus.getDefault().post(event);
                        finish();
                        showToast("退出成功");
                        hideProgress();
                    }
                });
    }

    /**
     * Same flow as requestDeleteMember, but it calls the deleteGroup endpoint and puts the account
     * in accountInfo rather than optAccountInfo.
     */
    public void requestDeleteShareGroup(String groupID) {

        McsDeleteGroupReq req = new McsDeleteGroupReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";

        req.accountInfo = accountInfo;
        req.groupID = groupID;

        showGrayProgress();

        Map<String, String> headers =
                NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());

        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER +"/isbo/openApi/deleteGroup";
        String body = JsonUtil.object2JsonString(req);

        CloudSdkBaseNetWork.getInstance().requestJson("",
                url, body, headers, new CloudSdkCallback<McsDeleteGroupRsp>(false) {

                    @Override
                    public void onError(String resultCode, String msg, Response response) {
                        // Hides the progress before branching. This endpoint checks a different
                        // result code from the member and query requests for the group-not-found
                        // dialog.
                        hideProgress();
                        if (resultCode.equals("1909011517")){
                            mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                        }else{
                            showErrorToast(resultCode);
                        }
                    }

                    @Override
                    public String getDefaultMsg() {
                        // The text used when a failed disband comes back without a message of its
                        // own.
                        return "解散失败，请稍后再试";
                    }

                    @Override
                    public void onSuccess(McsDeleteGroupRsp obj, String msg, Response response) {
                        CloudSdkGroupEvent event = new CloudSdkGroupEvent("com.chinamobile.mcloud.sdk.sharegroup.setting.DeleteShareGroup");
                        EventBus.getDefault().post(event);
                        finish();
                        showToast("解散共享群成功");
                        hideProgress();
                    }
                });
    }

    /**
     * Shows no progress indicator. Success only hands the raw member list to mHandler, and failure
     * uses the same result-code check as requestDeleteMember.
     */
    public void requestGroupMembers(int pageNum, String groupID) {

        McsQueryGroupMembersReq req = new McsQueryGroupMembersReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";

        req.accountInfo = accountInfo;
        req.groupID = groupID;

        McsPageParameter pageParameter = new McsPageParameter();
        // Sets isReturnTotal to "1", and the page size comes from GROUP_MEMBER_MAX_AMOUNT:
        // Integer.valueOf("500") gives 500.
        pageParameter.isReturnTotal = "1";
        pageParameter.pageSize = Integer.valueOf(GROUP_MEMBER_MAX_AMOUNT);
        pageParameter.pageNum = pageNum;

        req.pageParameter = pageParameter;

        Map<String, String> headers =
                NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());

        // Unlike the other requests, this URL comes from CloudSdkEncryptRequest and not from the
        // base server address.
        String url = CloudSdkEncryptRequest.getQueryMembersUrl();
        String body = JsonUtil.object2JsonString(req);

        CloudSdkBaseNetWork.getInstance().requestJson("",
                url, body, headers, new CloudSdkCallback<McsQueryGroupMembersRsp>(false) {

                    @Override
                    public void onError(String resultCode, String msg, Response response) {
                        if (resultCode.equals("1909011503")) {
                            mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                        } else {
                            showErrorToast(resultCode);
                        }
                    }

                    @Override
                    public void onSuccess(McsQueryGroupMembersRsp obj, String msg, Response response) {
                        List<McsGroupMember> data = obj.memberList;
                        // Sending through mHandler moves the list into handleMessage, where the
                        // reorder, the role check and the grid update all happen.
                        Message message = mHandler.obtainMessage(MSG_REFRESH_LIST_ADAPTER, data);
                        mHandler.sendMessage(message);
                    }
                });
    }

    /**
     * Fetches the group member cap, using the config key isbo.groupMemberMaxAmount, to pass on to
     * the member grid.
     */
    public void requestMemberMaxAmount() {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();

        GetSysCfgReq req = new GetSysCfgReq();
        req.cfgKey = "isbo.groupMemberMaxAmount";

        Map<String, String> headers =
                NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());

        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER +"/isbo/openApi/getSysCfg";
        String body = JsonUtil.object2JsonString(req);

        CloudSdkBaseNetWork.getInstance().requestJson("",
                url, body, headers, new CloudSdkCallback<GetSysCfgRsp>() {
                    // Failures are silent here, and the grid keeps whatever cap it already had.
                    @Override
                    public void onError(String resultCode, String msg, Response response) {
                    }

                    @Override
                    public void onSuccess(GetSysCfgRsp obj, String msg, Response response) {
                        // The grid update is moved onto the UI thread with runOnUiThread, unlike
                        // the member query, which goes through mHandler.
                        runOnUiThread(() -> {
                            setMemberMaxAmount(obj);
                        });
                    }
                });
    }

    private void setMemberMaxAmount(GetSysCfgRsp rsp) {
        // Passes cfgValue to the grid as it arrives, with no parsing or check.
        mMemberGirdView.updateMemberMaxAmount(rsp.cfgValue);
    }

    public void updateGroupMemberName(Intent intent) {
        if (intent != null) {
            String groupMemberName = intent.getStringExtra("groupMemberName");
            // A missing or empty extra keeps both the previous nickname field and the text on
            // screen.
            if (!TextUtils.isEmpty(groupMemberName)) {
                mOptNickName = groupMemberName;
                if (CloudSdkStringUtil.isPhoneNumber(groupMemberName)) {
                    tvOptNickName.setText(CloudSdkStringUtil.fuzzySensitiveText(groupMemberName, "*"));
                } else {
                    tvOptNickName.setText(groupMemberName);
                }
            }
        }
    }

    public void updateGroupName(Intent intent) {
        if (intent != null) {
            String groupName = intent.getStringExtra("groupName");
            // Only the name is taken from the result; the icon is reloaded by
            // onUpdateShareGroupEvent, and an empty or missing name keeps the old one.
            if (!TextUtils.isEmpty(groupName)) {
                mGroupName = groupName;
                tvGroupName.setText(groupName);
            }
        }
    }
}
