/*
 * Static helpers over the upload task table in the current user's database. Rows are keyed by
 * parent catalog ID and local path. Every call goes through getDb, which reopens the helper when
 * the signed-in user or the Context changes. Reads return at most one model, the newest matching
 * row by _id. insertOrUpdate updates by that key and inserts only when no row matched, so it never
 * adds a second row for a pair it can update. State 10000 marks a row as removed without deleting
 * it.
 */
package com.huawei.mcs.cloud.trans.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.huawei.mcs.base.database.UserDBOpenHelper;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.mcs.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传任务表 HiCloudSdkUploadTask 的读写（当前用户的数据库）
 */
public class HiCloudSdkUploadTaskDb {

    private static final String TABLE = "HiCloudSdkUploadTask";
    /**
     * Rows in this state are skipped by queryByID and still found by queryByIDIgnoreRemove.
     */
    private static final int STATE_REMOVED = 10000;
    /**
     * Created and swapped only inside the synchronized getDb.
     */
    private static UserDBOpenHelper sHelper;
    private static String sUserId;
    private static Context sContext;

    private static synchronized SQLiteDatabase getDb(Context context) {
        String userId = CloudSdkAccountManager.getUserInfo().getUserId();
        // Reopens when there is no helper yet, when the user ID differs, or when a different
        // Context instance is passed; the comparison uses String.valueOf, so a null user ID is
        // stored as "null".
        if (sHelper == null || !String.valueOf(userId).equals(sUserId) || sContext != context) {
            if (sHelper != null) {
                // Closing the old helper also closes any database obtained from it earlier.
                sHelper.close();
            }
            sHelper = new UserDBOpenHelper(context, userId);
            sUserId = String.valueOf(userId);
            sContext = context;
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * 同一目录下同一本地文件的任务，包括已标记删除的
     */
    public static HiCloudSdkUploadTaskModel queryByIDIgnoreRemove(Context context, String parentCatalogID, String localPath) {
        return queryOne(context, "parentCatalogID = ? AND localPath = ?", new String[]{parentCatalogID, localPath});
    }

    /**
     * 同一目录下同一本地文件的有效任务（不含已标记删除的）
     */
    public static HiCloudSdkUploadTaskModel queryByID(Context context, String parentCatalogID, String localPath) {
        // When several live rows match, queryOne picks the one with the highest _id.
        return queryOne(context, "parentCatalogID = ? AND localPath = ? AND state != ?",
                new String[]{parentCatalogID, localPath, String.valueOf(STATE_REMOVED)});
    }

    public static HiCloudSdkUploadTaskModel queryByState(Context context, String state) {
        // state is passed as a string; for example "10000" finds a removed row, and only the
        // newest match is returned.
        return queryOne(context, "state = ?", new String[]{state});
    }

    /**
     * 过期（clearTime 早于现在）的任务 ID
     */
    public static List<String> queryOverTimeTask(Context context) {
        List<String> ids = new ArrayList<String>();
        // SQLite compares clearTime with today's string as text, so the order is chronological
        // only when both use the same fixed-width digit format.
        Cursor cursor = getDb(context).query(TABLE, new String[]{"taskID"}, "clearTime < ?",
                new String[]{CommonUtil.getStringToday()}, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    /**
     * 同一目录下同一本地文件只保留一条任务
     */
    public static void insertOrUpdate(Context context, HiCloudSdkUploadTaskModel model) {
        SQLiteDatabase db = getDb(context);
        ContentValues values = new ContentValues();
        values.put("type", model.type);
        values.put("remotePath", model.remotePath);
        values.put("remoteUrl", model.remoteURL);
        values.put("localPath", model.localPath);
        values.put("contentID", model.contentID);
        values.put("parentCatalogID", model.parentCatalogID);
        values.put("taskID", model.taskID);
        values.put("contentName", model.contentName);
        values.put("contentSuffix", model.contentSuffix);
        values.put("size", model.size);
        values.put("etag", model.etag);
        values.put("fileVersion", model.fileVersion);
        values.put("digest", model.digest);
        values.put("createTime", model.createTime);
        values.put("clearTime", model.clearTime);
        values.put("state", model.state);
        // Updates on the parentCatalogID and localPath key first; every column, including state,
        // is overwritten with the model's values.
        int rows = db.update(TABLE, values, "parentCatalogID = ? AND localPath = ?",
                new String[]{String.valueOf(model.parentCatalogID), String.valueOf(model.localPath)});
        // Inserts only when no row matched, so an existing task for the pair is replaced in place
        // rather than duplicated.
        if (rows == 0) {
            db.insert(TABLE, null, values);
        }
    }

    public static void deleteByTaskID(Context context, String taskID) {
        // Removes every row with this task ID, whatever its state.
        getDb(context).delete(TABLE, "taskID = ?", new String[]{taskID});
    }

    public static void deleteByRemotePath(Context context, String remotePath, String localPath) {
        // Matches on remotePath rather than parentCatalogID, unlike the update methods.
        getDb(context).delete(TABLE, "remotePath = ? AND localPath = ?",
                new String[]{String.valueOf(remotePath), String.valueOf(localPath)});
    }

    public static void updateStateByRemotePath(Context context, String parentCatalogID, String localPath, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // Changes the state of every row for the pair; for example, setting 10000 hides the pair
        // from queryByID.
        getDb(context).update(TABLE, values, "parentCatalogID = ? AND localPath = ?",
                new String[]{String.valueOf(parentCatalogID), String.valueOf(localPath)});
    }

    /**
     * 目录（ID 或以它开头的远端路径）下该本地文件的任务，返回更新的行数
     */
    public static int updateStateByRemotePaths(Context context, String parentPath, String localPath, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // parentPath is bound three times: once as a catalog ID, and as both the length and the
        // value of a prefix test on remotePath, so "/a/b" matches the remotePath "/a/b/c.jpg".
        return getDb(context).update(TABLE, values, "(parentCatalogID = ? OR substr(remotePath, 1, length(?)) = ?) AND localPath = ?",
                new String[]{parentPath, parentPath, parentPath, localPath});
    }

    private static HiCloudSdkUploadTaskModel queryOne(Context context, String where, String[] args) {
        // Sorting by _id descending with a limit of 1 makes the newest matching row win.
        Cursor cursor = getDb(context).query(TABLE, null, where, args, null, null, "_id DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            HiCloudSdkUploadTaskModel model = new HiCloudSdkUploadTaskModel();
            // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing; the
            // table's remoteUrl column fills the model's remoteURL field.
            model.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
            model.remotePath = cursor.getString(cursor.getColumnIndexOrThrow("remotePath"));
            model.remoteURL = cursor.getString(cursor.getColumnIndexOrThrow("remoteUrl"));
            model.localPath = cursor.getString(cursor.getColumnIndexOrThrow("localPath"));
            model.contentID = cursor.getString(cursor.getColumnIndexOrThrow("contentID"));
            model.parentCatalogID = cursor.getString(cursor.getColumnIndexOrThrow("parentCatalogID"));
            model.taskID = cursor.getString(cursor.getColumnIndexOrThrow("taskID"));
            model.contentName = cursor.getString(cursor.getColumnIndexOrThrow("contentName"));
            model.contentSuffix = cursor.getString(cursor.getColumnIndexOrThrow("contentSuffix"));
            model.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
            model.etag = cursor.getString(cursor.getColumnIndexOrThrow("etag"));
            model.fileVersion = cursor.getString(cursor.getColumnIndexOrThrow("fileVersion"));
            model.digest = cursor.getString(cursor.getColumnIndexOrThrow("digest"));
            model.createTime = cursor.getString(cursor.getColumnIndexOrThrow("createTime"));
            model.clearTime = cursor.getString(cursor.getColumnIndexOrThrow("clearTime"));
            model.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
            return model;
        } finally {
            cursor.close();
        }
    }
}
