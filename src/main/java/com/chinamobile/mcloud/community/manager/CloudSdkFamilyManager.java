package com.chinamobile.mcloud.community.manager;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.DynamicInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecloudmember.DeleteCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryavailablebenefit.QueryAvailableBenefitRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember.QueryCloudMemberRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querydynamicinfolist.QueryDynamicInfoListReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querydynamicinfolist.QueryDynamicInfoListRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.wechatinvitation.WechatInvitationRsp;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkEncryptRequest;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.family.model.DeleteMemberModel;
import com.chinamobile.mcloud.sdk.family.model.MainModel;
import com.chinamobile.mcloud.sdk.family.util.CloudFamilyRequestManager;
import com.chinamobile.mcloud.sdk.family.util.FamilyCommonUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 家庭云对外接口（无界面）：家庭列表、成员列表、邀请成员、删除成员、家庭动态。
 */
public class CloudSdkFamilyManager {

    private MainModel mMainModel = new MainModel();
    private DeleteMemberModel mDeleteMemberModel = new DeleteMemberModel();

    private static class Holder {
        private static final CloudSdkFamilyManager INSTANCE = new CloudSdkFamilyManager();
    }

    public static CloudSdkFamilyManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 查询家庭云列表，cloudId为空时查询全部
     */
    public void getFamilyList(String cloudId, PageInfo pageInfo, FamilyListCallback callback) {
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            callback.onFailed();
            return;
        }
        mMainModel.queryFamilyCloud(cloudId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                QueryFamilyCloudRsp rsp = JsonUtil.parseObject(response, QueryFamilyCloudRsp.class);
                if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode())) {
                    callback.onSuccess(rsp);
                } else {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * 查询家庭成员
     */
    public void getFamilyMemberList(String familyId, PageInfo pageInfo, MemberCallback callback) {
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            callback.onFailed();
            return;
        }
        CloudFamilyRequestManager.getInstance().queryMembers(familyId, pageInfo, new CloudFamilyRequestManager.OnQueryMemberListener() {
            @Override
            public void onSuccess(QueryCloudMemberRsp rsp) {
                if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode())) {
                    callback.onSuccess(rsp);
                } else {
                    callback.onFailed();
                }
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        });
    }

    /**
     * 邀请家庭成员：成员数达到权益上限（R003）时不邀请，回调onMemberFull
     */
    public void invitationFamilyMember(String familyId, InvitationMemberCallback callback) {
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            callback.onFailed();
            return;
        }
        mMainModel.queryBenefit(familyId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                QueryAvailableBenefitRsp benefit = JsonUtil.parseObject(response, QueryAvailableBenefitRsp.class);
                if (benefit == null || benefit.result == null || !"0".equals(benefit.result.getResultCode())
                        || benefit.memberBenefitMap == null || benefit.memberBenefitMap.R003 == null) {
                    callback.onFailed();
                    return;
                }
                FamilyCommonUtil.setBenefit(benefit);
                int limit;
                try {
                    limit = Integer.parseInt(benefit.memberBenefitMap.R003);
                } catch (NumberFormatException e) {
                    callback.onFailed();
                    return;
                }
                getFamilyMemberList(familyId, new PageInfo(limit, 1), new MemberCallback() {
                    @Override
                    public void onSuccess(QueryCloudMemberRsp data) {
                        int count = data.cloudMemberList == null ? 0 : data.cloudMemberList.size();
                        if (data.totalCount != null && !data.totalCount.isEmpty()) {
                            count = Integer.parseInt(data.totalCount);
                        }
                        if (count >= limit) {
                            callback.onMemberFull(limit);
                        } else {
                            queryInvitation(familyId, callback);
                        }
                    }

                    @Override
                    public void onFailed() {
                        callback.onFailed();
                    }
                });
            }
        });
    }

    private void queryInvitation(String familyId, InvitationMemberCallback callback) {
        mMainModel.queryWeChatInvitation(familyId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                WechatInvitationRsp rsp = JsonUtil.parseObject(response, WechatInvitationRsp.class);
                if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode())) {
                    callback.onSuccess(rsp.invitationURL + "?invitationCode=" + rsp.invitationCode, rsp.invitationCode);
                } else {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * 删除家庭成员
     */
    public void deleteFamilyMember(String familyId, List<CommonAccountInfo> list, DeleteMemberCallback callback) {
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            callback.onFailed();
            return;
        }
        mDeleteMemberModel.deleteMember(familyId, list, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                DeleteCloudMemberRsp rsp = JsonUtil.parseObject(response, DeleteCloudMemberRsp.class);
                if (rsp != null && rsp.result != null && "0".equals(rsp.result.getResultCode())) {
                    callback.onSuccess();
                } else {
                    callback.onFailed();
                }
            }
        });
    }

    /**
     * 家庭云卡片：标题为家庭个数，描述为最新家庭动态；出错时标题为"not init"或"failed"
     */
    public void queryFamilyCloudWithoutUI(CloudSdkCardManager.CloudSdkCardDynamicCallback cardCallback) {
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            if (cardCallback != null) {
                cardCallback.onDynamicResult("not init", "");
            }
            return;
        }
        getFamilyList(null, new PageInfo(1, 1), new FamilyListCallback() {
            @Override
            public void onSuccess(QueryFamilyCloudRsp data) {
                int count = Math.max(data.totalCount, 0);
                String title = String.format("家庭：%1$s个", count);
                if (count <= 0) {
                    if (cardCallback != null) {
                        cardCallback.onDynamicResult(title, "创建家庭云后轻松共享各类文件");
                    }
                    return;
                }
                queryFamilyDynamic(title, cardCallback);
            }

            @Override
            public void onFailed() {
                if (cardCallback != null) {
                    cardCallback.onDynamicResult("failed", "");
                }
            }
        });
    }

    private void queryFamilyDynamic(String title, CloudSdkCardManager.CloudSdkCardDynamicCallback cardCallback) {
        QueryDynamicInfoListReq req = new QueryDynamicInfoListReq();
        req.commonAccountInfo = FamilyCommonUtil.getCommonAccountInfo();
        req.sort = 2;
        req.pageInfo = new PageInfo(1, 1);
        String url = CloudSdkEncryptRequest.getQueryFamilyDynamic();
        CloudSdkBaseNetWork.getInstance().requestJson("", url, JsonUtil.object2JsonString(req),
                FamilyCommonUtil.getPostHeaders(), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (cardCallback != null) {
                            cardCallback.onDynamicResult("failed", "");
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        QueryDynamicInfoListRsp rsp = JsonUtil.parseObject(response, QueryDynamicInfoListRsp.class);
                        if (rsp == null || rsp.result == null || !"0".equals(rsp.result.getResultCode())) {
                            if (cardCallback != null) {
                                cardCallback.onDynamicResult("failed", "");
                            }
                            return;
                        }
                        String desc = "最近更新：暂无";
                        if (rsp.dynamicInfoList != null && !rsp.dynamicInfoList.isEmpty()) {
                            DynamicInfo dynamicInfo = rsp.dynamicInfoList.get(0);
                            String nickname = !TextUtils.isEmpty(dynamicInfo.cloudNickName) ? dynamicInfo.cloudNickName
                                    : (dynamicInfo.nickname == null ? "" : dynamicInfo.nickname);
                            String msgContent = dynamicInfo.msgCotent;
                            if (dynamicInfo.totalCount > 0) {
                                String unit = dynamicInfo.catalogType == 1 ? "张照片" : "个文件";
                                msgContent = String.format("在《%1$s》%2$s", dynamicInfo.cloudName, "上传了" + dynamicInfo.totalCount + unit);
                            }
                            desc = nickname + msgContent;
                        }
                        if (cardCallback != null) {
                            cardCallback.onDynamicResult(title, desc);
                        }
                    }
                });
    }

    public interface FamilyListCallback {
        void onSuccess(QueryFamilyCloudRsp data);

        void onFailed();
    }

    public interface MemberCallback {
        void onSuccess(QueryCloudMemberRsp data);

        void onFailed();
    }

    public interface InvitationMemberCallback {
        /**
         * @param invitationUrl 邀请链接（含邀请码）
         * @param invitationCode 邀请码
         */
        void onSuccess(String invitationUrl, String invitationCode);

        /**
         * 家庭成员已满
         */
        void onMemberFull(int memberLimit);

        void onFailed();
    }

    public interface DeleteMemberCallback {
        void onSuccess();

        void onFailed();
    }
}
