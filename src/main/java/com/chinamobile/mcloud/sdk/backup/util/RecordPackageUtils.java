/*
 * The single instance's get builds a new RecordPackage for the given event key on every call.
 * Nothing is cached, so two calls with the same key return two distinct objects.
 */
package com.chinamobile.mcloud.sdk.backup.util;

import com.chinamobile.mcloud.sdk.backup.bean.RecordPackage;

/**
 * 按事件编号取打点记录
 */
public class RecordPackageUtils {

    private static final RecordPackageUtils sInstance = new RecordPackageUtils();

    public static RecordPackageUtils getInstance() {
        return sInstance;
    }

    public RecordPackage get(String key) {
        return new RecordPackage(key);
    }
}
