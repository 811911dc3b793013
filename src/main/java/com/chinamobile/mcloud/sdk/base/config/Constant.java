/*
 * Shared constants for the SDK: request header values, numeric and string result codes from the
 * servers, intent extra keys and broadcast actions, page sizes, and type codes for clouds,
 * content, catalogs, platforms and backups. It also holds transfer states, pause reasons, function
 * IDs, preference keys and default portrait addresses. Most fields are final, but many are plain
 * public static fields that any code can reassign. Only MCS_DOWNLOAD_PATH and DEFAULTPATH are
 * computed when the class loads; everything else is a literal.
 */
package com.chinamobile.mcloud.sdk.base.config;

import android.os.Environment;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 常量类
 */
public class Constant {

    /**
     * Values for request header fields; xUserAgent and xVersionCode start empty and, being
     * non-final, can be set at runtime.
     */
    public static String xUserAgent = "";
    public static String xDeviceInfo = "5";
    public static String xVersionCode = "";
    public static String xSvcType = "1";//云服务类型
    public static String xhuaweichannedSrc = "10208700";
    public static String xmmSource = "official";

    /**
     * Numeric codes for XML responses. SUCCESS is a long while the rest are int; an int code
     * compared with it widens to long, so 0 still matches.
     */
    public final static long XML_RESULT_CODE_SUCCESS = 0;   // 成功
    public final static int XML_RESULT_CODE_CATALOG_LEVEL_MAX = 200000650;   // 超过目录最大层级
    public final static int XML_RESULT_CODE_LENGTH_MAXIMUM_50 = 200000400;  // 超过目录文件长度最大50
    public final static int XML_RESULT_CODE_MOVE_LENGTH_MAXIMUM = 200000411;    // 移动目录下内容最大数量

    /**
     * One condition can carry different codes depending on the service. Too-deep catalogs, for
     * example, are 200000650 in XML, "1909011536" here and "1809011800" for family, so a check
     * must use the code of the service that answered.
     */
    public static final String RESULT_CODE_SUCCESS = "0";   // 成功
    public static final String RESULT_CODE_FAILED = "1";
    public static final String RESULT_CODE_FAMILY_NOT_MEMBER = "1809011501";//用户不是家庭云成员
    public static final String RESULT_CODE_FAMILY_COUNT_MAX = "1809011503";//转存或创建家庭云数量达到上限
    public static final String RESULT_CODE_CATALOG_LEVEL_MAX = "1909011536";//超过目录最大层级
    /**
     * These four are int codes placed among the String codes, so they compare against a numeric
     * result, not a String one.
     */
    public static final int XML_RESULT_CODE_SENSITIVE_WORDS = 9470;//用户输入敏感词
    public static final int XML_RESULT_CODE_MOVE_TO_SAME = 9457;//移动到相同目录
    public static final int XML_RESULT_CODE_FILE_NOT_EXIST = 9149;//文件不存在或为文件夹
    public static final int XML_RESULT_CODE_MOVE_TO_SELF = 9464;//移动或复制到其自身或其自身的子文件夹中
    public static final String RESULT_CODE_SENSITIVE_WORDS = "1909011520";//用户输入敏感词    1909011520
    public static final String RESULT_CODE_CATALOG_NOT_EXISTS = "1909011509";//目录不存在    1909011509
    public static final String RESULT_CODE_FAMILY_CATALOG_NOT_EXISTS = "1809011510";//目录不存在    1809011510
    public static final String RESULT_CODE_FAMILY_SENSITIVE_WORDS = "1809012000";//用户输入敏感词    1809012000
    public static final String RESULT_CODE_FAMILY_CATALOG_LEVEL_MAX = "1809011800";//超过目录最大层级    1809011800
    public static final String RESULT_CODE_SHARE_GROUP_DISBAND = "1909011501";//群组已解散
    public static final String RESULT_CODE_SHARE_GROUP_NOT_IN = "1909011503";//用户不在群组内
    public static final String RESULT_CODE_SHARE_GROUP_MAX_NUM = "1909011512";//创建群组或转存群组子文件夹达到上限
    public static final String RESULT_CODE_FAMILY_NOT_EXIST = "1809012303";//家庭云不存在或已解散
    public static final String RESULT_CODE_GROUP_MOVE_LENGTH_MAXIMUM = "1909011500";//群组移动文件夹个数超过上限

