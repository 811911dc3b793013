/*
 * Maps module types to the display beans used for SDK function cards and main-menu entries.
 * getFunctionBean builds a card with a numeric id, title, subtitle and icon. For a logged-in user
 * it reads the texts from SharePreferencesUtil with built-in defaults; otherwise it uses fixed
 * placeholder titles and empty subtitles. getMainFunctionBean has two overloads, one keyed by
 * module type and one keyed by the int constants declared here. Every method returns null for any
 * input it has no case for.
 */
package com.chinamobile.mcloud.community.util;

import com.chinamobile.mcloud.community.data.MainFunctionItemBean;
import com.chinamobile.mcloud.community.manager.McsCloudSDK;
import com.chinamobile.mcloud.sdk.base.data.sdk.McsCloudModuleType;
import com.chinamobile.mcloud.sdk.base.util.SharePreferencesUtil;
import com.chinamobile.mcloud.sdk.common.R;
import com.chinamobile.mcloud.sdk.common.data.SdkCardFunctionBean;

public class CloudSdkFunctionUtil {

    /**
     * Of these constants, getMainFunctionBean(int) handles only MINE; WE_CHART and SMART_HOME give
     * null there.
     */
    public static final int MINE = 1;
    public static final int WE_CHART = 2;

    public static final int SMART_HOME = 3;

    public static SdkCardFunctionBean getFunctionBean(McsCloudModuleType moduleType){
        SdkCardFunctionBean functionItemBean = null;
        // Login is checked once per call, so a card built before login keeps its placeholder text
        // until it is rebuilt.
        boolean isAuthorized = McsCloudSDK.getInstance().checkIsLogined();
        // A null moduleType throws NullPointerException at the switch. MEMBER has a case in
        // getMainFunctionBean but none here, so it yields null.
        switch (moduleType){
            case FAMILY:
                // Card ids in this method are 1 to 4 and 6 to 11. They differ from the 101 to 114
                // ids that getMainFunctionBean gives the same module types.
                functionItemBean = new SdkCardFunctionBean(3,
                        isAuthorized ? SharePreferencesUtil.getString("function_card_family_name", "家庭：0个") : "家庭：0个",
                        isAuthorized ? SharePreferencesUtil.getString("function_card_family_message", "创建家庭后轻松共享各类文件") : "",
                        R.mipmap.icon_family);
                break;
            case FILE:
                functionItemBean = new SdkCardFunctionBean(1, "文件",
                        isAuthorized ? SharePreferencesUtil.getString("function_card_personal_message", "已用空间：0MB") : "",
                        R.mipmap.icon_personal);
                break;
            case SHARE_GROUP:
                functionItemBean = new SdkCardFunctionBean(4,
                        isAuthorized ? SharePreferencesUtil.getString("function_card_share_group_name", "共享群：0个") : "共享群：0个",
                        isAuthorized ? SharePreferencesUtil.getString("function_card_share_group_message", "最近更新：暂无") : "",
                        R.mipmap.icon_card_share_group);
                break;
            case BACKUP:
                // All five backup cards read the same key, function_card_mobile_backup_message,
                // and differ only in the default used when it is unset. A stored value therefore
                // shows on every backup card.
                functionItemBean = new SdkCardFunctionBean(2, "手机备份",
                        isAuthorized ? SharePreferencesUtil.getString("function_card_mobile_backup_message","未备份") : "",
                        R.mipmap.icon_card_backup);
                break;
            case BACKUP_ALBUM:
                functionItemBean = new SdkCardFunctionBean(6, "相册备份",
                        isAuthorized ? SharePreferencesUtil.getString("function_card_mobile_backup_message","未开启") : "",
                        R.mipmap.icon_backup_album);
                break;
            case BACKUP_CONTACTS:
                functionItemBean = new SdkCardFunctionBean(7, "通讯录备份",
                        isAuthorized ? SharePreferencesUtil.getString("function_card_mobile_backup_message","待备份") : "",
                        R.mipmap.icon_backup_contacts);
                break;
            case BACKUP_WECHAT:
                functionItemBean = new SdkCardFunctionBean(8, "微信文件备份",
                        isAuthorized ? SharePreferencesUtil.getString("function_card_mobile_backup_message","未开启") : "",
                        R.mipmap.icon_backup_wechat);
                break;
            case BACKUP_SMS:
                functionItemBean = new SdkCardFunctionBean(9, "短彩信备份",
                        isAuthorized ? SharePreferencesUtil.getString("function_card_mobile_backup_message","未开启") : "",
                        R.mipmap.icon_backup_sms);
                break;
            case MY_CARD:
                // The last two cards ignore login and always carry an empty subtitle.
                functionItemBean = new SdkCardFunctionBean(10, "我的卡包",
                        "",
                        R.mipmap.icon_mcs_kabao);
                break;
            case DISCOVERY:
                functionItemBean = new SdkCardFunctionBean(11, "发现广场",
                        "",
                        R.mipmap.find_icon);
                break;

        }
        return functionItemBean;
    }

