/*
 * Runs the queries behind a set of account summary cards and hands each result to a
 * caller-supplied callback. Every public query first checks that the SDK is initialized and logged
 * in. It then reads the current account and token from CloudSdkAccountManager, builds an XML or
 * JSON request and sends it through CloudSdkBaseNetWork, and maps the response to either a typed
 * success/failure pair on CloudSdkCardCallback or to a title/description pair on
 * CloudSdkCardDynamicCallback. The single shared instance keeps no per-request fields. Paged group
 * results travel in a McsQueryGroupRsp accumulator passed from call to call, and the only lasting
 * side effect is the recycle-days value written to shared preferences. The backup summary makes no
 * network call and reads locally stored timestamps instead.
 */
package com.chinamobile.mcloud.community.manager;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.base.CloudSdkCallback;
import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsPageParameter;
import com.chinamobile.mcloud.sdk.base.data.McsShareGroup;
import com.chinamobile.mcloud.sdk.base.data.McsUserLatestDynamicInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.Result;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querydynamicinfolist.QueryDynamicInfoListReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.querydynamicinfolist.QueryDynamicInfoListRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudReq;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud.QueryFamilyCloudRsp;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsDiskInfo;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsGetDiskInfoReq;
import com.chinamobile.mcloud.sdk.base.data.getdiskinfo.McsGetDiskInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo.PDSGetDiskInfoReq;
import com.chinamobile.mcloud.sdk.base.data.getpdsdiskinfo.PDSGetPersonalDiskInfoRsp;
import com.chinamobile.mcloud.sdk.base.data.gettemticket.McsGetTmpticketReq;
import com.chinamobile.mcloud.sdk.base.data.gettemticket.McsGetTmpticketRsp;
import com.chinamobile.mcloud.sdk.base.data.isboQueryavailablebenefit.ISBOBenefitModel;
import com.chinamobile.mcloud.sdk.base.data.isboQueryavailablebenefit.ISBOQueryAvailableBenefitReq;
import com.chinamobile.mcloud.sdk.base.data.isboQueryavailablebenefit.ISBOQueryAvailableBenefitRsp;
import com.chinamobile.mcloud.sdk.base.data.queryGroupLatestFlag.McsQueryGroupLatestFlagReq;
import com.chinamobile.mcloud.sdk.base.data.queryGroupLatestFlag.McsQueryGroupLatestFlagRsp;
import com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation.McsQuerySubscribeRelationReq;
import com.chinamobile.mcloud.sdk.base.data.querySubscribeRelation.McsQuerySubscribeRelationRsp;
import com.chinamobile.mcloud.sdk.base.data.querygroup.McsQueryGroupReq;
import com.chinamobile.mcloud.sdk.base.data.querygroup.McsQueryGroupRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkBaseNetWork;
import com.chinamobile.mcloud.sdk.base.network.CloudSdkEncryptRequest;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;
import com.chinamobile.mcloud.sdk.base.util.DateUtil;
import com.chinamobile.mcloud.sdk.base.util.JsonUtil;
import com.chinamobile.mcloud.sdk.base.util.Logger;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.NumberUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.base.util.SystemUtil;
import com.chinamobile.mcloud.sdk.base.util.XmlUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡片数据查询管理类
 */
public class CloudSdkCardManager {
    /**
     * Lazily created shared instance, and the class's only field; no request state is stored on
     * it.
     */
    private static CloudSdkCardManager instance;

    private CloudSdkCardManager() {
    }

    /**
     * The method is synchronized, so concurrent first calls still create exactly one instance.
     */
    public static synchronized CloudSdkCardManager getInstance() {
        if (instance == null) {
            instance = new CloudSdkCardManager();
        }
        return instance;
    }

