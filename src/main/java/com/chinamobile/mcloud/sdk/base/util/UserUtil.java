package com.chinamobile.mcloud.sdk.base.util;

import com.chinamobile.mcloud.sdk.base.config.Constant;

/**
 * Description: UserUtil
 * @ClassName UserUtil
 */
public class UserUtil {

    /**
     * 是否为华为空间
     *
     * @return true，是；false，否
     */
    public static boolean isHUAWEISpace() {
        // An absent key reads as 0, so this stays false until a platform value of 2 is stored.
        return Constant.HUAWEI_SPACE == SharePreferencesUtil.getInt("mcs_user_platform", 0);
    }

    /**
     * 判断用户是否为pds用户
     * <p>
     * <p>
     * true：是pds
     * <br>false：不是pds
     *
     * @return
     */
    public static boolean isPDSUser() {
        return SharePreferencesUtil.getBoolean("is_mcs_pds_user", false);
    }
}
