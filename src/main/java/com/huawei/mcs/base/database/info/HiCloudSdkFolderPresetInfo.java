/*
 * Holds the CREATE statement for the preset-folder table; IF NOT EXISTS makes running it again on
 * an existing database a no-op.
 */
package com.huawei.mcs.base.database.info;

/**
 * 目录预置表 HiCloudSdkFolderPreset（版本 3 新增）
 */
public class HiCloudSdkFolderPresetInfo {

    public static final StringBuilder CREATE_TABLE_STR = new StringBuilder(
            "CREATE TABLE IF NOT EXISTS HiCloudSdkFolderPreset (_id INTEGER PRIMARY KEY AUTOINCREMENT, PresetID TEXT, "
                    + "CatalogID TEXT, ParentCatalogID TEXT, SysFlag INTEGER, CatalogName TEXT, CatalogType INTEGER, CatalogLevel INTEGER)");
}
