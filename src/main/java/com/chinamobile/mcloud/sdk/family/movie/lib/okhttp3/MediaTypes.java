/*
 * Shared OkHttp media type constants.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.okhttp3;

import okhttp3.MediaType;

/**
 * 常用数据类型
 */
public class MediaTypes {
    /**
     * Parsed once, when the class loads.
     */
    public static final MediaType APPLICATION_OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream");
}
