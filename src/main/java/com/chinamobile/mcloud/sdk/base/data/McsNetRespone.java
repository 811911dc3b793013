package com.chinamobile.mcloud.sdk.base.data;

import java.io.Serializable;

/**
 * JSON 接口响应基类：result.resultCode 为 "0" 时成功
 */
public class McsNetRespone implements Serializable {
    public McsResult result;

    /**
     * A missing result or resultCode counts as failure; putting the constant first in equals
     * avoids a null dereference.
     */
    public boolean isSuccess() {
        return result != null && "0".equals(result.resultCode);
    }
}
