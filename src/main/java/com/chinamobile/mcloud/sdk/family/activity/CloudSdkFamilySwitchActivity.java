/*
 * A screen that lists the user's families, split into those the current account created and those
 * it joined, and returns the tapped family as the new current one. Presenter callbacks do no UI
 * work; each one posts a message to mHandler, and handleMessage acts on it. Inviting runs as a
 * chain: fetch the member limit, count members using a page as large as that limit, and only if
 * the count is below the limit fetch a WeChat invitation and open the share-invite screen with its
 * QR link. Every failed step shows the same network error toast.
 */
package com.chinamobile.mcloud.sdk.family.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationRsp;
import com.chinamobile.mcloud.sdk.base.util.ActivityUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.widget.CloudSdkTitleBar;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.adapter.FamilyMeCreateAdapter;
import com.chinamobile.mcloud.sdk.family.adapter.FamilyMeJoinAdapter;
import com.chinamobile.mcloud.sdk.family.presenter.SwitchFamilyPresenter;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;
import com.chinamobile.mcloud.sdk.family.view.ISwitchFamilyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 切换家庭：列出我创建的和我加入的家庭，点选一个后把它的cloudID和action 3（切换）带回；
 * 可为当前家庭邀请成员（成员数达到上限时提示已满），或去创建家庭。
 */
@Route(path = "/mcsFamily/cloudSdk/CloudSdkFamilySwitchActivity")
public class CloudSdkFamilySwitchActivity extends FamilyBaseActivity implements ISwitchFamilyView {
    /**
     * Message codes shared by the view callbacks and handleMessage. All three failure callbacks
     * use MSG_FAILED.
     */
    private static final int MSG_FAMILY_LIST = 1;
    private static final int MSG_MEMBER_LIMIT = 2;
    private static final int MSG_MEMBER_COUNT = 3;
    private static final int MSG_INVITATION = 4;
    private static final int MSG_FAILED = 5;

