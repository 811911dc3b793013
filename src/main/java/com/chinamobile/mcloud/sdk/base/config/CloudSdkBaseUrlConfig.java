/*
 * Holds the server base addresses, catalog IDs and catalog paths used by the SDK. Most addresses
 * go through host(), which can swap in a scheme, host and port taken from the cloud.server system
 * property. Many are then looked up through SharePreferencesUtil under a key, with the host()
 * result as the second argument. All of this runs once, when the class is first loaded, so later
 * changes to the property or to preferences reach these non-final fields only if code reassigns
 * them.
 */
package com.chinamobile.mcloud.sdk.base.config;

import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;

public class CloudSdkBaseUrlConfig {
    /**
     * The one setting that points the SDK's servers at another host, e.g. -Dcloud.server=http://127.0.0.1:8090:
     * it takes the place of scheme, host and port of each default address below; the path stays. Unset, the
     * defaults are used as written.
     */
    public static String host(String url) {
        String server = System.getProperty("cloud.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        // indexOf("://") + 3 skips the scheme, so the first '/' after it starts the path. For the
        // personal-storage default that path is "/hcy", giving server + "/hcy". The AAS default
        // has only a host and port, so path is -1 and the server value is returned alone.
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /**
     * Catalog IDs are fixed 20-character strings; getGroupRootCatalog and the family paths below
     * join them with '/'.
     */
    public static final String MCS_FILE_CATALOG_ROOT = "00019700101000000001";
    public static final String MCS_FILE_CATALOG_SYNC_PAN = "00019700101000000101";
    public static final String MCS_FILE_CATALOG_PHOTO = "00019700101000000043";
    public static final String MCS_FILE_CATALOG_VIDEO = "00019700101000000044";
    public static final String MCS_FILE_APP_COLLECTION = "00019700101000000071";
    public static final String MCS_FILE_CATALOG_CLEAN = "00019700101000000054";
    public static final String MCS_FILE_CATALOG_MUSIC = "00019700101000000228";
    public static final String MCS_FILE_CATALOG_GROUP_ROOT = "00019700101000000216";
    public static final String MCS_FILE_MY_CARD = "00019700101000000288";
    public static String PDS_BASE_URL_AAS = host("https://user.storage.example");
    public static String PDS_BASE_URL_AAS_139 = host("https://user.storage.example");
    /**
     * Like MEMBER_DEFAULT_LINK_URL and ADVERT_SERVERL_TEST, this address does not pass through
     * host(), so cloud.server leaves it unchanged.
     */
    public static String PDS_BASE_URL_AAS_USER_DEV = "https://miniprogram.mail.example/user-dev";
    public static String BASE_URL_AAS = SharePreferencesUtil.getString("url_aas", host("https://aas.cloud.example:443"));
    public static String PDS_BASE_URL_SHARE = SharePreferencesUtil.getString("url_shared", host("https://share.storage.example/yun-share"));
    public static String BASE_URL_OSE = SharePreferencesUtil.getString("url_ose", host("https://ose.cloud.example"));
    public static String BASE_URL_PSBO = SharePreferencesUtil.getString("url_family", host("https://group.storage.example/hcy/family/adapter"));
    /**
     * 视频云sdk
     */
    public static String BASE_URL_VSBO = SharePreferencesUtil.getString("vsbo_serverl",host("https://media.cloud.example:443"));
    /**
     * Reads the same key, with the same default, as BASE_URL_VSBO. BASE_URL_ISBO with
     * DSDP_ISBO_SERVER, and BASE_URL_CSBO with DSDP_CSBO_SERVER, are paired the same way, one key
     * per pair.
     */
    public static String VSBO_SERVERL = SharePreferencesUtil.getString("vsbo_serverl",host("https://media.cloud.example:443"));
    public static String BASE_URL_ISBO = SharePreferencesUtil.getString("url_share_group", host("https://group.storage.example/hcy/mutual/adapter"));
    public static String DSDP_ISBO_SERVER = SharePreferencesUtil.getString("url_share_group", host("https://group.storage.example/hcy/mutual/adapter"));
    /**
     * #account# and #token# are markers left in the text; nothing here fills them in.
     */
    public static String MEMBER_DEFAULT_LINK_URL = "https://vip.cloud.example/vip/auth?sourceid=10002&account=#account#&token=#token#";
    public static String BASE_URL_PDS = SharePreferencesUtil.getString("url_personal",host("https://personal.storage.example/hcy"));
    public static String BASE_URL_DYNAMIC = SharePreferencesUtil.getString("personal_dynamic",host("https://dynamic.storage.example/openapi"));
    public static String BASE_URL_CSBO = SharePreferencesUtil.getString("url_csbo", host("https://csbo.storage.example"));
    public static String DSDP_CSBO_SERVER = SharePreferencesUtil.getString("url_csbo", host("https://csbo.storage.example"));
    public static String BASE_URL_ACTIVITIES = host("http://events.cloud.example:7070");
    /**
     * 广告
     */
    public static String ADVERT_SERVERL = host("https://ads.cloud.example/");
    public static String ADVERT_SERVERL_TEST = "http://wap.cloud.example/";

    public static String FAMILY_ALBUM_PATH = "00019700101000000001/00019700101000000085/";
    public static String FAMILY_ROOT_PHOTO_CATALOG_ID = "00019700101000000071/00019700101000000085/";
    /**
     * Returns the root ID, '/', the group root ID and a trailing '/', which is the same layout as
     * FAMILY_ALBUM_PATH.
     */
    public static String getGroupRootCatalog() {
        return MCS_FILE_CATALOG_ROOT + "/" + MCS_FILE_CATALOG_GROUP_ROOT + "/";
    }

    public static String MCS_PDS_FILE_CATALOG_ROOT = "/";

    public static final String BASE_URL_FILE_UPLOAD = "";
    public static final String BASE_URL_SEARCH=host("https://search.storage.example/hcysearch");
}
