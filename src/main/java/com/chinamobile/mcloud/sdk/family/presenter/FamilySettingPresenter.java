/*
 * Backs the family settings screen: delete, quit, hide-on-TV, member paging, WeChat invitation and
 * member-limit requests each go through a FamilySettingModel. Their replies are turned into calls
 * on the IFamilySettingView. Handlers treat result code "0" as success and any other code as
 * failure. In deleteFamily, hideFamilyOnTv and quitFamily, a reply that does not parse or lacks a
 * result is dropped with no view callback. Four of the six requests check SystemUtil.isCanRequest
 * before sending, and four show the shared ProgressUtil spinner, which their handlers dismiss on
 * every reply path.
 */
package com.chinamobile.mcloud.sdk.family.presenter;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletefamilycloud.DeleteFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.hidefamilycloudontv.HideFamilyCloudOnTVRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryavailablebenefit.QueryAvailableBenefitRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.quitfamilycloud.QuitFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.ProgressUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.family.model.FamilySettingModel;
import com.chinamobile.mcloud.sdk.family.util.CloudFamilyRequestManager;
import com.chinamobile.mcloud.sdk.family.view.IFamilySettingView;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

public class FamilySettingPresenter {
    private Context mContext;
    private IFamilySettingView mView;
    /**
     * Created in the constructor and used for every request this presenter sends.
     */
    private FamilySettingModel model;

    public FamilySettingPresenter(Context mContext, IFamilySettingView mView) {
        this.mContext = mContext;
        this.mView = mView;
        model = new FamilySettingModel();
    }

    /**
     * Deletes the family cloud cloudID. A request blocked by isCanRequest returns before the
     * spinner appears, and the view gets no callback.
     */
    public void deleteFamily(String cloudID) {
        if (!SystemUtil.isCanRequest(mContext)) {
            return;
        }
        ProgressUtil.getInstance().showProgress();
        model.deleteFamily(cloudID, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // A transport failure only dismisses the spinner; deleteFamilyFailed is not
                // reached on this path.
                ProgressUtil.getInstance().dismissProgress();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ProgressUtil.getInstance().dismissProgress();
                DeleteFamilyCloudRsp rsp = JsonUtil.parseObject(response, DeleteFamilyCloudRsp.class);
                //判断后台返回结果
                if (rsp == null || rsp.result == null) {
                    // An unparsable reply or missing result ends here silently; the spinner is
                    // already dismissed above.
                    return;
                }
                if ("0".equals(rsp.result.getResultCode())) {
                    mView.deleteFamilySuccess(rsp);
                } else {
                    mView.deleteFamilyFailed();
                }
            }
        });
    }

    /**
     * Sends switchState unchanged for familyId. There is no request gate and no spinner, and a
     * transport failure is only logged.
     */
    public void hideFamilyOnTv(String familyId, int switchState) {
        model.hideFamilyOnTv(familyId, switchState, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                HideFamilyCloudOnTVRsp rsp = JsonUtil.parseObject(response, HideFamilyCloudOnTVRsp.class);
                //判断后台返回结果
                if (rsp == null || rsp.result == null) {
                    // As in deleteFamily, a reply that does not parse or has no result gets no
                    // view callback.
                    return;
                }
                if ("0".equals(rsp.result.getResultCode())) {
                    mView.hideFamilyOnTvSuccess(rsp);
                } else {
                    mView.hideFamilyOnTvFailed();
                }
            }
        });
    }

    /**
     * Gated by isCanRequest but shows no spinner. A listener failure, a null reply and a non-"0"
     * code all end in queryMembersFailed.
     */
    public void queryMembers(String familyId, PageInfo info) {
        if (!SystemUtil.isCanRequest(mContext)) {
            return;
        }
        model.queryMembers(familyId, info, new CloudFamilyRequestManager.OnQueryMemberListener() {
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
     * Every failure, including a null parse and any non-"0" code, goes to
     * queryWeChatInvitationFailed; no code gets a separate message here.
     */
    public void queryWeChatInvitation(String familyId) {
        if (!SystemUtil.isCanRequest(mContext)) {
            return;
        }
        ProgressUtil.getInstance().showProgress();
        model.queryWeChatInvitation(familyId, new Callback() {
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
     * Follows the same gate, spinner and reply handling as deleteFamily, reporting through
     * quitFamilySuccess or quitFamilyFailed.
     */
    public void quitFamily(String familyId) {
        if (!SystemUtil.isCanRequest(mContext)) {
            return;
        }
        ProgressUtil.getInstance().showProgress();
        model.quitFamily(familyId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                ProgressUtil.getInstance().dismissProgress();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ProgressUtil.getInstance().dismissProgress();
                QuitFamilyCloudRsp rsp = JsonUtil.parseObject(response, QuitFamilyCloudRsp.class);
                //判断后台返回结果
                if (rsp == null || rsp.result == null) {
                    return;
                }
                if ("0".equals(rsp.result.getResultCode())) {
                    mView.quitFamilySuccess(rsp);
                } else {
                    mView.quitFamilyFailed();
                }
            }
        });
    }

    /**
     * Reads the member limit without the isCanRequest gate. The R003 field of memberBenefitMap is
     * parsed as an int: "8" gives requestMemberLimitSuccess(8). A non-numeric value, a null map or
     * a null field ends in the retry toast instead.
     */
    public void requestMemberLimit(String familyId) {
        ProgressUtil.getInstance().showProgress();
        model.requestBenefit(familyId, new CloudSdkCallback<QueryAvailableBenefitRsp>() {
            @Override
            public void onSuccess(QueryAvailableBenefitRsp result, String msg, Response response) {
                ProgressUtil.getInstance().dismissProgress();
                String memberCount = null;
                if (result.memberBenefitMap != null && result.memberBenefitMap.R003 != null) {
                    memberCount = result.memberBenefitMap.R003;
                    try {
                        int count = Integer.parseInt(memberCount);
                        mView.requestMemberLimitSuccess(count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        showErrorToast("请求失败,请稍后重试");
                    }
                } else {
                    showErrorToast("请求失败,请稍后重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Response response) {
                // The error path only dismisses the spinner; the view is not told that the request
                // failed.
                ProgressUtil.getInstance().dismissProgress();
            }
        });
    }
}
