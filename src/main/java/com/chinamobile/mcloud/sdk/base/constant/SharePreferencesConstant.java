/*
 * Collects the key strings under which the SDK saves and reads local settings: service and login
 * state, advert caches, per-card backup times, floating-window flags, permission-granted flags,
 * SMS backup counters and URL entries. The string value, not the constant name, is the stored key,
 * so editing a value makes data saved earlier unreachable under the new key, while renaming a
 * constant changes nothing stored.
 */
package com.chinamobile.mcloud.sdk.base.constant;

public class SharePreferencesConstant {


    public static final String CLOUD_SDK_SERVICE_CLOSED = "cloud_sdk_service_closed" ;
    public static final String CLOUD_SDK_LOGIN_UNREGISTER = "cloud_sdk_login_unregister";
    /**
     * This key and the advert keys after it each name one cache slot, so two adverts saved under
     * the same key overwrite each other.
     */
    public static final String KEY_SAVE_ADVERT_FOR_CARD = "key_save_advert_for_card";   // 保存首页卡片广告信息，key值代表某一种广告
    public static final String KEY_SAVE_ADVERT_FOR_SDK_EXPOSED_MINI_PROGRAM = "key_save_advert_for_sdk_exposed_mini_program";//保存暴露给sdk的小程序信息
    public static final String KEY_SAVE_ADVERT_FOR_CARD_OPEN_CLOUD = "key_save_advert_for_card_open_cloud";//保存开通移动云盘空间广告卡片信息
    public static final String KEY_SAVE_ADVERT_FOR_MAIN_ACTIVITY = "key_save_advert_for_main_activity";//保存首页顶部广告信息
    /**
     * Each card key from here to KEY_CARD_SHARE_GROUP_DATE holds a time for one home card, with
     * one key per card type.
     */
    public static final String KEY_CARD_MOBILE_BACKUP_DATE = "key_card_mobile_backup_date";
    public static final String KEY_CARD_ALBUM_BACKUP_DATE = "key_card_album_backup_date";
    public static final String KEY_CARD_CONTACT_BACKUP_DATE = "key_card_contact_backup_date";
    public static final String KEY_CARD_SMS_BACKUP_DATE = "key_card_sms_backup_date";
    public static final String KEY_CARD_WECHAT_BACKUP_DATE = "key_card_wechat_backup_date";
    public static final String KEY_CARD_FAMILY_CLOUD_DATE = "key_card_family_cloud_date";
    public static final String KEY_CARD_SHARE_GROUP_DATE = "key_card_share_group_date";
    public static final String KEY_SAVE_SDK_LOGIN_INFO = "key_save_sdk_login_info";  // 缓存单点登录信息

    // 云备份相关
    public static final String DEFAULT_SMS_APP = "default_sms_app";
    /**
     * The stored key is last_sms_local_num, which differs from the constant name, so lookups must
     * go through the constant to read the same slot.
     */
    public static final String SMS_LOCAL_TOTAL_NUM = "last_sms_local_num";

    /*-----------联系人信息存储业务------------*/
    public static final String CONTACT_BACKUP_ACTIVITY_IS_GRANTED_READ_WRITE_CONTACT_PERMISSION = "contact_backup_activity_is_granted_read_write_contact_permission";
    /**
     * Keys are case-sensitive, so the mixed-case token_Expire_Time and token_success_Time must be
     * written and read exactly as given here.
     */
    public static final String LOGIN_RCS_TOKEN_EXPIRE_TIME = "token_Expire_Time";
    public static final String LOGIN_RCS_TOKEN_SUCCESS_TIME = "token_success_Time";
    public static final String CONTACTS_LAST_TYPE = "contacts_last_type";

    //关闭图片悬浮窗
    public static final String IMAGE_BACKUP_IS_SHOWED_TOP_FLOATING_WINDOW = "image_backup_is_showed_top_floating_window";
    /**
     * Like the image key above, these floating-window flags use one key per module, so setting the
     * flag for one module leaves the others untouched.
     */
    public static final String CONTACT_BACKUP_IS_SHOWED_TOP_FLOATING_WINDOW = "contact_backup_is_showed_top_floating_window";
    public static final String WECHAT_BACKUP_IS_SHOWED_TOP_FLOATING_WINDOW = "wechat_backup_is_showed_top_floating_window";// 微信备份
    public static final String SMS_BACKUP_IS_SHOWED_TOP_FLOATING_WINDOW = "sms_backup_is_showed_top_floating_window"; // 短信备份
    public static final String CLOUD_BACKUP_IS_SHOWED_TOP_FLOATING_WINDOW = "cloud_backup_is_showed_top_floating_window"; // 云备份
    public static final String MY_CARD_IS_SHOWED_TOP_FLOATING_WINDOW = "my_card_is_showed_top_floating_window"; // 移动卡包
    public static final String PERSONAL_IS_SHOWED_TOP_FLOATING_WINDOW = "personal_is_showed_top_floating_window"; // 个人云
    public static final String FAMILY_IS_SHOWED_TOP_FLOATING_WINDOW = "family_is_showed_top_floating_window"; // 家庭云
    public static final String SHARE_GROUP_IS_SHOWED_TOP_FLOATING_WINDOW = "share_group_is_showed_top_floating_window"; // 分享群
    /**
     * The function-card keys keep one message or name entry per module, stored apart from the
     * floating-window flags above.
     */
    public static final String FUNCTION_CARD_SHARE_GROUP_MESSAGE = "function_card_share_group_message"; // 分享群
    public static final String FUNCTION_CARD_PERSONAL_MESSAGE = "function_card_personal_message"; // 个人云
    public static final String FUNCTION_CARD_FAMILY_MESSAGE = "function_card_family_message"; // 家庭云
    public static final String FUNCTION_CARD_MOBILE_BACKUP_MESSAGE = "function_card_mobile_backup_message"; // 手机备份
    public static final String FUNCTION_CARD_FAMILY_NAME = "function_card_family_name"; // 家庭名称
    public static final String FUNCTION_CARD_SHARE_GROUP_NAME = "function_card_share_group_name"; // 共享群名字

