/*
 * Presenter for the switch-family screen: each public method sends a request through a
 * SwitchFamilyModel and turns the reply into a success or failure call on the ISwitchFamilyView. A
 * reply counts as a success only when it parsed, carries a result, and its result code is "0".
 * Three of the four methods first ask SystemUtil.isCanRequest and return quietly when it refuses,
 * so the view gets no callback in that case. Family-list pages are also merged into
 * FamilyCloudCache: page 1 replaces the cache and later pages append to it, so pages are expected
 * to arrive in order.
 */
package com.chinamobile.mcloud.sdk.family.presenter;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloudBenefit;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.Result;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryavailablebenefit.QueryAvailableBenefitRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.ProgressUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.family.cache.FamilyCloudCache;
import com.chinamobile.mcloud.sdk.family.model.SwitchFamilyModel;
import com.chinamobile.mcloud.sdk.family.util.CloudFamilyRequestManager;
import com.chinamobile.mcloud.sdk.family.view.ISwitchFamilyView;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SwitchFamilyPresenter {

    private SwitchFamilyModel mModel;
    /**
     * Only used to ask SystemUtil.isCanRequest whether a request may be sent.
     */
    private Context mContext;
    private ISwitchFamilyView mView;

    /**
     * The model is created here and never replaced, so one presenter always talks to the same
     * model instance.
     */
    public SwitchFamilyPresenter(Context context, ISwitchFamilyView view) {
        mContext = context;
        mView = view;
        mModel = new SwitchFamilyModel();
    }

    /**
     * Fetches one page of members for the given family cloud; unlike the other requests, it shows
     * no progress indicator.
     */
    public void queryCloudMember(String cloudID, PageInfo pageInfo) {
        if (!SystemUtil.isCanRequest(mContext)) {
            return;
        }
        mModel.queryCloudMember(cloudID, pageInfo, new CloudFamilyRequestManager.OnQueryMemberListener() {
            @Override
            public void onFailed() {
                // 获取家庭云成员失败
                mView.queryMemberFailed();
            }

            @Override
            public void onSuccess(QueryCloudMemberRsp data) {
                // A null body, a missing result, or any code other than "0" goes to the same
                // queryMemberFailed as a transport error; for example, resultCode "1" counts as a
                // failure.
                if (data == null || data.result == null || !"0".equals(data.result.getResultCode())) {
                    // 获取家庭云成员失败
                    mView.queryMemberFailed();
                } else {
                    // 获取家庭云成员成功
                    mView.queryMemberSuccess(data);
                }
            }
        });
    }

    public void queryWeChatInvitation(String cloudID) {
        if (!SystemUtil.isCanRequest(mContext)) {
            return;
        }
        // Shown before the request and dismissed first thing in both callbacks, so it closes
        // whether the call fails or a response arrives.
        ProgressUtil.getInstance().showProgress();
        mModel.queryWeChatInvitation(cloudID, new Callback() {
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
                // The same three checks as the member query decide success; anything short of code
                // "0" reports queryWeChatInvitationFailed.
                if (rsp == null || rsp.result == null || !"0".equals(rsp.result.getResultCode())) {
                    // 请求微信邀请信息失败
                    mView.queryWeChatInvitationFailed();
                } else {
                    // 请求微信邀请信息成功
                    mView.queryWeChatInvitationSuccess(rsp);
                }
            }
        });
    }

    /**
     * pageInfo is final because the response callback reads its page number to choose between
     * replacing and appending to the cache.
     */
    public void requestFamilyList(final PageInfo pageInfo) {
        if (!SystemUtil.isCanRequest(mContext)) {
            return;
        }
        ProgressUtil.getInstance().showProgress();

        mModel.requestFamilyList(pageInfo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                ProgressUtil.getInstance().dismissProgress();
                mView.familyListFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ProgressUtil.getInstance().dismissProgress();
                QueryFamilyCloudRsp queryFamilyCloudRsp = JsonUtil.parseObject(response, QueryFamilyCloudRsp.class);
                if (queryFamilyCloudRsp == null || queryFamilyCloudRsp.result == null) {
                    // 无有效响应时不通知界面
                } else {
                    if ("0".equals(queryFamilyCloudRsp.result.getResultCode())) {
                        // 查询家庭云列表成功
                        if (pageInfo.getPageNum() == 1) {
                            // Page 1 replaces whatever was cached, so a refresh drops any later
                            // pages loaded before.
                            FamilyCloudCache.setFamilyCloudList(queryFamilyCloudRsp);
                        } else {
                            // 后续页追加到缓存
                            QueryFamilyCloudRsp cloudRspOld = FamilyCloudCache.getQueryFamilyCloudRsp();
                            // Later pages are appended onto the cached response object itself; for
                            // example, 20 cached clouds plus a 20-item page 2 leave 40 in the
                            // cache.
                            if (cloudRspOld != null) {
                                // A cached response may lack a list, so one is created to give
                                // addAll a target.
                                if(cloudRspOld.familyCloudList == null){
                                    cloudRspOld.familyCloudList = new ArrayList<>();
                                }
                                // A page whose list is null adds nothing but still re-stores the
                                // cached response.
                                if(queryFamilyCloudRsp.familyCloudList != null){
                                    cloudRspOld.familyCloudList.addAll(queryFamilyCloudRsp.familyCloudList);
                                }
                                FamilyCloudCache.setFamilyCloudList(cloudRspOld);
                            } else {
                                // 本地没有缓存
                                FamilyCloudCache.setFamilyCloudList(queryFamilyCloudRsp);
                            }
                        }
                        // The view receives only this page's response; the merged list lives in
                        // FamilyCloudCache.
                        mView.familyListSuccess(queryFamilyCloudRsp);
                    } else {
                        // 查询家庭云列表失败
                        mView.familyListFailed();
                    }
                }
            }
        });
    }

    /**
     * Reads the member limit of a family cloud from its available benefits; this method runs
     * without the isCanRequest check.
     */
    public void requestMemberLimit(String cloudId) {
        ProgressUtil.getInstance().showProgress();

        mModel.requestBenefit(cloudId, new CloudSdkCallback<QueryAvailableBenefitRsp>() {
            @Override
            public void onSuccess(QueryAvailableBenefitRsp rsp, String header, Response response) {
                ProgressUtil.getInstance().dismissProgress();
                FamilyCloudBenefit memberBenefitMap = rsp.memberBenefitMap;
                if (memberBenefitMap != null) {
                    // The R003 benefit value is parsed as a decimal int and passed on as the
                    // limit; for example, "8" becomes 8.
                    String R003 = memberBenefitMap.R003;
                    if (R003 != null) {
                        try {
                            int limit = Integer.parseInt(R003);
                            mView.requestMemberLimitSuccess(limit);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            // A value such as "8.5" throws NumberFormatException and ends in the
                            // same error toast as a missing value or missing map.
                            showErrorToast("请求失败,请稍后重试");
                        }
                    } else {
                        showErrorToast("请求失败,请稍后重试");
                    }
                } else {
                    showErrorToast("请求失败,请稍后重试");
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Response response) {
                // Only the progress indicator is closed here; the view is not notified of the
                // error.
                ProgressUtil.getInstance().dismissProgress();
            }
        });
    }
}
