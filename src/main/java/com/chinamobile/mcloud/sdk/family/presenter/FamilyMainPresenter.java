/*
 * Drives the family cloud home screen. Each public method hands a request to a MainModel and turns
 * the asynchronous reply into calls on the IMainView passed to the constructor. Replies are parsed
 * into response objects where result code "0" means success. Any other code, a missing result or a
 * transport failure goes to the view's matching failure method. The benefit, invitation and
 * member-limit requests show the shared ProgressUtil spinner and dismiss it on every reply path.
 * queryFamilyCloud can also store the family list in FamilyCloudCache, and a not-member reply to
 * folder creation posts a RemoveFromFamilyEvent on the default EventBus.
 */
package com.chinamobile.mcloud.sdk.family.presenter;

import android.content.Context;

import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.createclouddoc.CreateCloudDocRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryavailablebenefit.QueryAvailableBenefitRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationRsp;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.ProgressUtil;
import com.chinamobile.mcloud.sdk.base.util.StringUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.common.event.RemoveFromFamilyEvent;
import com.chinamobile.mcloud.sdk.family.R;
import com.chinamobile.mcloud.sdk.family.cache.FamilyCloudCache;
import com.chinamobile.mcloud.sdk.family.model.MainModel;
import com.chinamobile.mcloud.sdk.family.util.CloudFamilyRequestManager;
import com.chinamobile.mcloud.sdk.family.view.IMainView;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * 家庭云主页Presenter
 */

public class FamilyMainPresenter {
    /**
     * Log tag, used only by requestMemberLimit's error path.
     */
    private static final String TAG = "FamilyMainPresenter";
    private Context mContext;
    /**
     * Receives every outcome; the reply handlers below call it directly from the model's
     * callbacks.
     */
    private IMainView mMainView;
    /**
     * Created in the constructor, so each presenter owns a separate model instance.
     */
    private MainModel mMainModel;

    public FamilyMainPresenter(Context mContext, IMainView mMainView) {
        this.mContext = mContext;
        this.mMainView = mMainView;
        mMainModel = new MainModel();
    }

