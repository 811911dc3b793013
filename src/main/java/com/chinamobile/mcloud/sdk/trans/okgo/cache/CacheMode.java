/*
 * Single-value enum: NO_CACHE is the only mode OkGo can be given besides null.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.cache;

/**
 * 缓存模式：传输请求不使用缓存
 */
public enum CacheMode {
    NO_CACHE
}
