package com.chinamobile.mcloud.sdk.common.util;

import android.view.View;

/**
 * View查找工具
 */
public class CloudSdkViewUtil {

    /**
     * 在view的子树中按id查找，返回调用处需要的View类型
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }
}
