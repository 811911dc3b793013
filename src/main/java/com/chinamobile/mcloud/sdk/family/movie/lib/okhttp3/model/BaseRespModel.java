/*
 * Status code and message shared by response models.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3.model;

/**
 * 模板服务响应的公共部分
 */
public class BaseRespModel {
    public int statusCode;
    public String message;
}
