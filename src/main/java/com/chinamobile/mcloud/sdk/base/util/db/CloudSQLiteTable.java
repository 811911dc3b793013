package com.chinamobile.mcloud.sdk.base.util.db;

/**
 * 由 CloudSQLiteManager 管理的一张表：打开数据库时按 getCreateSql 建表（不存在时）
 */
public interface CloudSQLiteTable {
    String getCreateSql();
}