    /**
     * System folder IDs written as paths from the root.
     */
    public static final String SYS_VIDEO_STORY_FILE_ID = "/videostory";       /* 照片视频集文件夹ID 路径*/
    public static final String SYS_SYNC_BOX_FILE_ID = "/synbox";        /*同步箱*/
    public static final String SYS_MY_FAVOUR_APP_FILE_ID = "/myfaverapp";   /*应用下载*/
    public static final String SYS_SAFE_BOX_FILE_ID = "/sbox";        /*保险箱*/
    public static final String DB_CLOUD_SDK_CACHE = "mcloud_sdk_cache";        /*数据库名称*/
    /**
     * Each extra key's value equals the constant's own name, so keys stay unique as long as the
     * names do.
     */
    public static final String INTENT_FULL_ID_PATH = "INTENT_FULL_ID_PATH";
    public static final String INTENT_CATALOG_ID = "INTENT_CATALOG_ID";
    public static final String INTENT_CATALOG_NAME = "INTENT_CATALOG_NAME";
    public static final String INTENT_CLOUD_TYPE = "INTENT_CLOUD_TYPE";
    public static final String INTENT_CATALOG_PATH_LIST = "INTENT_CATALOG_PATH_LIST";
    public static final String INTENT_FAMILY_CLOUD_ID = "INTENT_FAMILY_CLOUD_ID";
    public static final String INTENT_GROUP_ID = "INTENT_GROUP_ID";
    public static final String INTENT_FAMILY_PHOTO_ID = "INTENT_FAMILY_PHOTO_ID";
    public static final String INTENT_FAMILY_DYNAMIC_INFO = "INTENT_FAMILY_DYNAMIC_INFO";
    public static final String INTENT_PARAM_CLASS = "INTENT_PARAM_CLASS";
    public static final String INTENT_CONTENT_CLASS = "INTENT_CONTENT_CLASS";
    public static final String INTENT_CONTENT_TYPE = "INTENT_CONTENT_TYPE";
    public static final String INTENT_FAMILY_PHOTO = "INTENT_FAMILY_PHOTO";
    public static final String INTENT_FAMILY_MUSIC = "INTENT_FAMILY_MUSIC";
    public static final String INTENT_DYNAMIC_ID = "INTENT_DYNAMIC_ID";
    public static final String INTENT_NEED_TRANS = "INTENT_NEED_TRANS";
    public static final String INTENT_BACK_FINISH = "INTENT_BACK_FINISH";
    public static final String INTENT_FILTER_DELETE_SHARE_GROUP = "com.chinamobile.mcloud.sdk.sharegroup.setting.DeleteShareGroup";
    public static final String INTENT_FILTER_EDIT_SHARE_GROUP = "com.chinamobile.mcloud.sdk.sharegroup.setting.EditShareGroup";
    /**
     * Share-group members are fetched 500 at a time, against the general page size of 20.
     */
    public static final int PAGE_SIZE_SHARE_GROUP_MEMBER = 500;
    public static final int PAGE_SIZE = 20;
    /**
     * Same "/" as CloudSdkBaseUrlConfig.MCS_PDS_FILE_CATALOG_ROOT; ROOT_CATALOG_NAME is its
     * display name.
     */
    public static final String ROOT_CATALOG_ID = "/";
    public static final String ROOT_CATALOG_NAME = "文件";
    //分享群中，级联图片相册
    public static int FAMILY_CATALOG_TYPE_ALBUM = 5;
    public static final String DATE = "date";
    /**
     * Platform codes 0 to 2, a separate set from the cloud types further down, which reuse 0 to 3.
     */
    public static final int HUAWEI_PLATFORM = 0;
    public static final int PDS_PLATFORM = 1;
    public static final int HUAWEI_SPACE = 2;
    /**
     * Backup content types are numbered 1 to 6.
     */
    public static final int TYPE_CONTACT = 1;
    public static final int TYPE_SMS = 2;
    public static final int TYPE_APP = 3;
    public static final int TYPE_IMAGE = 4;
    public static final int TYPE_VIDEO = 5;
    public static final int TYPE_WECHAT = 6;
    /**
     * long forms of true and false; they are not final, so code can reassign them.
     */
    public static long TRUE = 1;
    public static long FALSE = 0;
    public static final String TAB_INFO_ID = "TabInfoId";
    /**
     * Group portrait kinds 1 to 3, each with a preference key among SP_URL_PORTRAIT_TYPE_* and a
     * default address among URL_PORTRAIT_TYPE_*.
     */
    public static int TYPE_PORTRAIT_MEMBER = 1;
    public static int TYPE_PORTRAIT_PICTURE = 2;
    public static int TYPE_PORTRAIT_DOCUMENT = 3;
    /**
     * Search types reuse the content numbering: image 1, video 3, document 5, matching
     * TYPE_CONTENT_IMAGE, TYPE_CONTENT_VIDEO and TYPE_CONTENT_DOCUMENT.
     */
    public static int SEARCH_DOC_TYPE = 5;
    public static int SEARCH_VIDEO_TYPE = 3;
    public static int SEARCH_IMAGE_TYPE = 1;
    /**
     * -1 is ALL, 0 is normal, and 1 to 5 match the TYPE_CONTENT values for image, audio, video,
     * message and document.
     */
    public static long CATALOG_TYPE_NORMAL = 0;
    public static long CATALOG_TYPE_ALL = -1;
    public static long CATALOG_TYPE_PHOTO = 1;
    public static long CATALOG_TYPE_AUDIO = 2;
    public static long CATALOG_TYPE_VIDEO = 3;
    public static long CATALOG_TYPE_MESSAGE = 4;
    public static long CATALOG_TYPE_DOCUMENT = 5;
    /**
     * The catalog-or-content flag is carried as a string, "1" or "0", not as a number.
     */
    public static String CONTENT_TYPE_CATALOG = "1";
    public static String CONTENT_TYPE_CONTENT = "0";
    /**
     * Content type codes are long; no constant uses 9 to 11, and APK is 12.
     */
    public static long TYPE_CONTENT_OTHER = 0L;
    public static long TYPE_CONTENT_IMAGE = 1L;
    public static long TYPE_CONTENT_AUDIO = 2L;
    public static long TYPE_CONTENT_VIDEO = 3L;
    public static long TYPE_CONTENT_MESSAGE = 4L;
    public static long TYPE_CONTENT_DOCUMENT = 5L;
    public static long TYPE_CONTENT_SHARED_EDIT = 6L;
    public static long TYPE_CONTENT_SHARED_EXCEL = 7L;
    public static long TYPE_CONTENT_SHARED_PPT = 8L;
    public static long TYPE_CONTENT_APK = 12L;
    public static final String FAMILY_FILE_CATALOG_MUSIC = "FAMILY_FILE_CATALOG_MUSIC";
    /**
     * Item kinds named with text rather than with the numeric codes above.
     */
    public static final String PDS_FOLDER = "folder";
    public static final String PDS_FILE = "file";
    public static final String PDS_IMAGE = "image";
    public static final String PDS_AUDIO = "audio";
    public static final String PDS_VIDEO = "video";
    public static final String PDS_DOC = "doc";
    public static final String ERROR_NO_LOGIN = "no_login";
    public static final String ERROR_NETWORK = "network_deny";
    public static final String ERROR_PERMISSION_DENY = "permission_deny";
    /**
     * Transfer states run from 1 to 4; no state uses 0.
     */
    public static final int STATUS_WAIT = 1;
    public static final int STATUS_RUNING = 2;
    public static final int STATUS_COMPLETE = 3;
    public static final int STATUS_FAIL = 4;
    /**
     * 0 means not paused, and 1 to 4 give the cause of a pause.
     */
    public static final int PAUSE_NONE = 0;// not pause
    public static final int PAUSE_NO_NETWORK = 1;// no network
    public static final int PAUSE_NO_SPACE = 2;// no space
    public static final int PAUSE_MOVE_TO_BACK = 3;
    public static final int PAUSE_NO_WIFI = 4;// mobile net and no allow
    public static String SMS_LOGIN_TYPE = "SMS_LOGIN_TYPE";


