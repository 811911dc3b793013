/*
 * Keeps the set of POST URLs whose bodies CloudSdkBaseNetWork encrypts. Each static getter builds
 * a URL from a configured base, adds it to the singleton's set and then returns it. A URL is
 * therefore marked only after its getter has run, and final_post checks it with an exact string
 * lookup through contain.
 */
package com.chinamobile.mcloud.sdk.base.network;

import com.chinamobile.mcloud.sdk.base.config.CloudSdkBaseUrlConfig;

import java.util.HashSet;

public class CloudSdkEncryptRequest {

    private static class SingleHolder {
        /**
         * Created once, on the first getInstance call, under the JVM's class-initialization lock.
         */
        static CloudSdkEncryptRequest INSTANCE = new CloudSdkEncryptRequest();
    }
    public static CloudSdkEncryptRequest getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Matching is by exact string, so a URL with an added query or a trailing slash is not found.
     * Adding a URL twice leaves a single entry.
     */
    private final HashSet<String> mEncryptUrls;

    private CloudSdkEncryptRequest() {
        mEncryptUrls = new HashSet<>();
    }

    public static String getQueryCloudMemberUrl() {
        // The base is read on each call. URLs are never removed, so if the base changes, the old
        // and new forms both stay registered.
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryCloudMember";
        CloudSdkEncryptRequest.getInstance().addUrl(url);
        return url;
    }

    public static String getQueryFamilyCloudUrl() {
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryFamilyCloud";
        CloudSdkEncryptRequest.getInstance().addUrl(url);
        return url;
    }

    public static String getQueryContentInfoUrl() {
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryContentInfo";
        CloudSdkEncryptRequest.getInstance().addUrl(url);
        return url;
    }

    public static String getQueryFamilyDynamic() {
        String url = CloudSdkBaseUrlConfig.BASE_URL_PSBO + "/andAlbum/openApi/queryDynamicInfoList";
        CloudSdkEncryptRequest.getInstance().addUrl(url);
        return url;
    }

    public static String getQueryMembersUrl() {
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/queryMembers";
        CloudSdkEncryptRequest.getInstance().addUrl(url);
        return url;
    }

    public static String getQueryGroupUrl() {
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/queryGroup";
        CloudSdkEncryptRequest.getInstance().addUrl(url);
        return url;
    }

    public static String getQueryAvailableBenefitUrl() {
        String url = CloudSdkBaseUrlConfig.DSDP_ISBO_SERVER + "/isbo/openApi/queryAvailableBenefit";
        CloudSdkEncryptRequest.getInstance().addUrl(url);
        return url;
    }

    /**
     * Public, so URLs can be registered here as well as through the getters above.
     */
    public void addUrl(String url) {
        mEncryptUrls.add(url);
    }

    public boolean contain(String url) {
        return mEncryptUrls.contains(url);
    }
}
