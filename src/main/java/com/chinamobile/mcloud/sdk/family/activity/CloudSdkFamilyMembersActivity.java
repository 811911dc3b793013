/*
 * Shows the members of the family group whose id arrives as the "cloudId" extra, preceded by
 * action rows: an invite row, and a delete row for the group owner. Each onResume calls
 * requestData, which resets paging and calls requestMembers. Each non-empty page is added to
 * mMemberList and the next page is requested, until an empty page or a failure ends the run. At
 * the end, setMemberData rebuilds the adapter list with the action rows and the owner first. The
 * invite row asks for the member limit, then for a WeChat invitation, and doInvitation opens the
 * share-invite screen. The delete row opens the delete screen, and returning from it reloads
 * through onResume.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.base.NoDoubleItemClickListener;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudMember;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkBaseDialog;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkCommonMultiStatusLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkPullRefreshLayout;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.adapter.FamilyMembersAdapter;
import com.chinamobile.mcloud.sdk.family.presenter.MemberPresenter;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.family.view.IMemberView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家庭成员
 */

@Route(path = "/mcsFamily/cloudSdk/CloudSdkFamilyMembersActivity")
public class CloudSdkFamilyMembersActivity extends FamilyBaseActivity implements IMemberView, CloudSdkPullRefreshLayout.onRefreshListener {

    private FamilyMembersAdapter mAdapter;
    private MemberPresenter mPresenter;

    private CloudSdkPullRefreshLayout mPullRefreshLayout;
    private CloudSdkCommonMultiStatusLayout mStatusLayout;

    private String mCloudId; // 群ID

    /**
     * Codes posted to mHandler and dispatched in handleMessage.
     */
    final int QUERY_MEMBER_SUCCESS = 1;
    final int QUERY_MEMBER_FAILED = 2;
    final int INVITATION_SUCCESS = 6;
    final int INVITATION_FAILED = 7;

    /**
     * Negative relation values mark the two synthetic action rows, which keeps them apart from
     * real members such as the owner with relation 0.
     */
    final int ACTION_INVITATION = -2; // 邀请
    final int ACTION_DELETE = -3; // 删除

