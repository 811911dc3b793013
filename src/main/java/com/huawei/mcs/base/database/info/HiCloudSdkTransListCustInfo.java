/*
 * Holds one ALTER statement that adds autoFlag; running it a second time fails on the duplicate
 * column.
 */
package com.huawei.mcs.base.database.info;

/**
 * 传输列表扩展表 HiCloudSdkTransListCust：版本 2 增加的自动传输标记和扩展信息
 */
public class HiCloudSdkTransListCustInfo {

    public static final StringBuilder UPDATE_TABLE_STR = new StringBuilder(
            "ALTER TABLE HiCloudSdkTransListCust ADD COLUMN autoFlag INTEGER");
}
