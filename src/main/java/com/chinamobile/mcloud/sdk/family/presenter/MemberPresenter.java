/*
 * Serves the family member screen with three requests: paged member queries, WeChat invitation
 * data and the member limit. Each is sent through a MemberModel, with results delivered to the
 * IMemberView. The member and invitation queries are skipped when SystemUtil.isCanRequest is
 * false. For those two queries, result code "0" is the only success, and any other code, a null
 * reply or a failed call goes to the view's failure method. The invitation and limit requests show
 * the shared ProgressUtil spinner and dismiss it on every reply path.
 */
package com.chinamobile.mcloud.sdk.family.presenter;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryavailablebenefit.QueryAvailableBenefitRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.ProgressUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.family.model.MemberModel;
import com.chinamobile.mcloud.sdk.family.util.CloudFamilyRequestManager;
import com.chinamobile.mcloud.sdk.family.view.IMemberView;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

/**
 * 家庭成员Presenter
 */

public class MemberPresenter {
    private Context mContext;
    private IMemberView mView;
    /**
     * Created in the constructor, so each presenter owns its own model.
     */
    private MemberModel mModel;

    public MemberPresenter(Context mContext, IMemberView mView) {
        this.mContext = mContext;
        this.mView = mView;
        mModel = new MemberModel();
    }

    /**
     * Fetches the member page described by info with no spinner. A listener failure and a bad or
     * non-"0" reply both end in queryMembersFailed.
     */
    public void queryMembers(String familyId, PageInfo info) {
        if (!SystemUtil.isCanRequest(mContext)) {
            return;
        }
        mModel.queryMembers(familyId, info, new CloudFamilyRequestManager.OnQueryMemberListener() {
            @Override
            public void onFailed() {
                mView.queryMembersFailed();
            }

            @Override
            public void onSuccess(QueryCloudMemberRsp rsp) {
                if (rsp == null || rsp.result == null || !"0".equals(rsp.result.getResultCode())) {
                    mView.queryMembersFailed();
                    return;
                }
                mView.queryMembersSuccess(rsp);
            }
        });
    }

    /**
     * A blocked request returns before the spinner is shown. After sending, each reply path
     * dismisses the spinner before calling the view.
     */
    public void queryWeChatInvitation(String familyId) {
        if (!SystemUtil.isCanRequest(mContext)) {
            return;
        }
        ProgressUtil.getInstance().showProgress();
        mModel.queryWeChatInvitation(familyId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                ProgressUtil.getInstance().dismissProgress();
                mView.queryWeChatInvitationFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ProgressUtil.getInstance().dismissProgress();
                WechatInvitationRsp rsp = JsonUtil.parseObject(response, WechatInvitationRsp.class);
                //判断后台返回结果
                if (rsp == null || rsp.result == null || !"0".equals(rsp.result.getResultCode())) {
                    mView.queryWeChatInvitationFailed();
                    return;
                }
                mView.queryWeChatInvitationSuccess(rsp);
            }
        });
    }

    /**
     * Not gated by isCanRequest. The limit comes from the R003 field of memberBenefitMap.
     */
    public void requestMemberLimit(String familyId) {
        ProgressUtil.getInstance().showProgress();
        mModel.requestBenefit(familyId, new CloudSdkCallback<QueryAvailableBenefitRsp>(){
            @Override
            public void onSuccess(QueryAvailableBenefitRsp result, String msg, Response response) {
                ProgressUtil.getInstance().dismissProgress();
                String memberCount = null;
                if (result.memberBenefitMap != null && result.memberBenefitMap.R003 != null) {
                    memberCount = result.memberBenefitMap.R003;
                    // Integer.parseInt turns "3" into 3 for requestMemberLimitSuccess. A
                    // non-numeric value such as "3a" throws and shows the retry toast instead.
                    try {
                        int count = Integer.parseInt(memberCount);
                        mView.requestMemberLimitSuccess(count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        showErrorToast("请求失败,请稍后重试");
                    }
                }else {
                    showErrorToast("请求失败,请稍后重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Response response) {
                // Only hides the spinner; requestMemberLimitSuccess is not called and no failure
                // is reported to the view.
                ProgressUtil.getInstance().dismissProgress();
            }
        });
    }
}
