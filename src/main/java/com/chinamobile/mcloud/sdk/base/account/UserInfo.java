/*
 * Holds the logged-in user's login fields in memory and persists them as one JSON string in shared
 * preferences. Account, user id, domain id and token pass through CloudSdkAesCryptUtil in their
 * setters and getters, so the fields and the stored JSON carry the encrypted form, while area and
 * province codes stay plain. The save methods copy a login response through the setters and then
 * call cache; getCache restores the fields from preferences. clearUserInfo and clearCache wipe
 * memory and storage separately.
 */
package com.chinamobile.mcloud.sdk.base.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.mcloud.sdk.base.data.pdsthirdlogin.PDSAfterDecryptionMcsThirdLoginRsp;
import com.chinamobile.mcloud.sdk.base.data.thirdlogin.McsThirdLoginRsp;
import com.chinamobile.mcloud.sdk.base.manager.CloudSdkApplication;
import com.chinamobile.mcloud.sdk.base.util.Base64Util;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    // key used to encrypt the stored login fields
    private static final String AES_KEY = "AES_KEY_PLACEHOLDER";

    /**
     * Preference key under which cache writes the whole JSON object; the constants below are the
     * property names inside it.
     */
    private final String KEY_SHARE_PREFERENCE_USER_INFO = "key_share_preference_user_info";
    private final String AREA_CODE = "AREA_CODE";
    private final String PROV_CODE = "PROV_CODE";
    private final String ACCOUNT = "ACCOUNT";
    private final String TOKEN = "TOKEN";
    private final String USER_ID = "USER_ID";
    private final String USER_DOMAIN_ID = "USER_DOMAIN_ID";

    private String areaCode = "";
    private String provCode = "";
    private String account = "";
    private String token = "";
    private String userId = "";
    private String userDomainId = "";

    /**
     * 保存数据
     */
    public void saveData(McsThirdLoginRsp rsp) {
        if (rsp == null) {
            return;
        }
        // Unlike savePDSData, this sets no user domain id, so whatever value the object already
        // held is cached with the new login.
        setAccount(rsp.account);
        setUserId(rsp.userid);
        setToken(rsp.token);
        setAreaCode(rsp.areaCode);
        setProvCode(rsp.provCode);
        cache();
    }

    /**
     * 保存数据
     */
    public void savePDSData(PDSAfterDecryptionMcsThirdLoginRsp rsp) {
        if (rsp == null) {
            return;
        }
        setAccount(rsp.getAccount());
        setUserId(rsp.getUserid());
        setToken(rsp.getToken());
        setAreaCode(rsp.getAreaCode());
        setProvCode(rsp.getProvCode());
        // String.valueOf turns the response's domain id into text before it is encrypted.
        setUserDomainId(String.valueOf(rsp.getUserDomainId()));

        cache();
    }

    /**
     * 缓存用户信息
     */
    public void cache() {
        // Without a global context nothing is written, and the in-memory fields are the only copy.
        Context context = CloudSdkApplication.getInstance().getGlobalContext();
        if (context != null) {
            SharedPreferences.Editor editor = SharePreferencesUtil.getSharePreferences(context).edit();
            JSONObject json = new JSONObject();
            try {
                // The fields already hold encrypted values and are written unchanged; getCache
                // relies on this and assigns them back without encrypting again.
                json.put(ACCOUNT, account);
                json.put(USER_ID, userId);
                json.put(USER_DOMAIN_ID, userDomainId);
                json.put(TOKEN, token);
                json.put(AREA_CODE, areaCode);
                json.put(PROV_CODE, provCode);
                editor.putString(KEY_SHARE_PREFERENCE_USER_INFO, json.toString());
                // apply updates the in-memory preferences at once and writes to disk in the
                // background without reporting failure.
                editor.apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 拿缓存信息（缓存中的值已加密，直接赋值）
     */
    public void getCache(){
        Context context = CloudSdkApplication.getInstance().getGlobalContext();
        if(context != null) {
            SharedPreferences sp = SharePreferencesUtil.getSharePreferences(context);
            // When nothing is stored, the empty default is not valid JSON, so the constructor
            // throws, the exception is only printed and the fields keep their current values.
            String jsonStr = sp.getString(KEY_SHARE_PREFERENCE_USER_INFO,"");
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // A property missing from stored JSON resets its field to an empty string rather
                // than keeping the old value.
                account = jsonObject.optString(ACCOUNT,"");
                userId = jsonObject.optString(USER_ID,"");
                token = jsonObject.optString(TOKEN,"");
                areaCode = jsonObject.optString(AREA_CODE,"");
                provCode = jsonObject.optString(PROV_CODE,"");
                userDomainId = jsonObject.optString(USER_DOMAIN_ID,"");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 清除缓存信息
     */
    public void clearCache() {
        Context context = CloudSdkApplication.getInstance().getGlobalContext();
        if (context != null) {
            SharedPreferences.Editor editor = SharePreferencesUtil.getSharePreferences(context).edit();
            // Only removes the stored copy; the fields in memory are untouched until clearUserInfo
            // runs.
            editor.remove(KEY_SHARE_PREFERENCE_USER_INFO);
            editor.apply();
        }
    }

    /**
     * 清空用户信息
     */
    public void clearUserInfo() {
        // Goes through the setters, so the encrypted fields are run through encryption like any
        // other value; preferences change only if cache or clearCache is called afterwards.
        setAccount("");
        setUserId("");
        setUserDomainId("");
        setToken("");
        setAreaCode("");
        setProvCode("");
    }

    public String getAccount() {
        // Decrypts on every call; the plain value is never kept in a field.
        return CloudSdkAesCryptUtil.decrypt(AES_KEY,account);
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAuthorization() {
        StringBuilder builder = new StringBuilder();
        // Joins the decrypted values, so account a and token t give mobile:a:t, then encodes those
        // default-charset bytes with Base64Util and prefixes Basic.
        builder.append("mobile").append(":").append(getAccount()).append(":").append(getToken());
        return "Basic " + Base64Util.encrypt(builder.toString().getBytes());
    }

    public String getProvCode() {
        return provCode;
    }

    public String getToken() {
        return CloudSdkAesCryptUtil.decrypt(AES_KEY,token);
    }

    public String getUserDomainId() {
        return CloudSdkAesCryptUtil.decrypt(AES_KEY, userDomainId);
    }

    public String getUserId() {
        return CloudSdkAesCryptUtil.decrypt(AES_KEY,userId);
    }

    public void setAccount(String account) {
        this.account = CloudSdkAesCryptUtil.encrypt(AES_KEY,account);
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setProvCode(String provCode) {
        this.provCode = provCode;
    }

    public void setToken(String token) {
        this.token = CloudSdkAesCryptUtil.encrypt(AES_KEY,token);
    }

    public void setUserDomainId(String userDomainId) {
        this.userDomainId = CloudSdkAesCryptUtil.encrypt(AES_KEY,userDomainId);
    }

    public void setUserId(String userId) {
        this.userId = CloudSdkAesCryptUtil.encrypt(AES_KEY,userId);
    }

}
