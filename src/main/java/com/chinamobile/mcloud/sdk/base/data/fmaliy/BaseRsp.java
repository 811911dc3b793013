/*
 * Base holder of one result node shared by subclasses, null until set.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy;

import java.io.Serializable;

/**
 * 家庭云接口响应基类
 */
public class BaseRsp implements Serializable {
    public Result result;
}
