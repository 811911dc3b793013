/*
 * Shared helpers for the movie screens that read the signed-in user from CloudSdkAccountManager
 * and keep per-user values in shared preferences. Family-cloud keys are built from an encrypted
 * form of the account, and reads fall back to keys built from the plain account. Account info and
 * post headers for requests are built here. One static flag carries a "movie data changed" signal
 * between screens.
 */
package com.chinamobile.mcloud.sdk.family.movie.util;

import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.base.account.UserInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.FamilyCloud;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;
import com.chinamobile.mcloud.sdk.base.util.NetworkUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

import java.util.Map;

public class MovieCommonUtil{

	/**
	 * Static, so every caller in the process sees the same value; it starts false and changes only
	 * through isHasMoveChange.
	 */
	private static boolean isHasNewMoveChange;	// 查看更多爱电影是否触发保存操作并保存至服务器，默认为否
	
	public static String getCloudMoviePath() {
		// Returns an empty string when no path has been saved.
		return SharePreferencesUtil.getString("fasdk_family_cloud_movie_path", "");
	}
	/**
	 * 公共请求信息
	 */
	public static CommonAccountInfo getCommonAccountInfo() {
		UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
		CommonAccountInfo commonAccountInfo  = new CommonAccountInfo();
		commonAccountInfo.account = userInfo.getAccount();
		commonAccountInfo.accountType = "1";
		return commonAccountInfo ;
	}
	
	public static FamilyCloud getFamilyCloud() {
		String phone = CloudSdkAccountManager.getUserInfo().getAccount();
		String key = CloudSdkAesCryptUtil.encrypt("comchinamcloudsdkaeskeylogin", phone);
		// Looks up the key built from the encrypted account first, then the key built from the
		// plain account, and returns null if neither is stored.
		FamilyCloud familyCloud = SharePreferencesUtil.getObject("current_family_cloud".concat(key), FamilyCloud.class);
		if (familyCloud == null) {
			familyCloud = SharePreferencesUtil.getObject("current_family_cloud".concat(phone), FamilyCloud.class);
		}
		return familyCloud;
	}
	
	public static void setFamilyCloudId(String cloudId) {
		String phone = CloudSdkAccountManager.getUserInfo().getAccount();
		// Writes only under the encrypted-account key, the same key getMovieFamilyCloudId reads
		// first.
		String key = "current_family_cloud".concat(CloudSdkAesCryptUtil.encrypt("comchinamcloudsdkaeskeylogin", phone)) + "-cloudId";
		SharePreferencesUtil.putString(key, cloudId);
	}
	
	public static String getFamilyCloudId() {
		FamilyCloud familyCloud = getFamilyCloud();
		if (familyCloud != null) {
			return familyCloud.cloudID;
		}
		return "";
	}
	
	public static String getMovieFamilyCloudId() {
		String phone = CloudSdkAccountManager.getUserInfo().getAccount();
		String key = "current_family_cloud".concat(CloudSdkAesCryptUtil.encrypt("comchinamcloudsdkaeskeylogin", phone)) + "-cloudId";
		String cloudID = SharePreferencesUtil.getString(key, "");
		// An empty stored value counts as missing, so the plain-account key is tried next. If that
		// is also absent, an empty string is returned.
		if(TextUtils.isEmpty(cloudID)){
			cloudID = SharePreferencesUtil.getString("current_family_cloud".concat(phone) + "-cloudId", "");
		}
		return cloudID;
	}
	/** 
	 * post 请求header 封装
	 */
	public static Map<String, String> getPostHeaders() {
		UserInfo userInfo = CloudSdkAccountManager.getUserInfo();
		return NetworkUtil.constructFamilyHeader(userInfo.getAccount(), userInfo.getToken());
	}

	/*
	 * 其他页面 通过查看服务器是否有新增数据
	 * 主页面更新操作
	 */
	public static boolean isHasNewMoveChange() {
		return isHasNewMoveChange;
	}

	/**
	 * desc 查看更多爱电影是否触发保存操作并保存至服务器，默认为否
	 */
	public static void isHasMoveChange(boolean isHasNewMoveChange ) {
		MovieCommonUtil.isHasNewMoveChange = isHasNewMoveChange ;
	}

	/**
	 * 保存电影path，为null时不保存
	 */
	public static void setCloudMoviePath(String path) {
		if (path != null) {
			SharePreferencesUtil.putString("fasdk_family_cloud_movie_path", path);
		}
	}

}
