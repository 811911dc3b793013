/*
 * Static helpers that give family cloud requests their headers and account info, and that store
 * per-user family state. The family cloud, dynamic info and benefit are saved in SharedPreferences
 * under a fixed prefix joined with the logged-in account, so each account keeps its own values.
 * The last family account sits under one app-wide key, and the album sort type is keyed by album
 * id alone. The current and first album are kept only in static fields and are never persisted.
 */
package com.chinamobile.mcloud.sdk.family.util;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudPhoto;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.DynamicInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.queryavailablebenefit.QueryAvailableBenefitRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

import java.util.Map;

/**
 * 家庭云公共信息：请求头、账号、当前家庭云、当前相册、家庭动态与权益。
 * The current family is kept under the same keys that MovieCommonUtil reads.
 */
public class FamilyCommonUtil {

    private static final String KEY_FAMILY_CLOUD = "current_family_cloud";
    private static final String KEY_FAMILY_ACCOUNT = "family_account";
    private static final String KEY_DYNAMIC_INFO = "family_dynamic_info";
    private static final String KEY_BENEFIT = "family_benefit";
    private static final String KEY_SORT_TYPE = "family_album_detail_sort_type_";

    /**
     * 当前相册，只在内存中
     */
    private static CloudPhoto sCurrentCloudPhoto;

    /**
     * 第一个相册，只在内存中
     */
    private static CloudPhoto sFirstCloudPhoto;

    /**
     * post 请求header 封装
     */
    public static Map<String, String> getPostHeaders() {
        // Needs a logged-in user: the current user's account and token go into the header map.
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        return NetworkUtil.constructFamilyHeader(userInfo.getAccount(), userInfo.getToken());
    }

    /**
     * 公共请求信息
     */
    public static CommonAccountInfo getCommonAccountInfo() {
        UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
        CommonAccountInfo commonAccountInfo = new CommonAccountInfo();
        commonAccountInfo.account = userInfo.getAccount();
        // The account type is always sent as "1"; only the account name comes from the user.
        commonAccountInfo.accountType = "1";
        return commonAccountInfo;
    }

    /**
     * 当前家庭云，未选择时为null
     */
    public static FamilyCloud getFamilyCloud() {
        // With account "abc" the key is "current_family_cloud" followed by "abc", so switching
        // accounts reads a different stored cloud.
        return SharePreferencesUtil.getObject(KEY_FAMILY_CLOUD.concat(getAccount()), FamilyCloud.class);
    }

    /**
     * 保存当前家庭云，null时清除
     */
    public static void setFamilyCloud(FamilyCloud familyCloud) {
        String key = KEY_FAMILY_CLOUD.concat(getAccount());
        if (familyCloud == null) {
            SharePreferencesUtil.remove(key);
            // The cloud id is also kept as a plain string under the key plus "-cloudId", so
            // clearing removes both entries to keep them in step.
            SharePreferencesUtil.remove(key + "-cloudId");
            return;
        }
        SharePreferencesUtil.putObject(key, familyCloud);
        SharePreferencesUtil.putString(key + "-cloudId", familyCloud.cloudID);
    }

    /**
     * 上次使用家庭云的账号
     */
    public static String getFamilyAccount() {
        // Not scoped to an account: there is one value for the whole app, and an empty string when
        // it was never set.
        return SharePreferencesUtil.getString(KEY_FAMILY_ACCOUNT, "");
    }

    public static void setFamilyAccount(String account) {
        SharePreferencesUtil.putString(KEY_FAMILY_ACCOUNT, account);
    }

    public static CloudPhoto getCurrentCloudPhoto() {
        return sCurrentCloudPhoto;
    }

    public static void setCurrentCloudPhoto(CloudPhoto cloudPhoto) {
        sCurrentCloudPhoto = cloudPhoto;
    }

    public static CloudPhoto getFirstCloudPhoto() {
        return sFirstCloudPhoto;
    }

    public static void setFirstCloudPhoto(CloudPhoto cloudPhoto) {
        sFirstCloudPhoto = cloudPhoto;
    }

    /**
     * 最近一次看过的家庭动态
     */
    public static DynamicInfo getDynamicInfo() {
        return SharePreferencesUtil.getObject(KEY_DYNAMIC_INFO.concat(getAccount()), DynamicInfo.class);
    }

    public static void saveDynamicInfo(DynamicInfo dynamicInfo) {
        SharePreferencesUtil.putObject(KEY_DYNAMIC_INFO.concat(getAccount()), dynamicInfo);
    }

    /**
     * 家庭云权益（R003：成员上限）
     */
    public static QueryAvailableBenefitRsp getBenefit() {
        return SharePreferencesUtil.getObject(KEY_BENEFIT.concat(getAccount()), QueryAvailableBenefitRsp.class);
    }

    public static void setBenefit(QueryAvailableBenefitRsp rsp) {
        SharePreferencesUtil.putObject(KEY_BENEFIT.concat(getAccount()), rsp);
    }

    /**
     * 相册详情排序方式，未设置时为0
     */
    public static int getAlbumDetailSortType(String photoID) {
        // Keyed by album id only, so the choice is shared by every account that opens the same
        // album.
        return SharePreferencesUtil.getInt(KEY_SORT_TYPE + photoID, 0);
    }

    public static void setAlbumDetailSortType(String photoID, int sortType) {
        SharePreferencesUtil.putInt(KEY_SORT_TYPE + photoID, sortType);
    }

    /**
     * Every account-scoped key is built from this, so a current user must exist before any of
     * those getters or setters run.
     */
    private static String getAccount() {
        return CloudSdkAccountManager.getUserInfo().getAccount();
    }
}
