/*
 * Singleton DAO over the download_file table, storing rows as Progress objects through Progress's
 * own cursor and ContentValues mapping. Single rows are addressed by tag, and
 * getFinishedByContentId finds finished records of one content.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

import java.util.List;

/**
 * 表"download_file"：下载完成的文件记录（按内容ID找本地文件）
 */
public class DownloadFileManager extends BaseDao<Progress> {

    private DownloadFileManager() {
        // Each DAO gets its own DBHelper on the same file; the shared lock keeps their operations
        // apart.
        super(new DBHelper());
    }

    private static class DownloadFileManagerHolder {
        private static final DownloadFileManager instance = new DownloadFileManager();
    }

    public static DownloadFileManager getInstance() {
        return DownloadFileManagerHolder.instance;
    }

    @Override
    public String getTableName() {
        return "download_file";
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

    /** 某内容下载完成的记录，新的在前 */
    public List<Progress> getFinishedByContentId(String contentId) {
        // Status is bound as the string form of Progress.FINISH. With date DESC the most recently
        // dated record comes first, and an empty list means none.
        return query(null, "status=? and contentId=?", new String[]{String.valueOf(Progress.FINISH), contentId}, null, null, "date DESC", null);
    }
}