    /**
     * Asks the model to create folder catalogNameStr under catalogaId in familyId, then maps the
     * reply's result code to a view message; only "0" reaches createCatalogExtSuccess with the
     * returned catalog info.
     */
    public void createCatalogExt(String familyId, String catalogaId, String catalogNameStr) {
        mMainModel.createCatalogExt(familyId, catalogaId, catalogNameStr, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // Transport failures show this literal text rather than a string resource.
                mMainView.createCatalogExtFail("创建失败，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as text and parses it with parseJsonObject, whereas the
                // other handlers pass the Response itself to parseObject.
                CreateCloudDocRsp rsp = JsonUtil.parseJsonObject(response.body().string(), CreateCloudDocRsp.class);
                // The code must be non-null here because the branches below call equals on it
                // directly; a null parse result, result or code all give the generic retry
                // message.
                if (rsp == null || rsp.result == null || rsp.result.getResultCode() == null) {
                    mMainView.createCatalogExtFail(mContext.getString(R.string.Create_failed_please_try_again_later));
                    return;
                }
                // Codes are compared as exact strings, so "1909011536" selects the catalog-level
                // tip while an unlisted code such as "1" falls through to the final generic
                // message.
                if (rsp.result.getResultCode().equals("0")) {
                    mMainView.createCatalogExtSuccess(rsp.getCatalogInfo());
                } else if (rsp.result.getResultCode().equals("1809012000")) {
                    //新建文件夹失败提示
                    mMainView.createCatalogExtFail(mContext.getString(R.string.cloud_sensitive_word_error_re_enter));
                    //弹出创建文件夹对话框
                    mMainView.reDisplayCreateNewFolderDialog();
                } else if (rsp.result.getResultCode().equals("1909011536")) {
                    mMainView.createCatalogExtFail(mContext.getString(R.string.catalog_level_max_tip));
                } else if (rsp.result.getResultCode().equals("1809011501")) {
                    //您不属于此群或此群已被删除
                    mMainView.createCatalogExtFail(mContext.getString(R.string.create_failed_not_member_family_cloud));
                    // Besides the message, this tells EventBus subscribers elsewhere that the user
                    // is no longer in this family.
                    EventBus.getDefault().post(new RemoveFromFamilyEvent());
                } else if (rsp.result.getResultCode().equals("1809011510")) {
                    //所属目录已删除
                    mMainView.createCatalogExtFail(mContext.getString(R.string.create_failed_catalog_has_been_delete));
                } else if (rsp.result.getResultCode().equals("1809012303")) {
                    mMainView.createCatalogExtFail(mContext.getString(R.string.create_failed_family_not_exists));
                } else {
                    mMainView.createCatalogExtFail(mContext.getString(R.string.Create_failed_please_try_again_later));
                }
            }
        });
    }

    /**
     * Fetches the available benefits for cloudId and hands the whole response to the view on code
     * "0".
     */
    public void queryBenefit(String cloudId) {
        // When isCanRequest is false nothing is sent, no spinner is shown and the view hears
        // nothing.
        if (!SystemUtil.isCanRequest(mContext)) {
            return;
        }
        ProgressUtil.getInstance().showProgress();
        mMainModel.queryBenefit(cloudId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure only dismisses the spinner; queryBenefitFailed is not called
                // on this path.
                e.printStackTrace();
                ProgressUtil.getInstance().dismissProgress();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ProgressUtil.getInstance().dismissProgress();
                QueryAvailableBenefitRsp rsp = JsonUtil.parseObject(response, QueryAvailableBenefitRsp.class);
                //判断后台返回结果
                if (rsp == null || rsp.result == null || !"0".equals(rsp.result.getResultCode())) {
                    mMainView.queryBenefitFailed();
                    return;
                }
                mMainView.queryBenefitSuccess(rsp);
            }
        });
    }

    /**
     * Fetches the page of members described by info. It is not gated by isCanRequest and shows no
     * spinner.
     */
    public void queryCloudMember(String cloudId, PageInfo info) {
        mMainModel.queryCloudMember(cloudId, info, new CloudFamilyRequestManager.OnQueryMemberListener() {
            @Override
            public void onFailed() {
                // This path hides the loading indicator as well, whereas the non-"0" branch in
                // onSuccess reports failure without calling hideLoading.
                mMainView.queryCloudMemberFail();
                mMainView.hideLoading();
            }

            @Override
            public void onSuccess(QueryCloudMemberRsp rsp) {
                if (rsp == null || rsp.result == null || !"0".equals(rsp.result.getResultCode())) {
                    mMainView.queryCloudMemberFail();
                    return;
                }
                mMainView.queryCloudMemberSuccess(rsp);
            }
        });
    }

    /**
     * Loads family cloud info for cloudId after showing the loading indicator. Every failure path
     * hides it again; the success path does not call hideLoading here.
     */
    public void queryFamilyCloud(String cloudId) {
        mMainView.showLoading();
        mMainModel.queryFamilyCloud(cloudId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mMainView.queryFamilyCloudFail();
                mMainView.hideLoading();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // parseObject reads the Response directly.
                QueryFamilyCloudRsp rsp = JsonUtil.parseObject(response, QueryFamilyCloudRsp.class);
                if (rsp == null || rsp.result == null) {
                    mMainView.queryFamilyCloudFail();
                    mMainView.hideLoading();
                    return;
                }
                // Only a response with result code "0" is cached.
                if (StringUtil.isEmpty(cloudId) && "0".equals(rsp.result.getResultCode())) {
                    /*
                    保存当前用户家庭云列表
                    */
                    FamilyCloudCache.setFamilyCloudList(rsp);
                }

                // The cache write above runs only when cloudId is empty and the code is "0", and
                // it happens before this callback. So FamilyCloudCache is already updated when
                // queryFamilyCloudSuccess runs. For example, cloudId "" with code "0" caches and
                // reports success, while a non-empty cloudId with code "0" reports success without
                // caching.
                if ("0".equals(rsp.result.getResultCode())) {
                    mMainView.queryFamilyCloudSuccess(rsp);
                } else {
                    mMainView.queryFamilyCloudFail();
                    mMainView.hideLoading();
                }
            }
        });
    }

    /**
     * Fetches WeChat invitation data for familyId behind the request gate and the spinner.
     */
    public void queryWeChatInvitation(String familyId) {
        if (!SystemUtil.isCanRequest(mContext)) {
            return;
        }
        ProgressUtil.getInstance().showProgress();
        mMainModel.queryWeChatInvitation(familyId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                ProgressUtil.getInstance().dismissProgress();
                mMainView.queryWeChatInvitationFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                ProgressUtil.getInstance().dismissProgress();
                WechatInvitationRsp rsp = JsonUtil.parseObject(response, WechatInvitationRsp.class);
                //判断后台返回结果
                if (rsp == null || rsp.result == null) {
                    // A null parse or missing result returns silently after the spinner is
                    // dismissed, with no view callback.
                    return;
                }
                if ("0".equals(rsp.result.getResultCode())) {
                    mMainView.queryWeChatInvitationSuccess(rsp);
                } else if ("1809012303".equals(rsp.result.getResultCode())) {
                    // The family-not-exists code is reported through createCatalogExtFail with its
                    // own string, not through queryWeChatInvitationFailed.
                    mMainView.createCatalogExtFail(mContext.getString(R.string.create_failed_family_not_exists));
                } else {
                    mMainView.queryWeChatInvitationFailed();
                }
            }
        });
    }

    /**
     * Reads the member limit from the benefit query. It is not gated by isCanRequest and uses a
     * CloudSdkCallback, whose onError passes the error code to the view and logs it.
     */
    public void requestMemberLimit(String familyId) {
        ProgressUtil.getInstance().showProgress();
        mMainModel.queryBenefit(familyId, new CloudSdkCallback<QueryAvailableBenefitRsp>(false) {
            @Override
            public void onError(String errorCode, String errorMessage, Response response) {
                ProgressUtil.getInstance().dismissProgress();
                mMainView.requestMemberLimitFailed(errorCode);
                Logger.e(TAG, errorCode);
            }

            @Override
            public void onSuccess(QueryAvailableBenefitRsp result, String msg, Response response) {
                ProgressUtil.getInstance().dismissProgress();
                String memberCount = null;
                // The limit is the R003 field of memberBenefitMap parsed as an int: "5" gives
                // requestMemberLimitSuccess(5). "five" throws NumberFormatException and, like a
                // null map or field, ends in the retry toast with no view callback.
                if (result.memberBenefitMap != null && result.memberBenefitMap.R003 != null) {
                    memberCount = result.memberBenefitMap.R003;
                    try {
                        int count = Integer.parseInt(memberCount);
                        mMainView.requestMemberLimitSuccess(count);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        showErrorToast("请求失败,请稍后重试");
                    }
                } else {
                    showErrorToast("请求失败,请稍后重试");
                }

            }
        });
    }
}