    public static MainFunctionItemBean getMainFunctionBean(McsCloudModuleType moduleType){
        MainFunctionItemBean functionItemBean = null;
        switch (moduleType){
            case FAMILY:
                // Icons here come from the community module's resources, while getFunctionBean
                // uses the SDK common resources. Some names differ: this overload uses
                // icon_share_group and icon_backup where the cards use icon_card_share_group and
                // icon_card_backup.
                functionItemBean = new MainFunctionItemBean("家庭", 102, com.chinamobile.mcloud.community.R.mipmap.icon_family);
                break;
            case FILE:
                functionItemBean = new MainFunctionItemBean("文件", 101, com.chinamobile.mcloud.community.R.mipmap.icon_personal);
                break;
            case SHARE_GROUP:
                functionItemBean = new MainFunctionItemBean("共享群", 103, com.chinamobile.mcloud.community.R.mipmap.icon_share_group);
                break;
            case BACKUP:
                functionItemBean = new MainFunctionItemBean("手机备份", 105, com.chinamobile.mcloud.community.R.mipmap.icon_backup);
                break;
            case BACKUP_ALBUM:
                functionItemBean = new MainFunctionItemBean("相册备份", 109, com.chinamobile.mcloud.community.R.mipmap.icon_backup_album);
                break;
            case BACKUP_CONTACTS:
                functionItemBean = new MainFunctionItemBean("通讯录备份", 110, com.chinamobile.mcloud.community.R.mipmap.icon_backup_contacts);
                break;
            case BACKUP_WECHAT:
                functionItemBean = new MainFunctionItemBean("微信备份", 111, com.chinamobile.mcloud.community.R.mipmap.icon_backup_wechat);
                break;
            case BACKUP_SMS:
                functionItemBean = new MainFunctionItemBean("短彩信备份", 112, com.chinamobile.mcloud.community.R.mipmap.icon_backup_sms);
                break;
            case MY_CARD:
                functionItemBean = new MainFunctionItemBean("我的卡包", 113, com.chinamobile.mcloud.community.R.mipmap.icon_mcs_kabao);
                break;
            case DISCOVERY:
                functionItemBean = new MainFunctionItemBean("发现广场", 114, com.chinamobile.mcloud.community.R.mipmap.find_icon);
                break;
            case MEMBER:
                // MEMBER gets a bean only in this overload, with id 106.
                functionItemBean = new MainFunctionItemBean("会员中心", 106, com.chinamobile.mcloud.community.R.mipmap.icon_member);
                break;
        }
        return functionItemBean;
    }

    /**
     * Only MINE (1) produces a bean, with id 104; any other value, including WE_CHART and
     * SMART_HOME, returns null.
     */
    public static MainFunctionItemBean getMainFunctionBean(int type){
        MainFunctionItemBean functionItemBean = null;
        if(type == MINE){// 我的
            functionItemBean = new MainFunctionItemBean("我的", 104, com.chinamobile.mcloud.community.R.mipmap.icon_mine);
        }
        return functionItemBean;
    }
}
