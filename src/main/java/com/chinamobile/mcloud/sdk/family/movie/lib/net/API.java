/*
 * Holds the shared string constants of the network layer: a template-list endpoint, the HTTP
 * header names that request interceptors fill in, a second endpoint, and fixed values such as the
 * client channel code. AppAsterModule reads the CommonHeader names and CMS_CLIENT when it builds
 * request headers.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.net;

/**
 * Fields declared in an interface are implicitly public static final, so every value here is a
 * compile-time constant shared by all callers.
 */
public interface API {


    /**
     * Endpoint for querying the movie template list; rtpType holds the full URL rather than a
     * path.
     */
    interface movie {
        /*查询模板列表*/
        String rtpType = "http://www.templates-host.example/albumApi/album/sdk/template/queryList";

    }


    /**
     * 合成接口请求公共的头参数
     */
    interface CommonHeader {
        /**
         * 后台业务模块频道标识
         */
        String channel = "channel";
        /**
         * 客户端版本号
         */
        String clientVersion = "c-Client-Version";

        /*客户端系统，如Android/6.0.1*/
        String cSystem = "c-System";
        /*客户端网络*/
        String cNetwork = "c-Network";
        /** 时间戳 */
        String time = "time";
        /** 请求协议名称 */
        String rtp = "rtp";
        /** 认证标识 */
        String sign = "sign";
        /** 终端标识 */
        String epid = "epid";
        /** 用户ID */
        String uid = "uid";
        /**
         * Standard HTTP User-Agent header name.
         */
        String userAgent = "User-Agent";
        /*CMS-CLIENT-渠道号*/
        String cmsClient = "CMS-CLIENT";
        /*CMS-SIGN 签名*/
        String cmsSign = "CMS-SIGN";
        /*CMS-DEVICE 设备标识*/
        String cmsDevice = "CMS-DEVICE";
        /*location*/
        String location = "location";
        /*platform*/
        String platform = "platform";
        /*imei   deviceId*/
        String imei = "imei";
        /*app name*/
        String appName = "app_name";
        /*app version*/
        String appVersion = "app_version";
        /*rom version*/
        String rom = "rom";
        /*device version*/
        String device = "device";
        /*http头权限*/
        String authorization = "Authorization";
    }

    String API_PAPER = "http://vweb.people.cn/prod/common/api/papers/prepaper.php";

    String PROVINCE_CODE = "0";
    /**
     * Sent as the CMS-CLIENT header value by AppAsterModule's no-token interceptor; the movie
     * interceptor sends its own literal instead.
     */
    final static String CMS_CLIENT = "003";
    String ACCESS_TOKEN = "token";
}
