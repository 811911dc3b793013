/*
 * Reads and writes the local cache of cloud folders and files. getDb reopens the helper whenever
 * the signed-in user ID or the runtime context changes, so the helper always matches the current
 * user ID and context. Lookups match either the ID column or remoteFullpath and return the newest
 * matching row by _id; the one-argument form looks in files first and then in folders. Writes
 * delete any row with the same ID before inserting, which keeps at most one row per ID.
 */
package com.huawei.mcs.cloud.file.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.database.UserDBOpenHelper;
import com.huawei.mcs.cloud.file.base.db.model.FolderViewFileCacheModel;
import com.huawei.mcs.cloud.file.node.FileNode;

import java.util.Locale;

/**
 * 云端目录/文件的本地缓存（HiCloudSdkFolderCache、HiCloudSdkFileCache），按 ID 或远端完整路径查找
 */
public class CacheDbUtil {

    /**
     * Helper, user ID and context together form the key of the cached connection; all three are
     * touched only inside the synchronized getDb.
     */
    private static UserDBOpenHelper sHelper;
    private static String sUserId;
    private static Context sContext;

    private static synchronized SQLiteDatabase getDb() {
        String userId = CloudSdkAccountManager.getUserInfo().getUserId();
        // String.valueOf turns a null user ID into the text null, so a null ID compares equal to a
        // stored null ID instead of throwing.
        if (sHelper == null || !String.valueOf(userId).equals(sUserId) || sContext != McsRuntime.getContext()) {
            if (sHelper != null) {
                // Closing the old helper before replacing it releases the previous user's
                // database.
                sHelper.close();
            }
            sHelper = new UserDBOpenHelper(McsRuntime.getContext(), userId);
            sUserId = String.valueOf(userId);
            sContext = McsRuntime.getContext();
        }
        return sHelper.getWritableDatabase();
    }

    /**
     * 缓存中的文件，找不到时再找目录
     */
    public static FileNode getFileNodeByRemotePath(String remotePathOrId) {
        FileNode node = getFileNodeByRemotePath(remotePathOrId, false);
        return node != null ? node : getFileNodeByRemotePath(remotePathOrId, true);
    }

    /**
     * @param isCatalog true 在目录缓存中找，false 在文件缓存中找
     */
    public static FileNode getFileNodeByRemotePath(String remotePathOrId, boolean isCatalog) {
        if (remotePathOrId == null) {
            return null;
        }
        // The same value fills both placeholders, so the argument may be either an ID or a full
        // remote path.
        String[] args = new String[]{remotePathOrId, remotePathOrId};
        if (isCatalog) {
            Cursor cursor = getDb().query("HiCloudSdkFolderCache", null, "catalogID = ? OR remoteFullpath = ?", args,
                    null, null, "_id DESC", "1");
            try {
                if (!cursor.moveToFirst()) {
                    return null;
                }
                FileNode node = new FileNode();
                // Folders store only ID, parent, name and path, so size and digest keep their
                // defaults.
                node.isFile = false;
                node.id = cursor.getString(cursor.getColumnIndexOrThrow("catalogID"));
                node.parentID = cursor.getString(cursor.getColumnIndexOrThrow("parentCatalogID"));
                node.name = cursor.getString(cursor.getColumnIndexOrThrow("catalogName"));
                node.remotePath = cursor.getString(cursor.getColumnIndexOrThrow("remoteFullpath"));
                return node;
            } finally {
                cursor.close();
            }
        }
        Cursor cursor = getDb().query("HiCloudSdkFileCache", null, "contentID = ? OR remoteFullpath = ?", args,
                null, null, "_id DESC", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            FileNode node = new FileNode();
            node.id = cursor.getString(cursor.getColumnIndexOrThrow("contentID"));
            node.parentID = cursor.getString(cursor.getColumnIndexOrThrow("parentCatalogID"));
            node.name = cursor.getString(cursor.getColumnIndexOrThrow("contentName"));
            node.size = cursor.getLong(cursor.getColumnIndexOrThrow("contentSize"));
            node.digest = cursor.getString(cursor.getColumnIndexOrThrow("digest"));
            node.remotePath = cursor.getString(cursor.getColumnIndexOrThrow("remoteFullpath"));
            return node;
        } finally {
            cursor.close();
        }
    }

    /**
     * 写入（或按 contentID 替换）一个文件
     */
    public static void insertDbCache(FolderViewFileCacheModel model) {
        ContentValues values = new ContentValues();
        values.put("contentID", model.contentID);
        values.put("parentCatalogID", model.parentCatalogID);
        values.put("contentName", model.contentName);
        values.put("contentSort", model.contentSort);
        values.put("contentSize", model.contentSize);
        values.put("contentType", model.contentType);
        values.put("updateTime", model.updateTime);
        values.put("uploadTime", model.uploadTime);
        values.put("digest", model.digest);
        values.put("fileEtag", model.fileEtag);
        values.put("fileVersion", model.fileVersion);
        values.put("remoteFullpath", model.remoteFullpath);
        SQLiteDatabase db = getDb();
        // Delete-then-insert keeps one row per contentID. String.valueOf turns a null ID into the
        // text null, so the delete matches rows with that text instead of failing.
        db.delete("HiCloudSdkFileCache", "contentID = ?", new String[]{String.valueOf(model.contentID)});
        db.insert("HiCloudSdkFileCache", null, values);
    }

    /**
     * 写入（或按 catalogID 替换）一个目录
     */
    public static void insertFolderCache(FileNode folder) {
        ContentValues values = new ContentValues();
        values.put("catalogID", folder.id);
        values.put("parentCatalogID", folder.parentID);
        values.put("catalogName", folder.name);
        // The lowercase name in Locale.US is the sort key; a null name leaves the key null.
        values.put("catalogSort", folder.name == null ? null : folder.name.toLowerCase(Locale.US));
        values.put("remoteFullpath", folder.remotePath);
        SQLiteDatabase db = getDb();
        db.delete("HiCloudSdkFolderCache", "catalogID = ?", new String[]{String.valueOf(folder.id)});
        db.insert("HiCloudSdkFolderCache", null, values);
    }
}
