/*
 * Reports whether the current user is a PDS user, using UserUtil.
 */
package com.huawei.mcs.cloud.trans.util;

import com.chinamobile.mcloud.sdk.base.util.UserUtil;

public class CloudSdkPDSFileUtil {

    public static boolean isPDS(){
        return UserUtil.isPDSUser();
    }
}