    /**
     * Computed once, when the class loads, from the external storage directory; DownLoadConfig
     * builds the same path.
     */
    public static final String MCS_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getPath() + "/M_Cloud/download";

    /**
     * Blank final, so the static block below must assign it exactly once.
     */
    public static final String DEFAULTPATH;

    static {
        // With Android's separator "/", DEFAULTPATH becomes "/backup/Data".
        String separator = File.separator;
        DEFAULTPATH = separator + "backup" + separator + "Data";
    }

    /**
     * Function IDs run from 0 to 12 with no repeats.
     */
    public static final int FUNCTION_ID_MAIN = 0;
    public static final int FUNCTION_ID_PERSONAL = 1;
    public static final int FUNCTION_ID_SHARE_GROUP = 2;
    public static final int FUNCTION_ID_FAMILY = 3;
    public static final int FUNCTION_ID_MEMBER = 4;
    public static final int FUNCTION_ID_MINE = 5;
    public static final int FUNCTION_ID_BACKUP = 6;
    public static final int FUNCTION_ID_BACKUP_ALBUM = 7;
    public static final int FUNCTION_ID_BACKUP_CONTACTS = 8;
    public static final int FUNCTION_ID_BACKUP_WECHAT = 9;
    public static final int FUNCTION_ID_BACKUP_SMS = 10;
    public static final int FUNCTION_ID_MY_CARD = 11;
    public static final int FUNCTION_ID_DISCOVERY = 12;

