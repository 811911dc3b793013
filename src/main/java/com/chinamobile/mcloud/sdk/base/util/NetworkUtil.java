/*
 * Static helpers that build HTTP request header maps for the cloud platforms' JSON and XML
 * interfaces, and that ask the Android ConnectivityManager about the current network. Each header
 * builder returns a new HashMap. The map holds fixed header values, channel strings read from
 * SharePreferencesUtil under "channel" and "sdk_channel", and device and user-agent strings from
 * Constant. uploadHeaderWithID extends the map it gets from constructXMLHeaderWithID. The network
 * methods keep no state: each asks the system service afresh. They differ in whether they read the
 * active network or a fixed network type, and in how they encode the answer.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import com.chinamobile.mcloud.sdk.base.config.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * PDS,MUP,CMS平台接口需要请求header,添加辅助函数
 */
public class NetworkUtil {

    /**
     * Log tag for the mobile and wifi connection checks.
     */
    private static final String TAG = "NetworkUtil";

    /**
     * PDS平台通用的express访问所需要的json格式请求header
     * @param auth String authrization 用户校验信息.
     * @return Map<String, String>
     */
    public static Map<String, String> constructPDSJsonHeader(String auth) {
        // The Authorization value is stored as given, with no prefix. An unset preference yields
        // an empty channel header rather than a missing one, and x-yun-net-type is always sent
        // empty.
        Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "application/json;charset=UTF-8");
        header.put("Authorization", auth);
        header.put("x-yun-api-version", "v1");
        header.put("x-yun-net-type", "");
        header.put("x-yun-svc-type", "1");
        header.put("x-yun-source", "Android");
        header.put("x-yun-user-agent", Constant.xUserAgent);
        header.put("x-yun-op-type", "1");
        header.put("x-yun-sub-op-type", "100");
        header.put("x-yun-module-type", "100");
        header.put("x-yun-app-channel", SharePreferencesUtil.getString("channel", ""));
        header.put("x-yun-sdk-channel", SharePreferencesUtil.getString("sdk_channel", ""));
        header.put("x-yun-client-info",Constant.xDeviceInfo);
        return header;
    }

    /**
     * 带用户名和ticket的xml格式请求header
     * @param username String
     * @param ticket String
     * @return Map<String, String>
     */
    public static Map<String, String> constructXMLHeaderWithID(final String username, final String ticket) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "text/xml;charset=UTF-8");
        header.put("x-huawei-channelSrc", SharePreferencesUtil.getString("channel", ""));
        header.put("x-sdk-channelSrc", SharePreferencesUtil.getString("sdk_channel", ""));
        header.put("x-DeviceInfo",Constant.xDeviceInfo);
        header.put("x-UserAgent", Constant.xUserAgent);
        header.put("x-MM-Source", "0");
        // The credential text is "mobile:" + username + ":" + ticket, so username u and ticket t
        // give mobile:u:t. It is turned into bytes with the platform default charset and passed
        // through Base64Util.encrypt before the Basic prefix is added.
        header.put("Authorization", "Basic " + Base64Util.encrypt(("mobile:" + username + ":" + ticket).getBytes()));
        return header;
    }

    /**
     * 返回network是否处于可用状态.
     * @param context Context
     * @return boolean
     */
    public static boolean isActiveNetworkAvaliable(Context context) {
        // Starts false, so a missing active network or any exception, including one from a null
        // context, reports not available.
        boolean isActive = false;
        try {
            ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = connect.getActiveNetworkInfo();
            if (activeInfo != null) {
                // isAvailable only says the network could be used, which is weaker than the
                // connected check in isActiveNetworkConnected.
                isActive = activeInfo.isAvailable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isActive;
    }

    /**
     * 返回network是否有已连接好的网络.
     * @param context Context
     * @return boolean
     */
    public static boolean isActiveNetworkConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // A network that is still connecting counts as connected. There is no try block here, so
        // an exception reaches the caller.
        return info!=null?info.isConnectedOrConnecting():false;
    }

    /**
     * 返回 是否是移动网络.
     * @param context Context
     * @return boolean
     */
    public static boolean isMobileNetType(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if(info == null){
            return false;
        }else{
            String typeName = info.getTypeName();
            // The type name is compared case-insensitively, so "MOBILE" and "mobile" both match.
            // Connection state is not checked.
            return "mobile".equalsIgnoreCase(typeName);
        }
    }

    /***
     * 返回当前网络类型
     * @param context
     * @return 4:移动网络; 3:其它网络; 空:没有网络连接
     */
    public static String getRecordNetWorkType(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // The result is the empty string when there is no active network, "4" for a mobile type
        // name, and "3" for every other type. Connection state is not checked.
        if(info == null){
            return "";
        }else{
            String typeName = info.getTypeName();
            if("mobile".equalsIgnoreCase(typeName)){
                return "4";
            }else{
                return "3";
            }
        }
    }

    /**
     * 返回当前网络类型
     * @param context Context
     * @return 1:是WIFI; 4:手机网络 5:其它网络状态; 空:没有网络连接
     */
    public static String getNetworkType(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String netType = "";
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        // Unlike getRecordNetWorkType, a network that exists but is not connected also yields the
        // empty string. Otherwise the numeric type decides: wifi gives "1", mobile gives "4", and
        // any other type gives "5".
        if (networkInfo == null || !networkInfo.isConnected()) {
            netType = "";
        }else{
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = "1";
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                netType = "4";
            }else {
                netType = "5";
            }
        }
        return netType;
    }

    /**
     * 返回连接类型: 移动网络为"4G", 其它为"wifi", 无网络为空
     */
    public static String getConnectionType(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Any mobile type name maps to "4G" whatever its real generation, and every non-mobile
        // type, not only wifi, maps to "wifi". No active network gives the empty string.
        if(info == null){
            return "";
        }else{
            String typeName = info.getTypeName();
            if("mobile".equalsIgnoreCase(typeName)){
                return "4G";
            }else{
                return "wifi";
            }
        }
    }

    /**
     * 检测移动网络连接状态
     * */
    public static boolean isGSMConnected(Context context) {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Looks up the mobile network by type instead of the active network, so the answer
            // does not depend on which network is active. Only State.CONNECTED counts, not
            // CONNECTING.
            NetworkInfo networkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (networkInfo != null) {
                State gprs = networkInfo.getState();
                if (gprs == State.CONNECTED) {
                    isConnected = true;
                }
            }
        }

        // Logged on every call, so both true and false outcomes appear under TAG.
        Logger.i(TAG, "Network of gsm connect states:" + isConnected);
        return isConnected;
    }
    /**
     * 检测wifi网络连接状态
     * */
    public static boolean isWifiConnected(Context context) {
        boolean isConnected = false;
        // Same check as isGSMConnected but for the wifi type. Any exception is caught and leaves
        // the result false.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null) {
                    State gprs = networkInfo.getState();
                    if (gprs == State.CONNECTED) {
                        isConnected = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.i(TAG, "Network of wifi connect states:" + isConnected);
        return isConnected;
    }

    /**
     * 组装上传请求的header .
     *
     * @param username String
     * @param ticket String
     * @return Map<String, String>
     */
    public static Map<String, String> uploadHeaderWithID(String username, String ticket) {
        // constructXMLHeaderWithID returns a new HashMap on each call, so adding x-ClientOprType
        // here changes only this request's headers.
        Map<String, String> builder = constructXMLHeaderWithID(username, ticket);
        builder.put("x-ClientOprType", "11");
        return builder;
    }

    /**
     * 家庭云业务所需要的header
     *
     * @param username String
     * @param authorization String
     * @return Map<String, String>
     */
    public static Map<String, String> constructFamilyHeader(String username, String authorization) {
        // Same headers as constructXMLHeaderWithID plus x-SvcType. The authorization argument
        // fills the slot in the Basic credential that the ticket fills there.
        Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "text/xml;charset=UTF-8");
        header.put("x-huawei-channelSrc", SharePreferencesUtil.getString("channel", ""));
        header.put("x-sdk-channelSrc", SharePreferencesUtil.getString("sdk_channel", ""));
        header.put("x-DeviceInfo",Constant.xDeviceInfo);
        header.put("x-SvcType", "2");
        header.put("x-UserAgent", Constant.xUserAgent);
        header.put("x-MM-Source", "0");
        header.put("Authorization", "Basic " + Base64Util.encrypt(("mobile:" + username + ":" + authorization).getBytes()));
        return header;
    }

    /**
     * PDS平台通用的express访问所需要的xml格式请求header
     *
     * @param authorization String
     * @return Map<String, String>
     */
    public static Map<String, String> constructPDSXMLHeaderWithID(String authorization) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "text/xml;charset=UTF-8");
        header.put("x-huawei-channelSrc", SharePreferencesUtil.getString("channel", ""));
        header.put("x-sdk-channelSrc", SharePreferencesUtil.getString("sdk_channel", ""));
        header.put("x-DeviceInfo", Constant.xDeviceInfo);
        header.put("x-UserAgent", Constant.xUserAgent);
        header.put("x-MM-Source", "0");
        // Passed through unchanged, unlike the username-based builders, which wrap their values in
        // a Basic credential.
        header.put("Authorization", authorization);
        return header;
    }

    /**
     * 组装二维码相关请求的header
     *
     * @param username String
     * @param authorization String
     * @return Map<String, String>
     */
    public static Map<String, String> constructQrCodeHeader(String username, String authorization) {
        Map<String, String> builder = new HashMap<String, String>();
        builder.put("Content-Type", "text/xml;charset=UTF-8");
        // Token and account each go through Base64Util.encrypt on their own. Nothing guards
        // against null, so a null authorization or username throws NullPointerException at
        // getBytes.
        builder.put("x-m4c-token", Base64Util.encrypt(authorization.getBytes()));
        builder.put("x-m4c-account", Base64Util.encrypt(username.getBytes()));
        builder.put("x-m4c-caller", Constant.xDeviceInfo);
        builder.put("x-m4c-src", "10005");
        builder.put("x-UserAgent", Constant.xUserAgent);
        return builder;
    }

    /**
     * Builds the same XML header as constructXMLHeaderWithID, including the Basic credential from
     * mobile, username and ticket, but leaves out x-DeviceInfo and x-UserAgent.
     */
    public static Map<String, String> constructXMLHeaderNoDeviceInfoAndUserAgent(final String username, final String ticket) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Type", "text/xml;charset=UTF-8");
        header.put("x-huawei-channelSrc", SharePreferencesUtil.getString("channel", ""));
        header.put("x-sdk-channelSrc", SharePreferencesUtil.getString("sdk_channel", ""));
        header.put("x-MM-Source", "0");
        header.put("Authorization", "Basic " + Base64Util.encrypt(("mobile:" + username + ":" + ticket).getBytes()));
        return header;
    }

}