    /*-----------图片存储业务------------*/
    public static final String IMAGE_BACKUP_ACTIVITY_IS_GRANTED_EXTERNAL_STORAGE_PERMISSION = "image_backup_activity_is_granted_external_storage_permission";

    /*-----------微信存储业务------------*/
    public static final String WECHAT_BACKUP_ACTIVITY_IS_GRANTED_MANAGE_EXTERNAL_STORAGE_PERMISSION = "wechat_backup_activity_is_granted_manage_external_storage_permission";
    public static final String WECHAT_BACKUP_ACTIVITY_IS_GRANTED_EXTERNAL_STORAGE_PERMISSION = "wechat_backup_activity_is_granted_external_storage_permission";

    /*-----------短信存储业务------------*/
    public static final String SMS_BACKUP_ACTIVITY_IS_GRANTED_READ_SMS_PERMISSION = "sms_backup_activity_is_granted_read_sms_permission";
    public static final String SMS_BACKUP_CLICK_TIME = "sms_backup_click_time"; // 短信备份第一次点击的时候使用
    public static final String SMS_BACKUP_FIRST_TIP = "sms_backup_first_tip"; // 云备份 ：短信备份第一次点击的时候弹出提示框
    /**
     * The stored key reads sms_suto_syn_setting; keep that exact spelling or auto-sync choices
     * saved earlier are no longer found.
     */
    public static final String SMS_AUTO_SYN_SETTING = "sms_suto_syn_setting"; // 云备份 ： 短信自动同步
    /**
     * Each URL key holds one address; most carry a url_ prefix in their stored value.
     */
    public static final String URL_AAS = "url_aas";
    public static final String URL_CSBO = "url_csbo";
    public static final String URL_OSE = "url_ose";
    public static final String URL_PSBO = "url_psbo";
    public static final String URL_PERSONAL= "url_personal";
    /**
     * Unlike its neighbours, this key is stored without the url_ prefix, as personal_dynamic.
     */
    public static final String URL_PERSONAL_DYNAMIC= "personal_dynamic";//个人云动态链接
    public static final String URL_FAMILY= "url_family";
    public static final String URL_SHARE_GROUP = "url_share_group";
    public static final String IS_SORT_BY_FILE_NAME = "is_sort_by_file_name";
    public static final String URL_SHARED = "url_shared";
    /**
     * Stored as mcs_user_platform, with an mcs_ prefix the constant name lacks.
     */
    public static final String USER_PLATFORM = "mcs_user_platform";
    public static final String ISBO_SERVER = "isbo_server"; //存储isbo server
    public static final String VSBO_SERVERL = "vsbo_serverl";

    /**
     * Stored as is_mcs_pds_user, with an mcs_ segment absent from the constant name.
     */
    public static final String IS_PDS_USER = "is_mcs_pds_user";
    public static final String IS_WAITING_OF_AUTOBACKUP = "is_waiting_of_autobackup";
    public static final String MENU_SMS_THE_CREAT_TIME = "menu_sms_the_creat_time"; //菜单信息短信的入口，创建的时间
    public static final String MENU_SMS_SMALL_RED_NUM = "menu_sms_small_red_num"; //菜单信息短信的小红点数字
    public static final String SMS_THE_LASTEST_OPERATE_COUNT = "sms_the_lastest_operate_count"; //短信最后一次操作的短信总数 用于显示更新
    /**
     * Stored as last_click_time_sms, with a word order that differs from the constant name.
     */
    public static final String KEY_LAST_CLICK_TIME_SMS = "last_click_time_sms";//上次点击短信模块的时间
    public static final String SMS_THE_LASTEST_OPERATE_TIME = "sms_the_lastest_operate_time"; //短信最后一记操作的时间 用于显示更新
    /**
     * Kept apart from IMAGE_BACKUP_ACTIVITY_IS_GRANTED_EXTERNAL_STORAGE_PERMISSION, so this
     * screen's storage grant is recorded separately from the image backup screen's grant.
     */
    public static final String NEW_CLOUD_BACKUP_ACTIVITY_IS_GRANTED_EXTERNAL_STORAGE_PERMISSION = "new_cloud_backup_activity_is_granted_external_storage_permission";


}
