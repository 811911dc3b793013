/*
 * Static configuration for the SDK: module on/off switches, service name tags, key and IV strings
 * for encryption, the default preferences name, HTTP timeouts and the version sent in request
 * headers. Only the package name, the update address and the log flag are non-final, so only those
 * can be changed at runtime.
 */
package com.chinamobile.mcloud.sdk.base.config;

public class CloudSdkAppConfig {
    /**
     * Final boolean literals are compile-time constants, so javac drops if blocks guarded by a
     * false switch. Other classes inline the value, so changing a switch means rebuilding every
     * class that reads it.
     */
    public static final boolean MODULE_MEMBER = true;
    public static final boolean MODULE_SHARE_GROUP = true;
    public static final boolean MODULE_FAMILY = true;
    public static final boolean MODULE_BACKUP = true;
    public static final boolean MODULE_WE_CHAT = false;
    public static final boolean MODULE_MINE = true;

    public static final boolean MODULE_DISCOVERY = true;

    public static final boolean MODULE_SMART_HOME = false;
    public static final boolean MODULE_FILE = true;
    public static final boolean MODULE_MY_CARD = true;

    /**
     * Package name of the main cloud app; it is not final, so code can reassign it at runtime.
     */
    public static String APP_CHINA_MOBILE_CLOUD_APK_PACKAGE_NAME = "com.chinamobile.mcloud";
    //新版本更新地址
    public static String APP_UPDATE_URL = "https://portal.cloud.example:7071/portal/clientDL/index.html?v=mCloud_894";

    public static final String PERSONAL = "personal";
    public static final String PERSONAL_DYNAMIC = "personal-dynamic";
    public static final String FAMILY = "family";
    public static final String SHARE_GROUP = "shareGroup";
    public static final String SHARED = "shared";
    public static final String MNOTE = "mnote";
    public static final String MEMBERBENIFIT = "memberBenifit";
    public static final String AAS = "aas";
    public static final String PSBO = "psbo";
    public static final String ISBO = "isbo";
    public static final String CSBO = "csbo";
    public static final String OSE = "ose";
    public static final String MMP = "mmp";
    public static final String VSBO = "vsbo";
    public static final String PUSH = "push";
    public static final String CIRCLE = "circle";

    public static final String AES_KEY_LOGIN = "YOUR_AES_KEY_LOGIN";
    public static final String AES_KEY_LOGIN_INFO = "YOUR_AES_KEY_LOGIN_INFO";
    public static final String RSA_PUBLIC_KEY = "P4WfciCMOhA9cIKgq/MSXqUvCRzm/SxEupY1seat1YgTWJvGTG3W3V4Wndm0NZO/rOdS089HokKXElRCNWJ5AA==";
    public static final String KEY_SHARE_PREFERENCES_DEFAULT = "china_mobile_share_preferences_default";
    /**
     * 30 * 1000 is 30000 milliseconds, or 30 seconds, computed as an int and widened to long.
     */
    public static final long HTTP_CONNECTION_TIMEOUT = 30 * 1000;
    public static final long HTTP_READ_TIMEOUT = 30 * 1000;
    public static final long HTTP_WRITE_TIMEOUT = 30 * 1000;
    /**
     * Not final, so logging can be switched on at runtime; it starts off.
     */
    public static boolean FLAG_LOG = false;
    public static final String VERSION_CODE_FOR_HEADER = "2.4.0";

    public static final String ADVERT_AES_KEY = "YOUR_ADVERT_AES_KEY";
    public static final String ADVERT_AES_IV = "5OuCxk4XNu0NA*%x";
}