    private SwitchFamilyPresenter mPresenter;
    private FamilyMeCreateAdapter mCreateAdapter;
    private FamilyMeJoinAdapter mJoinAdapter;
    /**
     * The current family's cloud ID from the intent. Both adapters receive it, and invite does
     * nothing when it is empty.
     */
    private String mCloudId;
    /**
     * Set on MSG_MEMBER_LIMIT before the member query and compared with the member count
     * afterwards.
     */
    private int mMemberLimit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_sdk_family_switch_activity);
        CloudSdkTitleBar titleBar = findViewById(R.id.titleBar);
        SystemUtil.resizeTitleBar(titleBar);
        titleBar.setTitle("切换家庭");
        titleBar.setBackClickListener(v -> finish());
        mCloudId = getIntent().getStringExtra("cloudID");
        mCreateAdapter = new FamilyMeCreateAdapter();
        mJoinAdapter = new FamilyMeJoinAdapter();
        mCreateAdapter.setCloudId(mCloudId);
        mJoinAdapter.setCloudId(mCloudId);
        mCreateAdapter.setOnItemClickListener((view, position) -> switchTo(mCreateAdapter.getItem(position)));
        mJoinAdapter.setOnItemClickListener((view, position) -> switchTo(mJoinAdapter.getItem(position)));
        initList(R.id.rvMeCreate, mCreateAdapter);
        initList(R.id.rvMeJoin, mJoinAdapter);
        setOnNoDoubleClickListener(R.id.tvInvite, R.id.tvCreateFamily);
        initDefaultProgress();
        mPresenter = new SwitchFamilyPresenter(this, this);
        // Results come back through familyListSuccess or familyListFailed.
        mPresenter.requestFamilyList(new PageInfo(99, 1));
    }

    private void initList(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = findViewById(id);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    @Override
    public void onClickNoDouble(android.view.View v) {
        super.onClickNoDouble(v);
        if (v.getId() == R.id.tvInvite) {
            if (!TextUtils.isEmpty(mCloudId)) {
                mPresenter.requestMemberLimit(mCloudId);
            }
        } else if (v.getId() == R.id.tvCreateFamily) {
            startActivity(new Intent(this, CloudSdkFamilyCreateStartActivity.class));
        }
    }

    /**
     * Stores the family as the current one in FamilyCommonUtil before returning, so the caller and
     * later screens see the switch. Action 3 in the result marks it as a switch.
     */
    private void switchTo(FamilyCloud familyCloud) {
        FamilyCommonUtil.setFamilyCloud(familyCloud);
        Intent intent = new Intent();
        intent.putExtra("cloudID", familyCloud.cloudID);
        intent.putExtra("action", 3);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_FAMILY_LIST:
                showFamilies((QueryFamilyCloudRsp) msg.obj);
                break;
            case MSG_MEMBER_LIMIT:
                mMemberLimit = msg.arg1;
                // Queries members using a page as large as the limit, so a full family fits in one
                // page.
                mPresenter.queryCloudMember(mCloudId, new PageInfo(mMemberLimit, 1));
                break;
            case MSG_MEMBER_COUNT:
                QueryCloudMemberRsp rsp = (QueryCloudMemberRsp) msg.obj;
                // The size of the member list is the fallback count, and a non-empty totalCount
                // overrides it. Example: limit 10 and totalCount "10" give a count of 10, which is
                // not below 10, so the toast saying the family is full is shown.
                int count = rsp.cloudMemberList == null ? 0 : rsp.cloudMemberList.size();
                if (!TextUtils.isEmpty(rsp.totalCount)) {
                    count = Integer.parseInt(rsp.totalCount);
                }
                if (count < mMemberLimit) {
                    mPresenter.queryWeChatInvitation(mCloudId);
                } else {
                    showToast("当前家庭成员已满，暂时无法邀请");
                }
                break;
            case MSG_INVITATION:
                WechatInvitationRsp invitation = (WechatInvitationRsp) msg.obj;
                Map<String, Object> params = new HashMap<>();
                params.put("INTENT_CLOUD_TYPE", 2);
                params.put("title", currentName());
                // The QR link is the invitation URL with the code appended as the invitationCode
                // query parameter.
                params.put("qrCodeUrl", invitation.invitationURL + "?invitationCode=" + invitation.invitationCode);
                params.put("invitationCode", invitation.invitationCode);
                ActivityUtil.startActivity("/mcsCommunity/cloudSdk/CloudSdkShareGroupInviteActivity", params);
                break;
            case MSG_FAILED:
                showToast(getString(R.string.fasdk_tips_network_error));
                break;
            default:
                break;
        }
    }

    /**
     * Falls back to a fixed family-album title when no current family is stored.
     */
    private String currentName() {
        FamilyCloud familyCloud = FamilyCommonUtil.getFamilyCloud();
        return familyCloud != null ? familyCloud.cloudName : "家庭相册";
    }

    /**
     * A family counts as created when its owner account equals the current account. A family with
     * no owner info goes into the joined list.
     */
    private void showFamilies(QueryFamilyCloudRsp rsp) {
        String me = FamilyCommonUtil.getCommonAccountInfo().account;
        List<FamilyCloud> created = new ArrayList<>();
        List<FamilyCloud> joined = new ArrayList<>();
        if (rsp.familyCloudList != null) {
            for (FamilyCloud familyCloud : rsp.familyCloudList) {
                boolean mine = familyCloud.commonAccountInfo != null && me.equals(familyCloud.commonAccountInfo.account);
                (mine ? created : joined).add(familyCloud);
            }
        }
        // Both lists are replaced and refreshed together after each response.
        mCreateAdapter.setData(created);
        mJoinAdapter.setData(joined);
        mCreateAdapter.notifyDataSetChanged();
        mJoinAdapter.notifyDataSetChanged();
    }

    @Override
    public void familyListSuccess(QueryFamilyCloudRsp rsp) {
        mHandler.obtainMessage(MSG_FAMILY_LIST, rsp).sendToTarget();
    }

    @Override
    public void familyListFailed() {
        mHandler.obtainMessage(MSG_FAILED).sendToTarget();
    }

    @Override
    public void queryMemberSuccess(QueryCloudMemberRsp rsp) {
        mHandler.obtainMessage(MSG_MEMBER_COUNT, rsp).sendToTarget();
    }

    @Override
    public void queryMemberFailed() {
        mHandler.obtainMessage(MSG_FAILED).sendToTarget();
    }

    @Override
    public void queryWeChatInvitationSuccess(WechatInvitationRsp rsp) {
        mHandler.obtainMessage(MSG_INVITATION, rsp).sendToTarget();
    }

    @Override
    public void queryWeChatInvitationFailed() {
        mHandler.obtainMessage(MSG_FAILED).sendToTarget();
    }

    @Override
    public void requestMemberLimitSuccess(int memberLimit) {
        // The limit travels in arg1, so no object is needed.
        mHandler.obtainMessage(MSG_MEMBER_LIMIT, memberLimit, 0).sendToTarget();
    }
}
