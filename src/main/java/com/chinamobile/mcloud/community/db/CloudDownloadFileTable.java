/*
 * Maps a cloud content id to the local path of its downloaded file in one SQLite table held by the
 * shared CloudSQLiteManager database. insert overwrites an existing entry, and query reads it
 * back.
 */
package com.chinamobile.mcloud.community.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.mcloud.sdk.base.util.db.CloudSQLiteManager;
import com.chinamobile.mcloud.sdk.base.util.db.CloudSQLiteTable;

/**
 * 已下载文件的本地路径：内容ID → 文件路径（预览时先查缓存）
 */
public class CloudDownloadFileTable implements CloudSQLiteTable {
    private static final String TABLE = "cloud_download_file";

    @Override
    public String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (content_id TEXT PRIMARY KEY, file_path TEXT)";
    }

    /** 数据库未打开或没有记录时为 null */
    public String query(String contentId) {
        SQLiteDatabase db = CloudSQLiteManager.getInstance().getDatabase();
        // A null id returns null without querying.
        if (db == null || contentId == null) {
            return null;
        }
        // try-with-resources closes the cursor on every path. content_id is the primary key, so at
        // most one row can match.
        try (Cursor c = db.query(TABLE, new String[]{"file_path"}, "content_id = ?", new String[]{contentId}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public void insert(String contentId, String filePath) {
        SQLiteDatabase db = CloudSQLiteManager.getInstance().getDatabase();
        if (db == null || contentId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("content_id", contentId);
        values.put("file_path", filePath);
        // Replace on conflict: saving the same content id again overwrites its old path instead of
        // failing.
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