    public static final String FUNCTION_ID = "FUNCTION_ID";

    /**
     * ----------- 首页中的个人和家庭tab常量 -----------
     **/
    public static final String HOME_DYNAMIC_TAB = "FUNCTION_ID";
    /**
     * The key HOME_DYNAMIC_TAB above holds the same text as FUNCTION_ID, so both name one extra in
     * an Intent, and putting one replaces the other.
     */
    public static final int HOME_DYNAMIC_TAB_PERSONAL = 0;
    public static final int HOME_DYNAMIC_TAB_FAMILY = 1;

    /**
     * With ALBUM = 5 above, the family catalog types are 2, 3, 5 and 6.
     */
    public static int FAMILY_CATALOG_TYPE_MUSIC = 2;
    public static int FAMILY_CATALOG_TYPE_DOC = 3;
    public static int FAMILY_CATALOG_TYPE_MAGAZINE = 6;


    public static String SEARCH_TYPE = "SEARCH_TYPE";
    public static String MEMORY_FAMILY_ROOT_PATH = "MEMORY_FAMILY_ROOT_PATH";

    public static final String CACHE_FAMILY_SELECTED_CONTENT = "CACHE_FAMILY_SELECTED_CONTENT";

    public static int LANZHOU_UNIVERSITY = 1;

    public static final String CFG_KEY_GROUP_MEMBER_MAX_AMOUNT = "isbo.groupMemberMaxAmount";
    /**
     * Operation codes are sent as two-digit strings.
     */
    public static final String CLIENT_OPR_UPLOAD = "11";//个人云上传
    public static final String CLIENT_OPR_BACKUP = "12";//个人云备份
    public static final String CLIENT_OPR_GROUPTOCLOUD = "21";//群组 转 存 个人云
    public static final String CLIENT_OPR_CLOUDTOGROUP = "22";//个人云 转 存 群组
    public static final String CLIENT_OPR_SHARE = "23";//互动群内发布
    /**
     * 个人云类型
     */
    public static final int TYPE_CLOUD_PERSONAL = 0;
    /**
     * 群组云类型
     */
    public static final int TYPE_CLOUD_SHARE_GROUP = 1;
    /**
     * 家庭云类型
     */
    public static final int TYPE_CLOUD_FAMILY = 2;
    /**
     * 个人云自动备份类型
     */
    public static final int TYPE_CLOUD_IMAGE_BACKUP = 3;

    /**
     * Preference keys paired with the default portrait addresses below.
     */
    public static final String SP_URL_PORTRAIT_TYPE_MEMBER = "SP_URL_PORTRAIT_TYPE_MEMBER";
    public static final String SP_URL_PORTRAIT_TYPE_PIC = "SP_URL_PORTRAIT_TYPE_PIC";
    public static final String SP_URL_PORTRAIT_TYPE_DOCUMENT = "SP_URL_PORTRAIT_TYPE_DOCUMENT";

    /**
     * Defaults for the portrait addresses; they are not final, so other code can replace them.
     */
    public static String URL_PORTRAIT_TYPE_MEMBER = "http://static.storage.example/private_share/groupavatar_file.png";
    public static String URL_PORTRAIT_TYPE_PIC = "http://static.storage.example/private_share/groupavatar_pic.png";
    public static String URL_PORTRAIT_TYPE_DOCUMENT = "http://static.storage.example/private_share/groupavatar_video.png";

    public static String TYPE_INVITATION_CHANNEL_WX = "2";//微信
    public static String TYPE_INVITATION_CHANNEL_QQ = "3";//QQ

    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    /**
     * These annotations have no members and SOURCE retention, so the compiler discards them; they
     * only mark usage in source and enforce nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Reason {
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ERROR {

    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /**
     * Interface fields are implicitly public static final, so these are string constants for
     * thumbnail sizes.
     */
    public interface ThumbnailType {
        String BIG = "Big";
        String LARGE = "Large";
        String MIDDLE = "Middle";
        String SMALL = "Small";
    }
}
