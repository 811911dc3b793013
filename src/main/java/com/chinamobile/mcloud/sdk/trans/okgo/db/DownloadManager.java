/*
 * Singleton DAO over the download table, mapping each row to a Progress and addressing single rows
 * by tag. The account queries all sort by date DESC. getAll returns every row of an account, and
 * getFinished and getDownloading split those rows by whether status equals Progress.FINISH.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

import java.util.List;

/**
 * 表"download"：已下载与下载中的任务
 */
public class DownloadManager extends BaseDao<Progress> {

    private DownloadManager() {
        super(new DBHelper());
    }

    private static class DownloadManagerHolder {
        private static final DownloadManager instance = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return DownloadManagerHolder.instance;
    }

    @Override
    public String getTableName() {
        // Must match DBHelper.TABLE_DOWNLOAD; OkGoDownload.removeAll clears this table through
        // deleteAll.
        return "download";
    }

    @Override
    public Progress parseCursorToBean(Cursor cursor) {
        return Progress.parseCursorToBean(cursor);
    }

    @Override
    public ContentValues getContentValues(Progress progress) {
        return Progress.buildContentValues(progress);
    }

    @Override
    public void unInit() {
    }

    /** 按tag修改指定的字段 */
    public boolean update(ContentValues contentValues, String tag) {
        return update(contentValues, "tag=?", new String[]{tag});
    }

    public Progress get(String tag) {
        return queryOne("tag=?", new String[]{tag});
    }

    public void delete(String tag) {
        delete("tag=?", new String[]{tag});
    }

    public List<Progress> getAll(String accountId) {
        return query(null, "accountId=?", new String[]{accountId}, null, null, "date DESC", null);
    }

    public List<Progress> getFinished(String accountId) {
        return query(null, "status=? and accountId=?", new String[]{String.valueOf(Progress.FINISH), accountId}, null, null, "date DESC", null);
    }

    public List<Progress> getDownloading(String accountId) {
        // Selects rows whose status is not FINISH, so any unfinished status lands here, and none
        // of these rows appears in getFinished.
        return query(null, "status!=? and accountId=?", new String[]{String.valueOf(Progress.FINISH), accountId}, null, null, "date DESC", null);
    }
}
