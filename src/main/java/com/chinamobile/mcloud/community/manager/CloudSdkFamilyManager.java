/*
 * Lazily created singleton wrapping the family cloud HTTP endpoints. Each public call first checks
 * that the SDK is initialized and logged in, then builds a request carrying the current user's
 * account. The request is serialized to JSON and sent with an ID header through the shared network
 * client. A parsed result code of "0" goes to onSuccess; a transport error, an unparsable body or
 * any other code goes to onFailed. queryFamilyCloudWithoutUI chains on getFamilyList to build a
 * card title and description.
 */
package com.chinamobile.mcloud.community.manager;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.config.PSBOUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecloudmember.DeleteCloudMemberReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecloudmember.DeleteCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkEncryptRequest;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 家庭云（家庭相册）的无界面接口：家庭列表、成员、邀请、动态
 */
public class CloudSdkFamilyManager {
    private static final String TAG = "CloudSdkFamilyManager";
    private static CloudSdkFamilyManager instance;

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized CloudSdkFamilyManager getInstance() {
        if (instance == null) {
            instance = new CloudSdkFamilyManager();
        }
        return instance;
    }

    /**
     * Read fresh on every request, so a change of logged-in user applies to the next call. The
     * account type is always the phone-number constant.
     */
    private CommonAccountInfo getCommonAccountInfo() {
        CommonAccountInfo info = new CommonAccountInfo();
        info.account = CloudSdkAccountManager.getUserInfo().getAccount();
        info.accountType = CommonAccountInfo.DEFAULT_PHONE_NUMBER;
        return info;
    }

    /**
     * Built from the current account and token for each request.
     */
    private Map<String, String> getHeader() {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        return NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
    }

    private boolean isReady() {
        return McsCloudSDK.getInstance().checkSdkInitializedAndLogin();
    }

    /**
     * 家庭列表
     *
     * @param cloudId 指定家庭时只查该家庭，可为空
     */
    public void getFamilyList(String cloudId, PageInfo pageInfo, FamilyListCallback callback) {
        // Only this method reports a not-ready SDK to its callback. The member, delete and
        // invitation calls return without calling back.
        if (!isReady()) {
            if (callback != null) callback.onFailed();
            return;
        }
        QueryFamilyCloudReq req = new QueryFamilyCloudReq();
        req.commonAccountInfo = getCommonAccountInfo();
        req.pageInfo = pageInfo;
        req.CloudID = cloudId;
        CloudSdkBaseNetWork.getInstance().requestJson("", CloudSdkEncryptRequest.getQueryFamilyCloudUrl(), JsonUtil.object2JsonString(req), getHeader(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e(TAG, "getFamilyList: " + e.getMessage());
                if (callback != null) callback.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                QueryFamilyCloudRsp rsp = JsonUtil.parseObject(response, QueryFamilyCloudRsp.class);
                if (callback == null) return;
                // A null response, a null result or any code other than "0" all count as failure.
                if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode())) {
                    callback.onSuccess(rsp);
                } else {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * 家庭成员列表
     */
    public void getFamilyMemberList(String familyId, PageInfo pageInfo, MemberCallback callback) {
        // Returns silently when not ready, so the callback is never invoked.
        if (!isReady()) {
            return;
        }
        QueryCloudMemberReq req = new QueryCloudMemberReq();
        req.commonAccountInfo = getCommonAccountInfo();
        req.cloudID = familyId;
        req.filter = 0;
        req.pageInfo = pageInfo;
        CloudSdkBaseNetWork.getInstance().requestJson("", CloudSdkEncryptRequest.getQueryCloudMemberUrl(), JsonUtil.object2JsonString(req), getHeader(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                QueryCloudMemberRsp rsp = JsonUtil.parseObject(response, QueryCloudMemberRsp.class);
                if (callback == null) return;
                if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode())) {
                    callback.onSuccess(rsp);
                } else {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * 移除家庭成员
     */
    public void deleteFamilyMember(String familyId, List<CommonAccountInfo> list, DeleteMemberCallback callback) {
        if (!isReady()) {
            return;
        }
        DeleteCloudMemberReq req = new DeleteCloudMemberReq();
        req.commonAccountInfo = getCommonAccountInfo();
        req.cloudID = familyId;
        req.memberAccountInfo = list;
        // Unlike the two queries, this URL is built by concatenating the PSBO base and path
        // constants.
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + PSBOUrlConfig.DELETE_CLOUD_MEMBER;
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req), getHeader(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                DeleteCloudMemberRsp rsp = JsonUtil.parseObject(response, DeleteCloudMemberRsp.class);
                if (callback == null) return;
                if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode())) {
                    callback.onSuccess();
                } else {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * 生成邀请链接
     */
    public void invitationFamilyMember(String familyId, InvitationMemberCallback callback) {
        if (!isReady()) {
            return;
        }
        WechatInvitationReq req = new WechatInvitationReq();
        req.commonAccountInfo = getCommonAccountInfo();
        req.cloudID = familyId;
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + PSBOUrlConfig.WECHAT_INVITATION;
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req), getHeader(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) callback.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                WechatInvitationRsp rsp = JsonUtil.parseObject(response, WechatInvitationRsp.class);
                if (callback == null) return;
                if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode())) {
                    // The link handed back is invitationURL followed by "?invitationCode=" and the
                    // code. For example, URL U and code C give "U?invitationCode=C".
                    callback.onSuccess(rsp.invitationURL + "?invitationCode=" + rsp.invitationCode);
                } else {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * 家庭云动态摘要：标题为第一个家庭的名称，描述为家庭个数
     */
    public void queryFamilyCloudWithoutUI(CloudSdkCardManager.CloudSdkCardDynamicCallback callback) {
        // Both page arguments are 1. Only the first family's name is used, while the count comes
        // from totalCount in the response rather than from the list size.
        PageInfo pageInfo = new PageInfo(1, 1);
        getFamilyList(null, pageInfo, new FamilyListCallback() {
            @Override
            public void onSuccess(QueryFamilyCloudRsp data) {
                if (callback == null) return;
                // Example: totalCount 3 with a first family named Home yields ("Home", "共3个家庭").
                // An empty or missing list yields ("家庭云", "暂无家庭").
                if (data.familyCloudList == null || data.familyCloudList.isEmpty()) {
                    callback.onDynamicResult("家庭云", "暂无家庭");
                } else {
                    callback.onDynamicResult(data.familyCloudList.get(0).cloudName, String.format("共%1$s个家庭", data.totalCount));
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) callback.onDynamicResult("家庭云", "");
            }
        });
    }

    /**
     * Each request ends in one call, either onSuccess or onFailed, unless its callback is null or
     * the readiness check stops it first.
     */
    public interface FamilyListCallback {
        void onSuccess(QueryFamilyCloudRsp data);

        void onFailed();
    }

    public interface MemberCallback {
        void onSuccess(QueryCloudMemberRsp data);

        void onFailed();
    }

    public interface DeleteMemberCallback {
        void onSuccess();

        void onFailed();
    }

    public interface InvitationMemberCallback {
        void onSuccess(String invitationUrl);

        void onFailed();
    }
}