    /**
     * Page to fetch next; reset to 1 by requestData and by failures, and increased after each
     * non-empty page.
     */
    private int mPageNum = 1;
    /**
     * Guard that stops requestData from restarting a paging run that is still in progress.
     */
    private boolean mLoading;
    /**
     * Collects every page of the current run; read by setMemberData and by the member-limit check.
     */
    private List<CloudMember> mMemberList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_members);
        CloudSdkTitleBar titleBar = findViewById(R.id.titleBar);
        SystemUtil.translucentStatusBar(getActivity());
        SystemUtil.resizeTitleBar(titleBar);
        SystemUtil.refreshStatusBarTextColor(getActivity(), true);
        titleBar.setBackClickListener(this::onBackClick);
        mPullRefreshLayout = findViewById(R.id.pullRefreshLayout);
        // Both pull directions only stop the refresh animation and never reload.
        mPullRefreshLayout.setOnRefresh(this);

        mPresenter = new MemberPresenter(this, this);
        mStatusLayout = findViewById(R.id.statusLayout);
        // The retry button on the status layout runs the same load as onResume.
        mStatusLayout.setRefreshBtnClickListener(this::onRetryClick);
        initData();
        initRecyclerView();
        initTranslucenceProgress();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onRetryClick(View view) {
        requestData();
    }

    private void doInvitation(WechatInvitationRsp rsp) {
        FamilyCloud familyCloud = FamilyCommonUtil.getFamilyCloud();

        // Falls back to a fixed title when no family cloud is available.
        String title = familyCloud != null ? familyCloud.cloudName : "家庭相册";
        Map<String, Object> params = new HashMap<>();
        params.put("INTENT_CLOUD_TYPE", 2);
        params.put("title", title);
        // For an invitationURL "X" and a code "C", the link becomes "X?invitationCode=C".
        String url = rsp.invitationURL + "?invitationCode=" + rsp.invitationCode;
        params.put("qrCodeUrl", url);
        params.put("invitationCode", rsp.invitationCode);
        ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkShareGroupInviteActivity", params);

    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case QUERY_MEMBER_SUCCESS:
                hideProgress();
                // Clears any state set earlier, such as REFRESH after a missing network, before
                // the list is rebuilt.
                mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.NONE);
                setMemberData();
                break;
            case QUERY_MEMBER_FAILED:
                // queryMembersFailed has already reset the paging state; the adapter keeps
                // whatever it was showing.
                hideProgress();
                break;
            case INVITATION_SUCCESS:
                if (msg.obj instanceof WechatInvitationRsp) {
                    WechatInvitationRsp rsp = (WechatInvitationRsp) msg.obj;
                    doInvitation(rsp);
                }
                break;
            case INVITATION_FAILED:
                showToast("查询邀请链接失败");
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickNoDouble(View v) {
        super.onClickNoDouble(v);
    }

    private void initData() {
        mCloudId = getIntent().getStringExtra("cloudId");
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        mAdapter = new FamilyMembersAdapter();
        mAdapter.setOnItemClickListener(new NoDoubleItemClickListener() {
            @Override
            public void onNoDoubleItemClick(View view, int selectIndex) {
                // The clicked row's relation decides the action; ordinary member rows match
                // neither value and do nothing.
                int actionType = mAdapter.getItem(selectIndex).relation;
                if (actionType == ACTION_INVITATION) { // 邀请
                    mPresenter.requestMemberLimit(mCloudId);
                } else if (actionType == ACTION_DELETE) { // 删除
                    Map<String, Object> params = new HashMap<>();
                    params.put("cloudId", mCloudId);
                    ActivityUtil.startActivity("/mcsFamily/cloudSdk/CloudSdkFamilyMemberDeleteActivity", params);
                }
            }
        });


        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // 12dp is converted to pixels and applied on all four sides of every item.
                int px = SystemUtil.dip2px(parent.getContext(), 12);
                outRect.left = px;
                outRect.right = px;
                outRect.top = px;
                outRect.bottom = px;
            }
        });

        recyclerView.setAdapter(mAdapter);
    }

    private void requestData() {
        // Without a network the list is left as it is and the REFRESH state offers a retry.
        if (!NetworkUtil.isActiveNetworkConnected(this)) { //无网络
            showToast(" 网络异常，请检查网络后重试");
            mStatusLayout.setStatus(CloudSdkCommonMultiStatusLayout.Status.REFRESH);
            return;
        }
        // A repeat from onResume or retry is ignored while pages are still loading.
        if (mLoading) {
            return;
        }
        // A new run starts at page 1 with an empty accumulator.
        mPageNum = 1;
        mMemberList.clear();
        showProgress();
        requestMembers(mPageNum);
    }

    private void requestMembers(int pageNum) {
        // The presenter asks nothing, and so answers nothing, when it refuses the network.
        mLoading = SystemUtil.isCanRequest(this);
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNum(pageNum);
        pageInfo.setPageSize(99);
        mPresenter.queryMembers(mCloudId, pageInfo);
    }

    private void setMemberData() {
        List<CloudMember> data = new ArrayList<>();

        // The invite row is always added and always comes first.
        CloudMember addMember = new CloudMember();
        addMember.relation = ACTION_INVITATION;
        addMember.cloudNickName = "邀请成员";
        addMember.nickname = "邀请成员";
        data.add(addMember);

        FamilyCloud familyCloud = FamilyCommonUtil.getFamilyCloud();
        // A missing account becomes an empty string, so the owner comparison fails and the delete
        // row is left out.
        String owner = familyCloud != null && familyCloud.commonAccountInfo != null && familyCloud.commonAccountInfo.account != null ? familyCloud.commonAccountInfo.account : "";
        // 如果家庭群中不止群主一个群成员 且当前操作员为群主时才显示删除按键
        if (owner.equals(CloudSdkAccountManager.getUserInfo().getAccount()) && mMemberList.size() > 1) {
            CloudMember deleteMember = new CloudMember();
            deleteMember.relation = ACTION_DELETE;
            deleteMember.cloudNickName = "删除成员";
            deleteMember.nickname = "删除成员";
            data.add(deleteMember);
        }

        // 群主移动到第一个
        for (int i = 0; i < mMemberList.size(); i++) {
            if (mMemberList.get(i).relation == 0) { // 群主
                Collections.swap(mMemberList, i, 0);
                break;
            }
        }
        data.addAll(mMemberList);
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onUpRefresh() {
        // The refresh indicator is stopped after 300 with no data request.
        mPullRefreshLayout.stopRefresh(300);
    }

    @Override
    public void onDownRefresh() {
        mPullRefreshLayout.stopRefresh(300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    @Override
    public void requestMemberLimitSuccess(int maxQuantity) {
        // The limit is compared with the loaded member count, owner included. With a limit of 10,
        // 9 members lead on to the invitation query, while 10 members show the dialog.
        if (maxQuantity > mMemberList.size()) {
            mPresenter.queryWeChatInvitation(mCloudId);
        } else {
            // A single-button dialog with no listener, which only informs the user.
            new CloudSdkBaseDialog.Builder(getContext())
                    .setTitle("邀请失败")
                    .setMessage("当前家庭成员已满，暂时无法邀请")
                    .showLeft(false)
                    .setRight("好的，我知道了")
                    .setWidthScale(0.7f)
                    .create()
                    .show();
        }
    }

    @Override
    public void queryMembersSuccess(QueryCloudMemberRsp rsp) {
        // The work runs on the UI thread because it touches the adapter and the paging fields.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty page ends the run; any other page is shown at once and followed
                // by the next request.
                if (rsp.cloudMemberList != null && !rsp.cloudMemberList.isEmpty()) {
                    hideProgress();
                    mMemberList.addAll(rsp.cloudMemberList);
                    // Page 1 replaces the adapter contents and later pages are appended;
                    // setMemberData replaces this interim list at the end of the run.
                    if (mPageNum == 1) {
                        mAdapter.setData(rsp.cloudMemberList);
                    } else {
                        mAdapter.addData(rsp.cloudMemberList);
                    }
                    mAdapter.notifyDataSetChanged();
                    // The page number is increased before the call, so finishing page 1 requests
                    // page 2.
                    requestMembers(++mPageNum);
                } else {
                    // The guard is cleared and the final rebuild, with the action rows, is posted
                    // to the handler.
                    mLoading = false;
                    mHandler.obtainMessage(QUERY_MEMBER_SUCCESS).sendToTarget();
                }
            }
        });
    }

    @Override
    public void queryMembersFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failure drops every page loaded so far, so the next requestData starts over
                // from page 1.
                mLoading = false;
                mPageNum = 1;
                mMemberList.clear();
                mHandler.obtainMessage(QUERY_MEMBER_FAILED).sendToTarget();
            }
        });
    }

    @Override
    public void queryWeChatInvitationSuccess(WechatInvitationRsp rsp) {
        // The invitation response is posted, and doInvitation uses it in handleMessage.
        mHandler.obtainMessage(INVITATION_SUCCESS, rsp).sendToTarget();
    }

    @Override
    public void queryWeChatInvitationFailed() {
        mHandler.obtainMessage(INVITATION_FAILED).sendToTarget();
    }
}