    /**
     * 和接认证，生成ticket
     */
    public void getTmpTicket() {
        // When the SDK is not ready this returns without any callback, so callers get no signal at
        // all in that case.
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            return;
        }
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // The XML request carries the current token and account number; no callback parameter
        // exists, so the outcome never leaves this method.
        McsGetTmpticketReq mcsGetTmpticketReq = new McsGetTmpticketReq();
        mcsGetTmpticketReq.token = userInfo.getToken();
        mcsGetTmpticketReq.msisdn = userInfo.getAccount();
        String url = CloudSdkBaseUrlConfig.BASE_URL_AAS + "/tellin/usr/puc/ispace/sso/gettmpticket.do";
        String reqBodyString = XmlUtil.Object2XmlString(mcsGetTmpticketReq);
        Logger.i("", "body:" + reqBodyString);
        // Unlike the other XML requests here, null is passed for the header map, so the
        // account/token headers built elsewhere are not sent.
        CloudSdkBaseNetWork.getInstance().requestXml("", url, reqBodyString, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body != null) {
                    // The body string is read once and parsed into McsGetTmpticketRsp; an empty or
                    // unparsable body gives null and the response is ignored.
                    McsGetTmpticketRsp mcsGetTmpticketRsp = XmlUtil.xml2Object(body.string(), McsGetTmpticketRsp.class);
                    if (mcsGetTmpticketRsp != null) {
                        switch ((int) mcsGetTmpticketRsp.resultCode) {
                            case 0:

                                break;
                            case -1:

                                break;
                            default:

                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * 查询家庭共享相册
     *
     */
    public void queryFamilyCloud(CloudSdkCardCallback cardCallback) {
        // Returns silently when the SDK is not ready, with neither cardCallback method called.
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            return;
        }
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        // The same account type value "1" is set on every account descriptor built in this class.
        commonAccountInfo.accountType = "1";
        QueryFamilyCloudReq mcsReq = new QueryFamilyCloudReq();
        mcsReq.commonAccountInfo = commonAccountInfo;
        // Page 1 with size 1 asks the server for only the first entry, which is all a summary card
        // needs.
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageSize(1);
        pageInfo.setPageNum(1);
        mcsReq.pageInfo = pageInfo;
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        // The value from CloudSdkEncryptRequest is passed where the other methods pass a plain
        // URL, so it serves as the request address.
        String timestampToken = CloudSdkEncryptRequest.getQueryFamilyCloudUrl();
        String requestJsonBody = JsonUtil.object2JsonString(mcsReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", timestampToken, requestJsonBody, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("queryFamilyCloud error:", e.getMessage());
                if(cardCallback != null) {
                    cardCallback.onFamilyCloudFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Success is reported for any response that parses, without checking a result
                // code; only a null parse result counts as failure.
                QueryFamilyCloudRsp mcsRsp = JsonUtil.parseObject(response, QueryFamilyCloudRsp.class);
                if(mcsRsp != null) {
                    if(cardCallback != null) {
                        cardCallback.onFamilyCloudSuccess(mcsRsp);
                    }
                } else {
                    if(cardCallback != null) {
                        cardCallback.onFamilyCloudFailed();
                    }
                }
            }
        });
    }

    /**
     * 查询家庭共享动态
     *
     */
    public void queryFamilyDynamic(CloudSdkCardCallback cardCallback) {
        Logger.i("zyu", "查询家庭动态");
        // As in queryFamilyCloud, an unready SDK ends the call with no callback.
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            return;
        }

        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        commonAccountInfo.accountType = "1";

        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageSize(1);
        pageInfo.setPageNum(1);

        // Same account descriptor and single-entry first page as queryFamilyCloud, plus the sort
        // value set below.
        QueryDynamicInfoListReq mcsReq = new QueryDynamicInfoListReq();
        mcsReq.commonAccountInfo = commonAccountInfo;
        mcsReq.sort = 2;
        mcsReq.pageInfo = pageInfo;
        String timestampToken = CloudSdkEncryptRequest.getQueryFamilyDynamic();
        String requestJsonBody = JsonUtil.object2JsonString(mcsReq);
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestJson("", timestampToken, requestJsonBody, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if(cardCallback != null) {
                    cardCallback.onFamilyDynamicFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // JsonUtil.parseObject takes the whole Response, so this callback never reads the
                // body itself.
                QueryDynamicInfoListRsp queryDynamicInfoListRsp = JsonUtil.parseObject(response, QueryDynamicInfoListRsp.class);
                if (queryDynamicInfoListRsp == null) {
                    if(cardCallback != null) {
                        cardCallback.onFamilyDynamicFailed();
                    }
                    return;
                }
                Result result = queryDynamicInfoListRsp.result;
                // Unlike queryFamilyCloud, success needs a non-null result whose code is the
                // string "0"; a missing result object or any other code is reported as failure.
                if (result != null && "0".equals(result.getResultCode())) {
                    if(cardCallback != null) {
                        cardCallback.onFamilyDynamicSuccess(queryDynamicInfoListRsp);
                    }
                } else {
                    if(cardCallback != null) {
                        cardCallback.onFamilyDynamicFailed();
                    }
                }
            }
        });
    }

    /**
     * 云端获取云盘容量信息
     */
    public void requestDiskInfo(CloudSdkCardCallback cardCallback) {
        // This query reports onDiskInfoFailed when the SDK is not ready instead of returning
        // silently, so a UI waiting on it is always answered.
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            if(cardCallback != null) {
                cardCallback.onDiskInfoFailed();
            }
            return;
        }
        McsGetDiskInfoReq req = new McsGetDiskInfoReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        req.msisdn = userInfo.getAccount();
        //请求地址
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IUser";
        Map<String, String> headMap = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        CloudSdkBaseNetWork.getInstance().requestXml("", url, XmlUtil.Object2XmlString(req), headMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if(cardCallback != null) {
                    cardCallback.onDiskInfoFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) {
                    if(cardCallback != null) {
                        cardCallback.onDiskInfoFailed();
                    }
                    return;
                }
                McsGetDiskInfoRsp mcsGetDiskInfoRsp = XmlUtil.xml2Object(body.string(), McsGetDiskInfoRsp.class);
                // All three conditions must hold: a parsed response, resultCode 0 and a non-null
                // diskInfo. A zero code with no diskInfo is still a failure.
                if (mcsGetDiskInfoRsp != null && mcsGetDiskInfoRsp.resultCode == 0
                        && mcsGetDiskInfoRsp.diskInfo != null) {
                    Logger.i("MainTest","获取云盘容量成功");
                    if(cardCallback != null) {
                        cardCallback.onDiskInfoSuccess(mcsGetDiskInfoRsp);
                    }
                } else {
                    if(cardCallback != null) {
                        cardCallback.onDiskInfoFailed();
                    }
                }
            }
        });
    }

    /**
     * 云端获取云盘容量信息
     */
    public void requestDiskInfoWithoutUI(CloudSdkCardDynamicCallback cardCallback) {
        // The card-text variants signal problems through the title, using "not init" here and
        // "failed" below, each with an empty description.
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            if(cardCallback != null) {
                cardCallback.onDynamicResult("not init", "");
            }
            return;
        }
        McsGetDiskInfoReq req = new McsGetDiskInfoReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        req.msisdn = userInfo.getAccount();
        //请求地址
        String url = CloudSdkBaseUrlConfig.BASE_URL_OSE + "/richlifeApp/devapp/IUser";
        Map<String, String> headMap = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        // Same request as requestDiskInfo; only the way the result is delivered differs.
        CloudSdkBaseNetWork.getInstance().requestXml("", url, XmlUtil.Object2XmlString(req), headMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if(cardCallback != null) {
                    cardCallback.onDynamicResult("failed", "");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) {
                    if(cardCallback != null) {
                        cardCallback.onDynamicResult("failed", "");
                    }
                    return;
                }
                McsGetDiskInfoRsp mcsGetDiskInfoRsp = XmlUtil.xml2Object(body.string(), McsGetDiskInfoRsp.class);
                if (mcsGetDiskInfoRsp != null && mcsGetDiskInfoRsp.resultCode == 0
                        && mcsGetDiskInfoRsp.diskInfo != null) {
                    Logger.i("MainTest","获取云盘容量成功");
                    if(cardCallback != null) {
                        // diskInfo is non-null here because the condition above required it.
                        McsDiskInfo diskInfo = mcsGetDiskInfoRsp.diskInfo;
                        String title = "文件";
                        // Used space is diskSize minus freeDiskSize, scaled by 1024*1024 before
                        // formatting; the long literals keep the product in long arithmetic. For
                        // example, 10240 and 2048 give 8192 * 1048576 = 8589934592 passed to
                        // formatSize.
                        String desc = String.format("已用空间：%1$s", SystemUtil.formatSize(
                            (diskInfo.diskSize - diskInfo.freeDiskSize) * 1024L * 1024L));
                        cardCallback.onDynamicResult(title, desc);
                    }
                } else {
                    if(cardCallback != null) {
                        cardCallback.onDynamicResult("failed", "");
                    }
                }
            }
        });
    }

    /**
     * 云端获取云盘容量信息（个人云）
     */
    public void requestPDSDiskInfo(CloudSdkCardCallback cardCallback) {
        // Personal-cloud counterpart of requestDiskInfo; it also reports failure when the SDK is
        // not ready.
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            if(cardCallback != null) {
                cardCallback.onDiskInfoFailed();
            }
            return;
        }
        PDSGetDiskInfoReq req = new PDSGetDiskInfoReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // This request identifies the user by userDomainId rather than by account number.
        req.userDomainId = userInfo.getUserDomainId();
        String strJson = JsonUtil.object2JsonString(req);
        //请求地址
        String url = CloudSdkBaseUrlConfig.PDS_BASE_URL_AAS + "/user/disk/getPersonalDiskInfo";
        Map<String, String> headMap = new HashMap<>();
        // Only an Authorization header from the user info is sent here, not the account/token
        // headers used by the other requests.
        headMap.put("Authorization", userInfo.getAuthorization());
        CloudSdkBaseNetWork.getInstance().requestJson("", url, strJson, headMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if(cardCallback != null) {
                    cardCallback.onDiskInfoFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) {
                    if(cardCallback != null) {
                        cardCallback.onDiskInfoFailed();
                    }
                    return;
                }
                // The body is read as a string and parsed with parseJsonObject, so it can be
                // consumed only once in this callback.
                PDSGetPersonalDiskInfoRsp pdsGetPersonalDiskInfoRsp = JsonUtil.parseJsonObject(
                        body.string(), PDSGetPersonalDiskInfoRsp.class);
                // Success needs a parsed response, non-null data and the string code "0000"; the
                // order of the checks also keeps getData() from being used on a null response.
                if (pdsGetPersonalDiskInfoRsp != null && pdsGetPersonalDiskInfoRsp.getData() != null
                        && ("0000").equals(pdsGetPersonalDiskInfoRsp.getCode())) {
                    Logger.i("MainTest","获取云盘容量成功");
                    if(cardCallback != null) {
                        // Delivered through the PDSGetPersonalDiskInfoRsp overload of
                        // onDiskInfoSuccess, which keeps the two disk result types apart.
                        cardCallback.onDiskInfoSuccess(pdsGetPersonalDiskInfoRsp);
                    }
                } else {
                    if(cardCallback != null) {
                        cardCallback.onDiskInfoFailed();
                    }
                }
            }
        });
    }

    /**
     * 云端获取云盘容量信息（个人云）
     */
    public void requestPDSDiskInfoWithoutUI(CloudSdkCardDynamicCallback cardCallback) {
        // Same readiness, request and success rules as requestPDSDiskInfo, with the result turned
        // into card text.
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            if(cardCallback != null) {
                cardCallback.onDynamicResult("not init", "");
            }
            return;
        }
        PDSGetDiskInfoReq req = new PDSGetDiskInfoReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        req.userDomainId = userInfo.getUserDomainId();
        String strJson = JsonUtil.object2JsonString(req);
        //请求地址
        String url = CloudSdkBaseUrlConfig.PDS_BASE_URL_AAS + "/user/disk/getPersonalDiskInfo";
        Map<String, String> headMap = new HashMap<>();
        headMap.put("Authorization", userInfo.getAuthorization());
        CloudSdkBaseNetWork.getInstance().requestJson("", url, strJson, headMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if(cardCallback != null) {
                    cardCallback.onDynamicResult("failed", "");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) {
                    if(cardCallback != null) {
                        cardCallback.onDynamicResult("failed", "");
                    }
                    return;
                }
                PDSGetPersonalDiskInfoRsp pdsGetPersonalDiskInfoRsp = JsonUtil.parseJsonObject(
                        body.string(), PDSGetPersonalDiskInfoRsp.class);
                if (pdsGetPersonalDiskInfoRsp != null && pdsGetPersonalDiskInfoRsp.getData() != null
                        && ("0000").equals(pdsGetPersonalDiskInfoRsp.getCode())) {
                    Logger.i("MainTest","获取云盘容量成功");
                    if(cardCallback != null) {
                        String title = "文件";
                        // Same used-space arithmetic as requestDiskInfoWithoutUI, reading the
                        // sizes from getData(); for example 5120 total and 1024 free give 4096 *
                        // 1048576 bytes to formatSize.
                        String desc = String.format("已用空间：%1$s", SystemUtil.formatSize(
                            (pdsGetPersonalDiskInfoRsp.getData().getDiskSize() -
                                pdsGetPersonalDiskInfoRsp.getData().getFreeDiskSize()) * 1024L * 1024L));
                        cardCallback.onDynamicResult(title, desc);
                    }
                } else {
                    if(cardCallback != null) {
                        cardCallback.onDynamicResult("failed", "");
                    }
                }
            }
        });
    }

    /**
     * 查询订购关系
     */
    public void requestSubscribeRelation(CloudSdkCardCallback cardCallback) {
        // Returns silently when the SDK is not ready, and then the benefit query below is not
        // issued either.
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            return;
        }
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        // Builds the XML subscription query for the current account with fixed who and product
        // offering values.
        McsQuerySubscribeRelationReq mcsQuerySubscribeRelationReq = new McsQuerySubscribeRelationReq();
        mcsQuerySubscribeRelationReq.userId = userInfo.getAccount();
        mcsQuerySubscribeRelationReq.who = 0L;
        mcsQuerySubscribeRelationReq.productOfferingID = "0";
        String url = CloudSdkBaseUrlConfig.VSBO_SERVERL + "/cloudSEE/openApi/querySubscribeRelationV1";
        String reqBodyString = XmlUtil.Object2XmlString(mcsQuerySubscribeRelationReq);
        Map<String, String> headMap = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        // Sent to the VSBO server with the account/token headers.
        CloudSdkBaseNetWork.getInstance().requestXml("", url, reqBodyString, headMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if(cardCallback != null) {
                    cardCallback.onSubscribeRelationFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) {
                    if(cardCallback != null) {
                        cardCallback.onSubscribeRelationFailed();
                    }
                    return;
                }
                McsQuerySubscribeRelationRsp mcsQuerySubscribeRelationRsp = XmlUtil.xml2Object(body.string(), McsQuerySubscribeRelationRsp.class);
                // Any non-zero resultCode or unparsable body is reported as
                // onSubscribeRelationFailed.
                if (mcsQuerySubscribeRelationRsp != null && mcsQuerySubscribeRelationRsp.resultCode == 0) {
                    if(cardCallback != null) {
                        cardCallback.onSubscribeRelationSuccess(mcsQuerySubscribeRelationRsp);
                    }
                } else {
                    if(cardCallback != null) {
                        cardCallback.onSubscribeRelationFailed();
                    }
                }
            }
        });
        // Issued right after the subscription request is handed off, without waiting for it or
        // depending on its result.
        requestISBOQueryAvailableBenefit();
    }

    /**
     * Looks up the user's available benefits and stores a recycle-bin keep-days value under the
     * "McsRecycleKeepDays" preference key; it has no callback, so the stored value is its only
     * output.
     */
    public void requestISBOQueryAvailableBenefit() {
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            return;
        }
        ISBOQueryAvailableBenefitReq req = new ISBOQueryAvailableBenefitReq();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        req.account = accountInfo;
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        // As with the other encrypted-request helpers, the returned value is used as the request
        // URL.
        String timestampToken = CloudSdkEncryptRequest.getQueryAvailableBenefitUrl();
        String requestJsonBody = JsonUtil.object2JsonString(req);
        CloudSdkBaseNetWork.getInstance().requestJson("", timestampToken, requestJsonBody,
            header, new CloudSdkCallback<ISBOQueryAvailableBenefitRsp>(false) {
            @Override
            public void onSuccess(ISBOQueryAvailableBenefitRsp result, String message,
                                  Response response) {
                List<ISBOBenefitModel> userAvailableBenefitList = result.userAvailableBenefitList;
                // With a null or empty benefit list nothing is written, and any value stored by an
                // earlier call stays in place.
                if (userAvailableBenefitList != null && userAvailableBenefitList.size() > 0) {
                    /*取权益产品保存天数
                     * 1. 查询userAvailableBenefitList用户权益时
                     * 2. 取出权益值为ISBOBenefitModel的benefitNo，以“RHR006”结尾
                     * 3. 取出benefitNo为以上结尾的benefitValue
                     * 4. 保存benefitValue，没有时默认7天
                     */
                    String recycleBinRights = "";
                    // Every entry is scanned and a later match overwrites an earlier one. For
                    // example, matches with values "15" then "30" leave "30"; a match with a null
                    // value is skipped.
                    for (int i = 0; i < userAvailableBenefitList.size(); i++) {
                        ISBOBenefitModel isboBenefitModel = userAvailableBenefitList.get(i);
                        String benefitNo = isboBenefitModel.benefitNo;
                        if (benefitNo != null && benefitNo.endsWith("RHR006")) {
                            String recycleKeepDays = isboBenefitModel.benefitValue;
                            if (recycleKeepDays != null) {
                                recycleBinRights = recycleKeepDays;
                            }
                        }
                    }
                    // No match, or a match whose value is an empty string, stores the default "7";
                    // otherwise the matched value is stored as given.
                    if (recycleBinRights != null && recycleBinRights.length() > 0) {
                        SharePreferencesUtil.putString("McsRecycleKeepDays", recycleBinRights);
                    } else {
                        SharePreferencesUtil.putString("McsRecycleKeepDays", "7");
                    }
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Response response) {
            }
        });
    }

    /**
     * Asks whether the user's groups have a new reminder; it returns silently when the SDK is not
     * ready.
     */
    public void requestMessage(CloudSdkCardCallback cardCallback) {
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            return;
        }
        McsQueryGroupLatestFlagReq req = new McsQueryGroupLatestFlagReq();
        McsAccountInfo accountInfo = new McsAccountInfo();
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        req.operateAccount = accountInfo;
        // JSON request to the DSDP ISBO server with the account/token headers.
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/queryGroupLatestFlag";
        Map<String, String> headMap = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        String requestJsonBody = JsonUtil.object2JsonString(req);
        CloudSdkBaseNetWork.getInstance().requestJson("", url, requestJsonBody, headMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if(cardCallback != null) {
                    cardCallback.onGroupFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) {
                    if(cardCallback != null) {
                        cardCallback.onGroupFailed();
                    }
                    return;
                }
                McsQueryGroupLatestFlagRsp mcsQueryGroupLatestFlagRsp = JsonUtil.parseJsonObject(body.string(), McsQueryGroupLatestFlagRsp.class);
                // Only an isNewRemind of "1" (case-insensitive) counts as success; a missing flag
                // or any other value goes to onGroupFailed, so that callback also covers "nothing
                // new".
                if (mcsQueryGroupLatestFlagRsp != null && "1".equalsIgnoreCase(mcsQueryGroupLatestFlagRsp.isNewRemind)) {
                    if (cardCallback != null) {
                        cardCallback.onGroupSuccess(mcsQueryGroupLatestFlagRsp);
                    }
                } else {
                    if(cardCallback != null) {
                        cardCallback.onGroupFailed();
                    }
                }
            }
        });
    }

    /**
     * 查询群动态
     */
    public void requestGroupInfo(CloudSdkCardCallback cardCallback) {
        // Starts paging at page 1 with an empty accumulator that the private overload fills across
        // requests.
        int pageNum = 1;
        McsQueryGroupRsp totalBean = new McsQueryGroupRsp();
        requestGroupInfo(pageNum, totalBean, cardCallback);
    }

    /**
     * 查询群动态
     */
    public void requestGroupInfoWithoutUI(CloudSdkCardDynamicCallback cardCallback) {
        // Same paging start as requestGroupInfo, ending in card text instead of the full group
        // list.
        int pageNum = 1;
        McsQueryGroupRsp totalBean = new McsQueryGroupRsp();
        requestGroupInfoWithoutUI(pageNum, totalBean, cardCallback);
    }

    /**
     * 查询群动态
     */
    private void requestGroupInfo(int pageNum, McsQueryGroupRsp totalBean, CloudSdkCardCallback cardCallback) {
        // One page of the group query. An unready SDK returns silently, which can also happen
        // between pages and leave the callback unanswered.
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            return;
        }
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        McsQueryGroupReq mcsQueryGroupReq = new McsQueryGroupReq();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        mcsQueryGroupReq.accountInfo = accountInfo;
        McsPageParameter pageParameter = new McsPageParameter();
        pageParameter.pageNum = pageNum;
        // Pages hold up to 200 groups, and the request asks the server to return the total count
        // that drives the paging below.
        pageParameter.pageSize = 200;
        pageParameter.isReturnTotal = "1";
        mcsQueryGroupReq.pageParameter = pageParameter;
        String timestampToken = CloudSdkEncryptRequest.getQueryGroupUrl();
        String requestJsonBody = JsonUtil.object2JsonString(mcsQueryGroupReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", timestampToken, requestJsonBody, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if(cardCallback != null) {
                    cardCallback.onGroupInfoFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) {
                    if(cardCallback != null) {
                        cardCallback.onGroupInfoFailed();
                    }
                    return;
                }
                // The body was checked for null above but is parsed through the whole Response,
                // not read here.
                McsQueryGroupRsp mcsQueryGroupRsp = JsonUtil.parseObject(response, McsQueryGroupRsp.class);
                if (mcsQueryGroupRsp != null) {
                    // The total is overwritten with each page's value, so the last page's count
                    // decides when paging stops.
                    totalBean.totalAmount = mcsQueryGroupRsp.totalAmount;
                    // The first non-null page list is adopted as the accumulator's list, and later
                    // pages are appended to it.
                    if (totalBean.groupList == null) {
                        totalBean.groupList = mcsQueryGroupRsp.groupList;
                    } else {
                        List<McsShareGroup> data = mcsQueryGroupRsp.groupList;
                        if (data != null) {
                            totalBean.groupList.addAll(data);
                        }
                    }
                    int amount = 0;
                    if (totalBean.groupList != null) {
                        amount = totalBean.groupList.size();
                    }
                    // Fetches the next page while fewer groups are collected than the total. For
                    // example, a total of 450 takes pages 1, 2 and 3 (200, 400, 450) before
                    // onGroupInfoSuccess gets the merged list.
                    if (totalBean.totalAmount > amount) {
                        requestGroupInfo(pageNum + 1, totalBean, cardCallback);
                    } else {
                        if(cardCallback != null) {
                            cardCallback.onGroupInfoSuccess(totalBean);
                        }
                    }
                } else {
                    if(cardCallback != null) {
                        cardCallback.onGroupInfoFailed();
                    }
                }
            }
        });
    }

    /**
     * 查询群动态
     */
    private void requestGroupInfoWithoutUI(int pageNum, McsQueryGroupRsp totalBean, CloudSdkCardDynamicCallback cardCallback) {
        // Unlike the UI variant, this reports "not init" on every page, including pages after the
        // first.
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            if(cardCallback != null) {
                cardCallback.onDynamicResult("not init", "");
            }
            return;
        }
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        Map<String, String> header = NetworkUtil.constructXMLHeaderWithID(userInfo.getAccount(), userInfo.getToken());
        McsQueryGroupReq mcsQueryGroupReq = new McsQueryGroupReq();
        McsAccountInfo accountInfo = new McsAccountInfo();
        accountInfo.accountName = userInfo.getAccount();
        accountInfo.accountType = "1";
        mcsQueryGroupReq.accountInfo = accountInfo;
        McsPageParameter pageParameter = new McsPageParameter();
        pageParameter.pageNum = pageNum;
        pageParameter.pageSize = 200;
        pageParameter.isReturnTotal = "1";
        mcsQueryGroupReq.pageParameter = pageParameter;
        String timestampToken = CloudSdkEncryptRequest.getQueryGroupUrl();
        String requestJsonBody = JsonUtil.object2JsonString(mcsQueryGroupReq);
        CloudSdkBaseNetWork.getInstance().requestJson("", timestampToken, requestJsonBody, header, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if(cardCallback != null) {
                    cardCallback.onDynamicResult("failed", "");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (body == null) {
                    if(cardCallback != null) {
                        cardCallback.onDynamicResult("failed", "");
                    }
                    return;
                }
                // Merging and paging match requestGroupInfo; only the final delivery differs.
                McsQueryGroupRsp mcsQueryGroupRsp = JsonUtil.parseObject(response, McsQueryGroupRsp.class);
                if (mcsQueryGroupRsp != null) {
                    totalBean.totalAmount = mcsQueryGroupRsp.totalAmount;
                    if (totalBean.groupList == null) {
                        totalBean.groupList = mcsQueryGroupRsp.groupList;
                    } else {
                        List<McsShareGroup> data = mcsQueryGroupRsp.groupList;
                        if (data != null) {
                            totalBean.groupList.addAll(data);
                        }
                    }
                    int amount = 0;
                    if (totalBean.groupList != null) {
                        amount = totalBean.groupList.size();
                    }
                    if (totalBean.totalAmount > amount) {
                        requestGroupInfoWithoutUI(pageNum + 1, totalBean, cardCallback);
                    } else {
                        if(cardCallback != null) {
                            // The title shows the group count from the final page, which is also
                            // the accumulator's total.
                            String title = String.format("共享群：%1$s个", mcsQueryGroupRsp.totalAmount);
                            String desc = "最近更新：暂无";
                            // With zero groups the description becomes a prompt to create one;
                            // otherwise it stays at the "no recent update" text unless a dated
                            // update is found below.
                            if (mcsQueryGroupRsp.totalAmount == 0) {
                                desc = "创建群组后轻松共享各类文件";
                            } else {
                                if(totalBean.groupList != null && !totalBean.groupList.isEmpty()) {
                                    // 取最近一次更新的群组动态作为提示
                                    long createTime = 0;
                                    // Keeps the group with the greatest positive update time. For
                                    // example, times 100, 300 and 200 pick the second group, and
                                    // its name and added-file count go into the text.
                                    for (McsShareGroup shareGroup : totalBean.groupList) {
                                        if (shareGroup.userLatestDynamicInfo == null) {
                                            continue;
                                        }
                                        // Groups without dynamic info are skipped; if no time
                                        // parses above 0, the default "no recent update"
                                        // description stays.
                                        long groupCreateTime = NumberUtil.parseLong(shareGroup.userLatestDynamicInfo.createTime);
                                        if (groupCreateTime > createTime) {
                                            McsUserLatestDynamicInfo latestInfo = shareGroup.userLatestDynamicInfo;
                                            createTime = groupCreateTime;
                                            // A null group name or empty content count prints as
                                            // an empty string rather than "null".
                                            desc = String.format("《%1$s》新增%2$s个文件",
                                                shareGroup.groupName == null ? "" : shareGroup.groupName,
                                                TextUtils.isEmpty(latestInfo.contentAmount) ? "" : latestInfo.contentAmount);
                                        }
                                    }
                                }
                            }
                            cardCallback.onDynamicResult(title, desc);
                        }
                    }
                } else {
                    if(cardCallback != null) {
                        cardCallback.onDynamicResult("failed", "");
                    }
                }
            }
        });
    }

    /**
     * 查询手机备份信息
     */
    public void requestBackupInfoWithoutUI(CloudSdkCardDynamicCallback cardCallback) {
        // The only query here without a network request; it reads stored backup timestamps and
        // answers synchronously on the calling thread.
        if (!McsCloudSDK.getInstance().checkSdkInitializedAndLogin()) {
            if(cardCallback != null) {
                cardCallback.onDynamicResult("not init", "");
            }
            return;
        }
        // Each timestamp is first read under a key built from the encrypted account; if that gives
        // 0, it is read again under a key built from the plain account.
        long smsTime = SharePreferencesUtil.getLong("sms_the_lastest_operate_time"
            + CloudSdkAesCryptUtil.encrypt("comchinamcloudsdkaeskeylogin", CloudSdkAccountManager.getUserInfo().getAccount()), 0);
        if (smsTime == 0) {
            smsTime = SharePreferencesUtil.getLong("sms_the_lastest_operate_time" + CloudSdkAccountManager.getUserInfo().getAccount(), 0);
        }

        // For the WeChat backup time the encrypted account is a prefix of the key, while for SMS
        // it is a suffix.
        long weChatBackTime = SharePreferencesUtil.getLong(CloudSdkAesCryptUtil
            .encrypt("comchinamcloudsdkaeskeylogin", CloudSdkAccountManager.getUserInfo().getAccount())
            + "wechat_backup_sp_key_backup_succeed_time", 0);
        if (weChatBackTime == 0) {
            weChatBackTime = SharePreferencesUtil.getLong(CloudSdkAccountManager.getUserInfo().getAccount()
                + "wechat_backup_sp_key_backup_succeed_time", 0);
        }

        // For contacts, the account and the key suffix are encrypted together as one string,
        // unlike the other three keys, where only the account is encrypted.
        long contactsTime = SharePreferencesUtil.getLong(CloudSdkAesCryptUtil.encrypt("comchinamcloudsdkaeskeylogin",
            CloudSdkAccountManager.getUserInfo().getAccount() + "contacts_the_lastest_operate_time"), 0);
        if (contactsTime == 0) {
            contactsTime = SharePreferencesUtil.getLong(CloudSdkAccountManager.getUserInfo().getAccount() +
                CloudSdkAccountManager.getUserInfo().getAccount() + "contacts_the_lastest_operate_time", 0);
        }
        // The photo backup time uses the encrypted account as a key prefix, with the plain account
        // as fallback.
        long photoTime = SharePreferencesUtil.getLong(CloudSdkAesCryptUtil.encrypt("comchinamcloudsdkaeskeylogin",
            CloudSdkAccountManager.getUserInfo().getAccount()) + "last_photo_backup_time", 0);
        if (photoTime == 0) {
            photoTime = SharePreferencesUtil.getLong(CloudSdkAccountManager.getUserInfo().getAccount() + "last_photo_backup_time", 0);
        }
        Logger.i(getClass().getName(), "photoTime:" + photoTime);

        // The four times are gathered in a fixed order: SMS, WeChat, contacts, photo.
        List<Long> longs = new ArrayList<>();
        longs.add(smsTime);
        longs.add(weChatBackTime);
        longs.add(contactsTime);
        longs.add(photoTime);

        // 取最早的一次备份时间
        long maxLong = 0;
        // Despite its name, maxLong ends up as the earliest positive time, with zeros (never
        // backed up) ignored. For example, 0, 1000, 500 and 800 give 500; all zeros leave 0.
        for (Long time : longs) {
            if (time > 0) {
                if (maxLong == 0 || time < maxLong) {
                    maxLong = time;
                }
            }
        }

        String title = "手机备份";
        String desc = "";
        // days is computed before the zero check, but it is only used when a backup time exists.
        int days = DateUtil.getDays(maxLong);
        // No recorded backup gives "not backed up"; a days value of 0 gives "backed up today";
        // otherwise the stalest item and its day count are named.
        if (maxLong == 0) {
            desc = "未备份";
        } else if (days == 0) {
            desc = "今日已备份";
        } else {
            String itemType = "";
            // Equal times resolve in list order, so an SMS time that ties with a photo time is
            // reported as SMS.
            if (maxLong == smsTime) {
                itemType = "短彩信";
            } else if (maxLong == weChatBackTime) {
                itemType = "微信文件";
            } else if (maxLong == contactsTime) {
                itemType = "通讯录";
            } else if (maxLong == photoTime) {
                itemType = "相册";
            }
            desc = String.format("%1$s已有%2$s天未备份", itemType, days);
        }

        // The result is delivered directly inside this call, not from a network callback.
        if(cardCallback != null) {
            cardCallback.onDynamicResult(title, desc);
        }
    }

    /**
     * Receives typed outcomes for the card queries in this class, one success/failure pair per
     * query. Each request that gets an answer calls exactly one method of its pair. The two
     * onDiskInfoSuccess overloads separate the standard disk response from the personal-cloud one,
     * and onGroupFailed also stands for "no new reminder" in requestMessage.
     */
    public interface CloudSdkCardCallback {

        /**
         * 更新群动态信息成功
         * @param bean bean
         */
        void onGroupInfoSuccess(McsQueryGroupRsp bean);

        /**
         * 更新群动态信息失败
         */
        void onGroupInfoFailed();


        /**
         * 获取家庭动态成功回调
         *
         */
        void onFamilyDynamicSuccess(QueryDynamicInfoListRsp rsp);


        /**
         * 获取家庭动态失败回调
         *
         */
        void onFamilyDynamicFailed();


        /**
         * 获取家庭共享相册成功回调
         *
         */
        void onFamilyCloudSuccess(QueryFamilyCloudRsp rsp);


        /**
         * 获取家庭共享相册失败回调
         *
         */
        void onFamilyCloudFailed();

        /**
         * 获取和接认证ticket成功
         */
        void onTmpTicketSuccess();

        /**
         * 获取和接认证ticket失败
         */
        void onTmpTicketFailed();

        /**
         * 更新成功
         */
        void onSubscribeRelationSuccess(McsQuerySubscribeRelationRsp bean);

        /**
         * 更新失败
         */
        void onSubscribeRelationFailed();

        /**
         * 更新成功
         */
        void onGroupSuccess(McsQueryGroupLatestFlagRsp bean);

        /**
         * 更新失败
         */
        void onGroupFailed();


        /**
         * 更新成功
         */
        void onDiskInfoSuccess(McsGetDiskInfoRsp bean);

        /**
         * 更新成功
         */
        void onDiskInfoSuccess(PDSGetPersonalDiskInfoRsp bean);

        /**
         * 更新失败
         */
        void onDiskInfoFailed();


    }

    /**
     * Receives card text from the WithoutUI queries and the backup summary as one title and one
     * description string, with problems carried in the title instead of in separate failure
     * methods.
     */
    public interface CloudSdkCardDynamicCallback {

        /**
         * title is the card heading on success, or "not init" or "failed" with an empty desc when
         * the query could not produce a result.
         */
        void onDynamicResult(String title, String desc);
    }
}
