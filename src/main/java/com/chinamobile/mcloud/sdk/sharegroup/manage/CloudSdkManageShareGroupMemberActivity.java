/*
 * Shows and manages the member list of one share group. On every resume it fetches the group's
 * member limit from the system-config service, then queries the members and fills the multi-choice
 * adapter with the group leader moved to the top. Network callbacks do UI work either through
 * runOnUiThread or by sending message codes on mHandler, which handleMessage turns into toggling
 * the loading or retry layout, closing progress, toasts and a not-in-group dialog. Selecting
 * members swaps in the selected title bar, whose delete action asks for confirmation, calls the
 * delete service and then reloads the list. The refresh listener and the request methods share the
 * page counter mIndex, the first-load flag and mGroupMemberMaxAmount.
 */
package com.chinamobile.mcloud.sdk.sharegroup.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chinamobile.mcloud.community.activity.CloudSdkQrCodeInviteActivity;
import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleClickListener;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.Constant;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsGroupMember;
import com.chinamobile.mcloud.sdk.base.data.McsPageParameter;
import com.chinamobile.mcloud.sdk.base.data.deletegroupmembers.McsDeleteGroupMembersReq;
import com.chinamobile.mcloud.sdk.base.data.deletegroupmembers.McsDeleteGroupMembersRsp;
import com.chinamobile.mcloud.sdk.base.data.getsyscfg.GetSysCfgReq;
import com.chinamobile.mcloud.sdk.base.data.getsyscfg.GetSysCfgRsp;
import com.chinamobile.mcloud.sdk.base.data.querygroupmembers.McsQueryGroupMembersReq;
import com.chinamobile.mcloud.sdk.base.data.querygroupmembers.McsQueryGroupMembersRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkEncryptRequest;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.event.ShareGroupFinishEvent;
import com.chinamobile.mcloud.sdk.common.file.multiple.CloudSdkCommMultipleChoiceFileListAdapter;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkConfirmDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTextTitleBar;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.sharegroup.R;
import com.chinamobile.mcloud.sdk.sharegroup.ShareGroupBaseActivity;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CloudSdkManageShareGroupMemberActivity extends ShareGroupBaseActivity
{

    /**
     * 成员列表
     */
    private RecyclerView mRvGroupMember;

    /**
     * Message codes this activity sends through mHandler. Each one is handled by the switch in
     * handleMessage, alongside MSG_GROUP_NOT_IN declared further down.
     */
    protected final int MSG_REFRESH_FILE_LIST_ADAPTER = 1001;

    protected final int MSG_REFRESH_EMPTY = 1002;

    protected final int MSG_REFRESH_DELETE = 1003;

    protected final int MSG_DELETE_MEMBER_FAILED = 1004;

    protected final int MSG_GROUP_MEMBER_ERROR = 1005;

    /**
     * 根容器
     */
    private FrameLayout mTitleBarLayout;

    /**
     * 常态标题
     */
    private CloudSdkTitleBar mTitleBar;

    /**
     * 多选标题
     */
    private CloudSdkTextTitleBar mSelectedTitleBar;

    /**
     * 多选适配器
     */
    private CloudSdkManageShareGroupMemberAdapter mGroupMemberAdapter;

    private CloudSdkCommonMultiStatusLayout mMultiStatusLayout;

    /**
     * 群成员数量
     */
    private TextView mTvGroupShareManageMemberCount;

    /**
     * 邀请按钮
     */
    private LinearLayout mInviteLayout;

    private ImageView mInviteAddImg;

    private TextView mInviteTv;

    private CloudSdkPullRefreshLayout mPullRefreshLayout;

    /**
     * 群id
     */
    private String mGroupId;

    /**
     * 群名称
     */
    private String mGroupName;

    /**
     * 群内昵称
     */
    private String mGroupNickName;

    /**
     * 是否组长
     */
    private boolean mIsGroupLeader;

    private final String GROUP_MEMBER_MAX_AMOUNT = "500";

    /**
     * Used both as the page size of member queries and as the limit shown in the title. It is
     * replaced only when the config request returns a non-null value.
     */
    private int mGroupMemberMaxAmount = 500;

    private static final int MSG_GROUP_NOT_IN = 0x0004;

    /**
     * One-based page counter for pull-up loading. Pull-down resets it to 1, and each pull-up
     * increments it before requesting.
     */
    private int mIndex = 1;

    /**
     * Stays true until the first successful member query. While it is set, requests show the
     * full-screen loading state instead of the progress dialog.
     */
    private boolean isFirstIn = true;

    private CloudSdkPullRefreshLayout.onRefreshListener onRefreshListener = new CloudSdkPullRefreshLayout.onRefreshListener()
    {
        @Override
        public void onDownRefresh()
        {
            // Pull-down reloads from the first page, so pull-up is switched back on in case the
            // last-page check had turned it off.
            mPullRefreshLayout.setPullUpEnable(true);
            mIndex = 1;
            // isRefresh true replaces the adapter data, and initView false keeps the progress
            // dialog from showing during a pull.
            requestGroupMember(1, mGroupMemberMaxAmount, true, false);
        }

        @Override
        public void onUpRefresh()
        {
            mIndex++;
            // isRefresh false makes the result go through addData, appending to the current list
            // instead of replacing it.
            requestGroupMember(mIndex, mGroupMemberMaxAmount, false, false);
        }
    };

    private void onBackClick(View view)
    {
        finish();
    }

    private void onRetryClick(View view)
    {
        // Retry restarts the whole chain, fetching the member limit first and then the member
        // list, just as onResume does.
        requestMemberMaxAmount();
    }

    private void onCancelSelectClick(View view)
    {
        mGroupMemberAdapter.cancel(true);
    }

    private void hideMultiStatusLayout()
    {
        mMultiStatusLayout.setVisibility(View.GONE);
    }

    /**
     * Starts this screen for a result and passes the group id, name, nickname and leader flag
     * under the same extra keys that onCreate reads back.
     */
    public static void launchForResult(Activity activity, int requstCode, String groupId, String groupName, String groupNickName, boolean isGroupLeader)
    {
        Intent intent = new Intent(activity, CloudSdkManageShareGroupMemberActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupNickName", groupNickName);
        intent.putExtra("isGroupLeader", isGroupLeader);
        activity.startActivityForResult(intent, requstCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //初始化加载动画
        initTranslucenceProgress();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_sdk_manage_share_group_member);
        Intent intent = getIntent();
        // The extras must be read before initRecyclerView, because the adapter is built with
        // mIsGroupLeader. Without an intent the strings stay null and the leader flag stays false.
        if (intent != null)
        {
            mGroupId = intent.getStringExtra("groupId");
            mGroupName = intent.getStringExtra("groupName");
            mGroupNickName = intent.getStringExtra("groupNickName");
            mIsGroupLeader = intent.getBooleanExtra("isGroupLeader", false);
        }
        mMultiStatusLayout = findViewById(R.id.multi_status_layout);
        // The retry button is reachable only while the layout is in the REFRESH state that
        // MSG_GROUP_MEMBER_ERROR sets.
        mMultiStatusLayout.setRefreshBtnClickListener(view -> onRetryClick(view));
        mTvGroupShareManageMemberCount = findViewById(R.id.tv_group_share_manage_member_count);
        mInviteLayout = findViewById(R.id.ll_group_share_setting_member_supervisor_invite_friends);
        mInviteAddImg = findViewById(R.id.iv_group_share_setting_member_supervisor_invite_friends);
        mInviteTv = findViewById(R.id.tv_group_share_setting_member_supervisor_invite_friends);
        mInviteLayout.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                // Opens the QR-code invite screen for this group, using the id, name and nickname
                // taken from the intent.
                CloudSdkQrCodeInviteActivity.launch(getActivity(), mGroupId, mGroupName, mGroupNickName);
            }
        });
        //标题栏相关
        initTitleBar();
        //成员列表相关
        initRecyclerView();
    }

    @Override
    protected void onResume()
    {
        // Runs on every return to the screen, so the limit and the member list are fetched again
        // each time, not only after creation.
        super.onResume();
        //1.获取群最大成员 ，结果为空 使用默认值{@value GROUP_MEMBER_MAX_AMOUNT}
        //2.刷新群成员标题
        //3.请求群成员
        requestMemberMaxAmount();
    }

    /**
     * 初始化标题栏
     */
    public void initTitleBar()
    {
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBarLayout = findViewById(R.id.fl_title_bar);
        mSelectedTitleBar = findViewById(R.id.selected_title_bar);
        //整体适配
        SystemUtil.resizeTitleBar(mTitleBarLayout);
        SystemUtil.translucentStatusBar(this);
        SystemUtil.refreshStatusBarTextColor(this, true);

        //返回按钮点击响应
        mTitleBar.setBackClickListener(v -> onBackClick(v));
        //多选时，取消按钮点击响应
        mSelectedTitleBar.setLeftTextClickListener(v -> onCancelSelectClick(v));
        //多选时，删除按钮点击响应
        mSelectedTitleBar.setRightTextClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                // The dialog message shows the number of selected members. Negative leaves
                // selection mode, and positive passes the adapter's selected accounts to
                // requestDeleteMember.
                final CloudSdkConfirmDialog confirmDialog = new CloudSdkConfirmDialog(getContext());
                confirmDialog.setTitle(getString(R.string.comm_sdk_tips));
                confirmDialog.setMessage(getConfirmDeleteStr());
                confirmDialog.setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener()
                {
                    @Override
                    public void onNegtiveClick()
                    {
                        mGroupMemberAdapter.cancel(true);
                    }

                    @Override
                    public void onPositiveClick()
                    {
                        requestDeleteMember(mGroupMemberAdapter.getSelectAccount());
                    }
                });
                confirmDialog.show();
            }
        });
    }

    @Override
    protected void handleMessage(Message msg)
    {
        // Every message first hides the loading/retry layout. Only MSG_GROUP_MEMBER_ERROR shows it
        // again, in the REFRESH state so that its button can retry.
        mMultiStatusLayout.setVisibility(View.GONE);
        switch (msg.what)
        {
            // Sent after each successful member query, even when the list is null, to close the
            // progress dialog.
            case MSG_REFRESH_EMPTY:
                int nowCount = mGroupMemberAdapter.getItemCount();
                hideProgress();
                break;
            // Sent after a successful delete, while the UI-thread reload runs. It clears selection
            // and confirms with a toast.
            case MSG_REFRESH_DELETE:
                mGroupMemberAdapter.cancel(true);
                hideProgress();
                showToast(getString(R.string.delete_success));
                break;
            case MSG_DELETE_MEMBER_FAILED:
                showToast("删除成员失败，请稍后重试");
                hideProgress();
                break;
            // Confirming this dialog posts ShareGroupFinishEvent on the default EventBus for any
            // subscribers, then finishes this screen.
            case MSG_GROUP_NOT_IN:
                //针对不是群成员的弹框提示
                new CloudSdkConfirmDialog(CloudSdkManageShareGroupMemberActivity.this).setTitle(getString(R.string.comm_sdk_tips)).setMessage(getString(R.string.share_group_not_exists)).setSingle(true).setOnClickBottomListener(new CloudSdkConfirmDialog.OnClickBottomListener()
                {
                    @Override
                    public void onPositiveClick()
                    {
                        //利用事件总线发送通知
                        EventBus.getDefault().post(new ShareGroupFinishEvent());
                        finish();
                    }

                    @Override
                    public void onNegtiveClick()
                    {

                    }
                }).show();
                break;
            // The error message sent by a failed member query. It leaves the retry layout visible
            // in REFRESH state.
            case MSG_GROUP_MEMBER_ERROR:
                mMultiStatusLayout.setVisibility(View.VISIBLE);
                mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
                break;
        }
    }

    /**
     * 初始化Adapter、RecyclerView
     */
    public void initRecyclerView()
    {
        mPullRefreshLayout = findViewById(R.id.pull_refresh_layout);
        // Both pull directions start disabled. Pull-up is turned on only inside onDownRefresh.
        mPullRefreshLayout.setPullDownEnable(false);
        mPullRefreshLayout.setPullUpEnable(false);
        mRvGroupMember = findViewById(R.id.rv_group_member);
        RecyclerView.ItemAnimator itemAnimator = mRvGroupMember.getItemAnimator();
        // The cast assumes the RecyclerView still has its default SimpleItemAnimator. Turning off
        // change animations stops rows from cross-fading on item-change updates.
        SimpleItemAnimator defaultItemAnimator = (SimpleItemAnimator) itemAnimator;
        defaultItemAnimator.setSupportsChangeAnimations(false);
        mPullRefreshLayout.setOnRefresh(onRefreshListener);

        mRvGroupMember.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the selected title bar it toggles, plus the leader flag that
        // onCreate read from the intent.
        mGroupMemberAdapter = new CloudSdkManageShareGroupMemberAdapter(this, mSelectedTitleBar, mIsGroupLeader);
        mRvGroupMember.setAdapter(mGroupMemberAdapter);

        // A no-op listener, so tapping a row does nothing on its own.
        mGroupMemberAdapter.setOnItemClickListener((view, position) -> {});

        //列表状态监听
        mGroupMemberAdapter.setOnStateChangeListener(new CloudSdkCommMultipleChoiceFileListAdapter.StateChangeListener()
        {

            @Override
            public void onSelectMode()
            {
                // Entering selection disables the invite row, its icon and its text. onCancel
                // below enables all three again.
                mInviteLayout.setEnabled(false);
                mInviteAddImg.setEnabled(false);
                mInviteTv.setEnabled(false);
            }

            @Override
            public void onSelect(int totalCount, int selectedCount)
            {

            }

            @Override
            public void onSelectUncheckAllMode()
            {

            }

            @Override
            public void onUnSelect(int totalCount, int unSelectedCount)
            {

            }

            @Override
            public void onCancel()
            {
                mInviteLayout.setEnabled(true);
                mInviteAddImg.setEnabled(true);
                mInviteTv.setEnabled(true);
            }

            @Override
            public void onDelete(ArrayList<Integer> deletedIndex)
            {

            }

            @Override
            public void onDone(ArrayList<Integer> downloadIndex)
            {

            }

        });
    }

    @Override
    public void hideProgress()
    {
        // Besides the base progress, this also hides the loading/retry layout, posted with
        // runOnUiThread because network callbacks call it.
        super.hideProgress();
        runOnUiThread(() -> hideMultiStatusLayout());
    }

    /**
     * 刷新显示当前群组成员数
     */
    public void refreshTitleMemberCount()
    {
        // Fills the format string with the adapter's item count and the member limit. For example,
        // 12 loaded members and a limit of 500 give the arguments "12" and "500".
        mTvGroupShareManageMemberCount.setText(String.format(getResources().getString(R.string.share_group_manage_member_count), String.valueOf(mGroupMemberAdapter.getItemCount()), String.valueOf(mGroupMemberMaxAmount)));
    }

    /**
     * 请求接口： 获取最大群成员数，为空时由默认值代替
     */
    public void requestMemberMaxAmount()
    {
        // Sends a JSON config request with the current user's account and token headers. The
        // outcome decides the page size used for the member query.
        final UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        //请求参数构造
        GetSysCfgReq getSysCfgReq = new GetSysCfgReq();
        // The config key whose value holds the group's member limit as a string.
        getSysCfgReq.cfgKey = "isbo.groupMemberMaxAmount";
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/getSysCfg";
        String requestStr = JsonUtil.object2JsonString(getSysCfgReq);
        //请求接口
        CloudSdkBaseNetWork.getInstance().requestJson("", url, requestStr, headers, new CloudSdkCallback<GetSysCfgRsp>()
        {
            @Override
            public void onSuccess(GetSysCfgRsp response, String msg, Response okhttpRsp)
            {
                String count = response.cfgValue;
                // A missing cfgValue falls back to 500 and leaves mGroupMemberMaxAmount unchanged.
                // A non-numeric value makes Integer.valueOf throw NumberFormatException inside
                // this callback.
                if (count != null)
                {
                    mGroupMemberMaxAmount = Integer.valueOf(count);
                    //刷新显示当前群组成员数
                    runOnUiThread(() -> refreshTitleMemberCount());
                    //请求接口： 获取群成员
                    requestGroupMember(mGroupMemberMaxAmount, true);
                }
                else
                {
                    // Without a configured value, the list still loads with the default page size
                    // of 500, and the title is not refreshed here.
                    requestGroupMember(500, true);
                }
            }

            @Override
            public void onError(String code, String msg, Response okhttpRsp)
            {
                // A failed config request still loads members, using the default page size of 500.
                requestGroupMember(500, true);
            }
        });
    }

    /**
     * 请求接口： 获取群成员
     *
     * @param isRefresh true: 刷新群成员列表
     */
    public void requestGroupMember(int pageSize, boolean isRefresh)
    {
        // Shorthand for a full reload: page 1, replacing the data, with initView true so the
        // progress dialog shows once the first load is over.
        requestGroupMember(1, pageSize, isRefresh, true);
    }

    public void moveGroupLeaderFirst(List<McsGroupMember> groupMemberList)
    {
        for (int i = 0; i < groupMemberList.size(); i++)
        {
            // Only the first member with a non-null account name and isAdmin equal to
            // Constant.TRUE is moved, and the list is changed in place. For example, [A, B, L, C]
            // becomes [L, A, B, C].
            if ((null != groupMemberList.get(i).accountInfo) && (null != groupMemberList.get(i).accountInfo.accountName) && (groupMemberList.get(i).isAdmin == Constant.TRUE))
            {
                McsGroupMember groupMember = groupMemberList.get(i);
                groupMemberList.remove(i);
                groupMemberList.add(0, groupMember);
                // The loop stops after one move, so any later admin keeps its position.
                break;
            }
        }
    }

    /**
     * 请求接口： 获取群成员
     *
     * @param isRefresh true: 刷新群成员列表
     */
    public void requestGroupMember(int pageIndex, int pageSize, boolean isRefresh, boolean initView)
    {
        final UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        //请求参数构造
        McsQueryGroupMembersReq queryGroupMembersReq = new McsQueryGroupMembersReq();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        queryGroupMembersReq.accountInfo = accountInfo;
        //显示或隐藏进度条
        if (isFirstIn)
        {
            // The very first load shows the full-screen loading layout. Later loads with initView
            // show the progress dialog, and pull refreshes show neither.
            mMultiStatusLayout.setVisibility(View.VISIBLE);
            mMultiStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.LOADING);
        }
        else if (initView)
        {
            showProgress();
        }
        //构造分页对象
        McsPageParameter pageParameter = new McsPageParameter();
        // isReturnTotal asks the service to include totalMemberCount, which the success path
        // compares against pageIndex.
        pageParameter.isReturnTotal = "1";
        pageParameter.pageSize = pageSize;
        pageParameter.pageNum = 1;

        queryGroupMembersReq.pageParameter = pageParameter;
        // The group id comes from the intent. If it is null, it is serialized as whatever JsonUtil
        // produces for null.
        queryGroupMembersReq.groupID = mGroupId;
        final String url = CloudSdkEncryptRequest.getQueryMembersUrl();
        String requestStr = JsonUtil.object2JsonString(queryGroupMembersReq);
        //请求接口
        CloudSdkBaseNetWork.getInstance().requestJson("", url, requestStr, headers, new CloudSdkCallback<McsQueryGroupMembersRsp>(false)
        {
            @Override
            public void onSuccess(McsQueryGroupMembersRsp response, String msg, Response okhttpRsp)
            {
                List<McsGroupMember> members = response.memberList;
                if (members != null)
                {
                    // Reordering happens before the post, so the adapter receives the leader
                    // first.
                    moveGroupLeaderFirst(members);
                    //更新成员列表并刷新显示当前群组成员数
                    runOnUiThread(() -> updateMemberList(isRefresh, members));
                }
                // Pull-up is disabled once pageIndex reaches the reported total member count. For
                // example, with pageIndex 1 and a total of 1, pull-up turns off after the first
                // load.
                if (pageIndex >= response.totalMemberCount)
                {
                    mPullRefreshLayout.setPullUpEnable(false);
                }
                // Clearing isFirstIn here means that only a success ends the full-screen loading
                // mode. After an error, the next retry shows it again.
                mHandler.sendEmptyMessage(MSG_REFRESH_EMPTY);
                mPullRefreshLayout.stopRefresh(300L);
                isFirstIn = false;
            }

            private void updateMemberList(boolean isRefresh, List<McsGroupMember> members)
            {
                // A refresh replaces the adapter data, and a pull-up appends to it. The whole list
                // is then rebound and the title count recomputed.
                if (isRefresh)
                {
                    //刷新或请求群成员
                    mGroupMemberAdapter.setData(members);
                }
                else
                {
                    //上拉
                    mGroupMemberAdapter.addData(members);
                }
                mGroupMemberAdapter.notifyDataSetChanged();
                //刷新显示当前群组成员数
                refreshTitleMemberCount();
                hideProgress();
            }

            @Override
            public void onError(String code, String msg, Response okhttpRsp)
            {
                // Every error hides progress, stops the pull animation and shows the retry layout.
                // Code 1909011503 also raises the not-in-group dialog, and any other code shows a
                // toast through showErrorToast.
                hideProgress();
                mPullRefreshLayout.stopRefresh(300L);
                mHandler.sendEmptyMessage(MSG_GROUP_MEMBER_ERROR);
                //群组不存在或已不在群内
                if (code.equals("1909011503"))
                {
                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                }
                else
                {
                    showErrorToast(code);
                }
            }
        });

    }

    /**
     * 请求接口： 删除成员 成功后刷新成员数量和成员列表
     */
    public void requestDeleteMember(List<McsAccountInfo> memberAccountList)
    {

        McsDeleteGroupMembersReq deleteGroupMembersReq = new McsDeleteGroupMembersReq();
        final UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        // The operator recorded in the request is the current user. memberAccountList holds the
        // accounts selected in the adapter when the dialog was confirmed.
        deleteGroupMembersReq.optAccountInfo = accountInfo;
        deleteGroupMembersReq.groupID = mGroupId;
        deleteGroupMembersReq.memberAccountList = memberAccountList;
        // The progress dialog stays up until the success message or an error hides it.
        showProgress();
        Map<String, String> headers = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/deleteMembers";
        String requestStr = JsonUtil.object2JsonString(deleteGroupMembersReq);
        //请求接口
        CloudSdkBaseNetWork.getInstance().requestJson("", url, requestStr, headers, new CloudSdkCallback<McsDeleteGroupMembersRsp>(false)
        {
            @Override
            public void onSuccess(McsDeleteGroupMembersRsp response, String msg, Response okhttpRsp)
            {
                // The reload after a delete always uses page size 500, not mGroupMemberMaxAmount.
                // The handler message then clears selection again and shows the success toast.
                runOnUiThread(() -> refreshMembersAfterDelete());
                mHandler.sendEmptyMessage(MSG_REFRESH_DELETE);
            }

            private void refreshMembersAfterDelete()
            {
                mGroupMemberAdapter.cancel(true);
                requestGroupMember(500, true);
            }

            @Override
            public void onError(String code, String msg, Response okhttpRsp)
            {
                // Errors are handled like member-query errors, but the retry layout is not shown,
                // so the current list stays visible.
                hideProgress();
                //群组不存在或已不在群内
                if (code.equals("1909011503"))
                {
                    mHandler.sendEmptyMessage(MSG_GROUP_NOT_IN);
                }
                else
                {
                    showErrorToast(code);
                }
            }

            @Override
            public String getDefaultMsg()
            {
                // The failure text that this callback supplies as its default message.
                return "删除成员失败，请稍后重试";
            }
        });
    }

    /**
     * 根据成员数量，拼接对话框中删除内容
     */
    public String getConfirmDeleteStr()
    {
        // The selected count is formatted into the confirmation text. For example, 3 selected
        // members put "3" into the string.
        return String.format(getResources().getString(R.string.confirm_delete_share_group_member), String.valueOf(mGroupMemberAdapter.getSelectCount()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // When the adapter's show state is anything other than 1, back cancels selection and
            // the key is consumed. Only at state 1 does back fall through to the default handling.
            if (mGroupMemberAdapter != null && mGroupMemberAdapter.getShowState() != 1)
            {
                mGroupMemberAdapter.cancel(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
