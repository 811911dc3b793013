/*
 * Keeps a SQLite table of local file records for backup, one row per path under a root catalog id,
 * holding the file's last modify time, MD5 digest, upload state, status, type, URI and PDS flag.
 * Each method is static and gets its database from the BaseTable helpers with the given Context.
 * Each builds a parameterized selection, and the queries read rows back into LocalFileInfo or
 * FileBase through two cursor mappers that replace implausible modify times. Several write methods
 * read the modify time through FileInfoUtil and recompute the digest from the file at the path
 * before writing. Manual backup rows are those with FILE_TYPE 1, and they stay pending until they
 * are both uploaded and in status 1.
 */
package com.chinamobile.mcloud.sdk.backup.dbbackup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.LocalFileInfo;
import com.huawei.mcs.api.patch.utils.MD5;
import com.huawei.tep.utils.FileInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no instance state; callers use only the static methods, and each one obtains its database
 * through the BaseTable helpers.
 */
public class LocalFileTable extends BaseTable {
    
    private static final String TAG = "LocalFileTable";
    
    public static final String TABLE_NAME = "local_file";
    
    /**
     * Schema for the table. _ID autoincrements, and the state, status, type and PDS columns
     * default to 0, so inserts that omit them still read back as 0.
     */
    public static final String CREATE_SQL = "create table " + TABLE_NAME + "("
            + Column._ID + " INTEGER primary key autoincrement,"
            + Column.ROOT_CATALOG_ID + " text,"
            + Column.PATH + " text,"
            + Column.LAST_MODIFY_TIME + " integer,"
            + Column.FILE_STATE + " integer default 0,"
            + Column.FILE_STATUS + " integer default 0,"
            + Column.FILE_TYPE + " integer default 0," 
            + Column.DIGEST + " text,"
            + Column.SHOT_DATE + " text," 
            + Column.URI + " text,"
            + Column.IS_PDS + " integer default 0" // xpath是否为PDS路径
            + ")";
    
    /**
     * Projection used by the full-row queries. Its order differs from CREATE_SQL, which does no
     * harm because the cursor mappers look columns up by name with getColumnIndex.
     */
    public static final String[] ALL_COLUMNS = new String[] {
            Column._ID,
            Column.ROOT_CATALOG_ID,
            Column.PATH,
            Column.LAST_MODIFY_TIME,
            Column.FILE_STATE,
            Column.DIGEST,
            Column.FILE_TYPE,
            Column.FILE_STATUS,
            Column.SHOT_DATE,
            Column.URI,
            Column.IS_PDS,
            };
    
    /**
     * Column names. Extending BaseColumns supplies _ID, which CREATE_SQL declares as the
     * autoincrement key.
     */
    interface Column extends BaseColumns {
        
        /**
         * Groups rows by backup root. Lookups, counts and bulk deletes filter on it, while the
         * path-only updates and deletes do not.
         */
        String ROOT_CATALOG_ID = "rootCatalogId";
        
        /**
         * 文件路径
         */
        String PATH = "path";
        
        /**
         * Stored as a long. The cursor mappers swap it for the current time when it lies too far
         * from now.
         */
        String LAST_MODIFY_TIME = "lastModifyTime";
        
        /**
         * Holds a FileState value.
         */
        String FILE_STATE = "fileState";

        /**
         * Value 1 marks manually added files in the manual backup queries and in the cancel
         * method; the short insert overload writes 0.
         */
        String FILE_TYPE = "fileType";
        
        /**
         * Status 1 together with UPLOAD_SUCCESSED is what the manual backup queries treat as
         * finished.
         */
        String FILE_STATUS = "fileStatus";

        /**
         * MD5 digest of the file, recomputed by the update methods and by the accountHash insert.
         */
        String DIGEST = "digest";
        
        String SHOT_DATE = "shotDate";
        
        String URI = "uri";
        
        /**
         * Integer flag, 0 by default.
         */
        String IS_PDS = "isPDS";
    }
    
    /**
     * Upload states stored in FILE_STATE. The success value is what isBackup and the backed-up
     * counts match.
     */
    public interface FileState {
        /**
         * 未上传
         */
        int UPLOAD_NOT = 0;
        /**
         * 上传成功
         */
        int UPLOAD_SUCCESSED = 1;
        /**
         * 过滤
         */
        int UPLOAD_FILTER = 2;
    }
    
    /**
     * Loads every row of one root catalog into a map keyed by path. If two rows share a path,
     * HashMap.put lets the later row from the cursor replace the earlier one, so the map can hold
     * fewer entries than there are rows. Query errors reach the caller, but the cursor is still
     * closed in finally.
     */
    public static Map<String, LocalFileInfo> getAllToMap(
            Context context, String uniqueCatalogID) {
        SQLiteDatabase db = getReadableDatabase(context);
        
        String selection = Column.ROOT_CATALOG_ID + "=?";
        String[] selectionArgs = new String[] {
                uniqueCatalogID
        };
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, ALL_COLUMNS, selection,
                    selectionArgs, null, null, null);

            Map<String, LocalFileInfo> fileList = new HashMap<String, LocalFileInfo>();

            // moveToFirst is false on an empty result, so a root with no rows yields an empty map
            // rather than null.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LocalFileInfo localDirInfo = cursorToLocalDirInfo(cursor);
                    fileList.put(localDirInfo.getPath(), localDirInfo);
                } while (cursor.moveToNext());
            }
            return fileList;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * Same query as getAllToMap, but it keeps every row, duplicates included, in cursor order.
     * Exceptions are printed and swallowed. If the query itself throws, fileList is still null and
     * null is returned; otherwise the result is a possibly empty list.
     */
    public static List<LocalFileInfo> getListByRoot(
            Context context, String rootCatalogId) {
        SQLiteDatabase db = getReadableDatabase(context);
        
        String selection = Column.ROOT_CATALOG_ID + "=?";
        String[] selectionArgs = new String[] {
            rootCatalogId
        };
        Cursor cursor = null;
        List<LocalFileInfo> fileList = null;
        try {
            cursor = db.query(TABLE_NAME, ALL_COLUMNS, selection,
                    selectionArgs, null, null, null);

            // Created only after the query succeeds. The capacity of 1000 only presizes the list
            // and does not cap it.
            fileList = new ArrayList<LocalFileInfo>(1000);

            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LocalFileInfo localDirInfo = cursorToLocalDirInfo(cursor);
                    fileList.add(localDirInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        
        return fileList;
    }

    /**
     * 按根目录和路径查询文件记录
     */
    public static LocalFileInfo getLocalFile(
            Context context, String path, String rootCatalogId) {
        // Matches both root and path. When several rows match, only the first is returned, and
        // null means no row. Exceptions propagate after the cursor is closed.
        SQLiteDatabase db = getReadableDatabase(context);
        String selection = Column.ROOT_CATALOG_ID + "=?" + " and " + Column.PATH + "=?";
        String[] selectionArgs = new String[] {
                rootCatalogId, path
        };
        Cursor cursor = null;
        LocalFileInfo localFileInfo = null;
        try {
            cursor = db.query(TABLE_NAME, ALL_COLUMNS, selection, selectionArgs, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                localFileInfo = cursorToLocalDirInfo(cursor);

            }
        } finally {
            closeCursor(cursor);
        }
        return localFileInfo;
    }

    /**
     * Looks up by path alone, across all roots, and returns the first matching row or null. A
     * query error is printed and also gives null.
     */
    public static LocalFileInfo getLocalFile(Context context, String path, int dirType) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try{
            db = LocalFileTable.getReadableDatabase(context);
            String selection = Column.PATH + "=?";
            String[] selectionArgs = new String[] {
                    path
            };
            LocalFileInfo localFileInfo = null;
            try {
                cursor = db.query(LocalFileTable.TABLE_NAME, ALL_COLUMNS, selection, selectionArgs, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    localFileInfo = LocalFileTable.cursorToLocalDirInfo(cursor);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return localFileInfo;
        }finally {
            closeCursor(cursor);
        }

    }

    /**
     * Path-only lookup used by isBackup; it passes -1 as dirType.
     */
    public static LocalFileInfo getLocalFile(Context context, String path) {
        return getLocalFile(context, path, -1);
    }

    /**
     * 该路径的文件是否已备份（上传成功）
     */
    public static boolean isBackup(Context context, String path) {
        // True only when a row exists for the path and its state is UPLOAD_SUCCESSED. A missing
        // row, UPLOAD_NOT or UPLOAD_FILTER all give false. Because the lookup does not filter by
        // root, the first row found for the path decides.
        LocalFileInfo info = getLocalFile(context, path);
        return info != null && info.getFileState() == FileState.UPLOAD_SUCCESSED;
    }

    /**
     * Counts the rows of one root whose state is UPLOAD_SUCCESSED by querying only _ID and taking
     * the cursor count. The constant 1 is passed as a string argument, and SQLite's integer
     * affinity on FILE_STATE makes it compare equal to the stored 1.
     */
    public static int getBackupedCount(
            Context context, String rootCatalogId) {
        SQLiteDatabase db = getReadableDatabase(context);
        Cursor cursor = null;
        int count = 0;
        try {
            String selection = Column.ROOT_CATALOG_ID + "=? and " + Column.FILE_STATE + "=?";
            String[] columns = new String[] {Column._ID};
            String[] selectionArgs = new String[] {
                    rootCatalogId, FileState.UPLOAD_SUCCESSED + ""
            };

            cursor = db.query(TABLE_NAME, columns, selection, selectionArgs,
                    null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } finally {
            closeCursor(cursor);
        }
        return count;
    }
    
    /**
     * @param fileState
     *            {@link FileState}
     */
    public static int updateFileState(Context context, String path, int fileState, int fileStatus) {
        // Updates every row with this path, whatever its root. It sets state and status and
        // refreshes the modify time and digest from the file, then returns the number of rows
        // changed.
        String whereClause = Column.PATH + "=?";
        String[] whereArgs = new String[] {
            path
        };
        int ret = 0;
        
        ContentValues values = new ContentValues();
        FileInfoUtil.FileInfo fileEn = FileInfoUtil.getFileInfo(path);
        // When FileInfoUtil gives no info for the path, nothing is written and 0 is returned, the
        // same value as when no row matches.
        if (fileEn == null) {
            return 0;
        }
        values.put(Column.FILE_STATE, fileState);
        values.put(Column.FILE_STATUS, fileStatus);
        values.put(Column.LAST_MODIFY_TIME, fileEn.getMtime());
        // The digest comes from MD5.getMD5File on the path, not from any stored value.
        values.put(Column.DIGEST, MD5.getMD5File(path));
        SQLiteDatabase db = getWritableDatabase(context);
        ret = db.update(TABLE_NAME, values, whereClause, whereArgs);
        return ret;
    }
    
    /**
     * Same as the previous overload, except that the context and accountHash are passed to the MD5
     * call that produces the digest.
     */
    public static int updateFileState(Context context, String path, int fileState, int fileStatus, String accountHash) {
        String whereClause = Column.PATH + "=?";
        String[] whereArgs = new String[] {
                path
        };
        int ret = 0;

        ContentValues values = new ContentValues();
        FileInfoUtil.FileInfo fileEn = FileInfoUtil.getFileInfo(path);
        if (fileEn == null) {
            return 0;
        }
        values.put(Column.FILE_STATE, fileState);
        values.put(Column.FILE_STATUS, fileStatus);
        values.put(Column.LAST_MODIFY_TIME, fileEn.getMtime());
        values.put(Column.DIGEST, MD5.getMD5File(context, path, accountHash));
        SQLiteDatabase db = getWritableDatabase(context);
        ret = db.update(TABLE_NAME, values, whereClause, whereArgs);
        return ret;
    }
    
    /**
     * 更新本地文件记录
     */
    public static int updateLocalFile(Context context, LocalFileInfo localFileInfo) {
        // Writes the modify time and state from the given object, but recomputes the digest from
        // the file at its path rather than using getDigest. FILE_STATUS, type, URI and root stay
        // unchanged, and rows are matched on path only.
        String whereClause = Column.PATH + "=?";
        String[] whereArgs = new String[] {
            localFileInfo.getPath()
        };
        int ret = 0;
        
        ContentValues values = new ContentValues();
        values.put(Column.LAST_MODIFY_TIME, localFileInfo.getModifyTime());
        values.put(Column.DIGEST, MD5.getMD5File(localFileInfo.getPath()));
        values.put(Column.FILE_STATE, localFileInfo.getFileState());
        SQLiteDatabase db = getWritableDatabase(context);
        
        ret = db.update(TABLE_NAME, values, whereClause, whereArgs);
        
        return ret;
    }

    /**
     * 更新文件夹
     */
    public static int updateDirModifyTime(Context context, String path, long mTime, int fileState) {
        // Sets the modify time to the caller's mTime instead of reading it from the file, then
        // refreshes digest and state for every row with the path.
        String whereClause = Column.PATH + "=?";
        String[] whereArgs = new String[] {
            path
        };
        int ret = 0;
        
        ContentValues values = new ContentValues();
        values.put(Column.LAST_MODIFY_TIME, mTime);
        values.put(Column.DIGEST, MD5.getMD5File(path));
        values.put(Column.FILE_STATE, fileState);
        SQLiteDatabase db = getWritableDatabase(context);
        ret = db.update(TABLE_NAME, values, whereClause, whereArgs);
        
        return ret;
    }

    /**
     * Short overload that writes FILE_TYPE 0 and FILE_STATUS 0. The synchronized static methods
     * all lock LocalFileTable.class, so the three synchronized insert overloads never run at the
     * same time as each other; the LocalFileInfo insert and insertLocalFiles take no lock.
     */
    public synchronized static boolean insertLocalFile(
            Context context, String rootCatalogId, String path,
            int fileState, long modifyTime, int isPDS) {
        return insertLocalFile(context, rootCatalogId, path,
                fileState, modifyTime, 0, 0, isPDS);
    }

    /**
     * Inserts a row with no digest or URI. SQLiteDatabase.insert returns the new row id, or -1 on
     * error, so the result is true only when a row was added. Paths are not checked for
     * duplicates, so inserting an existing path creates a second row.
     */
    public synchronized static boolean insertLocalFile(Context context,
            String rootCatalogId, String path,
            int fileState, long modifyTime, int fileType, int fileStatus, int isPDS) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(Column.ROOT_CATALOG_ID, rootCatalogId);
        initialValues.put(Column.LAST_MODIFY_TIME, modifyTime);
        initialValues.put(Column.PATH, path);
        initialValues.put(Column.FILE_STATE, fileState);
        initialValues.put(Column.FILE_TYPE, fileType);
        initialValues.put(Column.FILE_STATUS, fileStatus);
        initialValues.put(Column.IS_PDS, isPDS);
        SQLiteDatabase sqLiteDatabase = getWritableDatabase(context);
        return (sqLiteDatabase.insert(TABLE_NAME, null, initialValues) > 0);
    }

    public synchronized static boolean insertLocalFile(Context context,
            String rootCatalogId, String path,
            int fileState, String accountHash) {
        // An empty or null root id returns false before the file or the database is touched.
        if (TextUtils.isEmpty(rootCatalogId)) {
            return false;
        }
        // The modify time is read from the file. If FileInfoUtil gives null, the insert is skipped
        // and false is returned.
        FileInfoUtil.FileInfo fileEn = FileInfoUtil.getFileInfo(path);
        if (fileEn == null) {
            return false;
        }
        ContentValues initialValues = new ContentValues();
        initialValues.put(Column.ROOT_CATALOG_ID, rootCatalogId);
        initialValues.put(Column.LAST_MODIFY_TIME, fileEn.getMtime());
        initialValues.put(Column.PATH, path);
        initialValues.put(Column.FILE_STATE, fileState);
        // The digest is taken through the account-specific MD5 overload. FILE_TYPE, FILE_STATUS
        // and IS_PDS take their column defaults of 0.
        initialValues.put(Column.DIGEST, MD5.getMD5File(context, path, accountHash));
        SQLiteDatabase sqLiteDatabase = getWritableDatabase(context);
        return (sqLiteDatabase.insert(TABLE_NAME, null, initialValues) > 0);
    }

    /**
     * Inserts all fields of the object, digest and URI included, and returns the raw row id, or -1
     * when the insert fails, instead of a boolean.
     */
    public static long insertLocalFile(Context context, LocalFileInfo localFileInfo) {
        ContentValues values = toContentValues(localFileInfo);
        SQLiteDatabase sqLiteDatabase = getWritableDatabase(context);
        return sqLiteDatabase.insert(TABLE_NAME, null, values);
    }

    /**
     * Bulk insert inside one transaction. An empty or null list returns at once.
     */
    public static void insertLocalFiles(Context context, ArrayList<LocalFileInfo> localFileInfos) {
        if (localFileInfos == null || localFileInfos.isEmpty()) {
            return;
        }
        context = context.getApplicationContext();
        SQLiteDatabase sqLiteDatabase = LocalFileTable.getWritableDatabase(context);
        if (sqLiteDatabase == null) {
            return;
        }

        // Any exception from an insert skips setTransactionSuccessful, so endTransaction rolls
        // back every row of the batch; the exception is only printed and the caller gets no
        // signal. A single insert that returns -1 instead of throwing does not stop the batch.
        sqLiteDatabase.beginTransaction();
        try {
            for (LocalFileInfo node : localFileInfos) {
                // Null entries are skipped without ending the batch.
                if (node == null) {
                    continue;
                }

                // DIGEST is not set here, so inserted rows keep it null. The object's id is also
                // not used, and autoincrement assigns the key.
                ContentValues initialValues = new ContentValues();
                initialValues.put(LocalFileTable.Column.ROOT_CATALOG_ID, node.getRootCatalogId());
                initialValues.put(LocalFileTable.Column.LAST_MODIFY_TIME, node.getModifyTime());
                initialValues.put(LocalFileTable.Column.PATH, node.getPath());
                initialValues.put(LocalFileTable.Column.FILE_STATE, node.getFileState());
                initialValues.put(LocalFileTable.Column.FILE_TYPE, node.getFileType());
                initialValues.put(LocalFileTable.Column.FILE_STATUS, node.getFileStatus());
                initialValues.put(LocalFileTable.Column.URI, node.getUri());
                initialValues.put(LocalFileTable.Column.IS_PDS, node.getIsPDS());
                sqLiteDatabase.insert(LocalFileTable.TABLE_NAME, null, initialValues);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * Maps every stored field except _ID and SHOT_DATE. Only the single-object insert uses it.
     */
    private static ContentValues toContentValues(LocalFileInfo localFileInfo) {
        ContentValues values = new ContentValues();
        values.put(Column.ROOT_CATALOG_ID, localFileInfo.getRootCatalogId());
        values.put(Column.LAST_MODIFY_TIME, localFileInfo.getModifyTime());
        values.put(Column.PATH, localFileInfo.getPath());
        values.put(Column.DIGEST, localFileInfo.getDigest());
        values.put(Column.FILE_STATE, localFileInfo.getFileState());
        values.put(Column.FILE_TYPE, localFileInfo.getFileType());
        values.put(Column.FILE_STATUS, localFileInfo.getFileStatus());
        values.put(Column.URI, localFileInfo.getUri());
        values.put(Column.IS_PDS, localFileInfo.getIsPDS());
        return values;
    }

    /**
     * Returns the manual-backup rows (FILE_TYPE 1) that are still pending: state other than
     * UPLOAD_SUCCESSED or status other than 1. For example, state 1 with status 0 is included,
     * state 0 with status 1 is included, state 1 with status 1 is left out, and any row of another
     * type is left out. Errors are printed; a query failure returns null, otherwise the result is
     * a possibly empty list.
     */
    public static List<FileBase> getUnUploadManualBackupFiles(Context context) {
        List<FileBase> unBackupFiles = null;
        SQLiteDatabase db = getReadableDatabase(context);

        /*全部是手动录入的*/
        int fileState = FileState.UPLOAD_SUCCESSED;
        int fileStatus = 1;
        String fileType = "1";
        // In SQLite, == means the same as =, and the string arguments compare as numbers against
        // these integer columns through column affinity.
        String fileStateSelect = "(" + Column.FILE_STATE + "!=? OR " + Column.FILE_STATUS + "!=?) AND "
                + Column.FILE_TYPE + "==?";
        String[] selectionArgs = new String[] {
                String.valueOf(fileState), String.valueOf(fileStatus), fileType
        };

        Cursor cursor = null;

        try {
            cursor = db.query(TABLE_NAME, ALL_COLUMNS, fileStateSelect, selectionArgs, null, null, null);

            unBackupFiles = new ArrayList<FileBase>(1000);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    unBackupFiles.add(cursorToFileBase(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return unBackupFiles;
    }

    /**
     * Counts rows with the given state across all roots, with the state passed as a string.
     * Returns 0 on a null cursor or a printed exception.
     */
    public static int getBackupFileCountByState(Context context, String fileState) {
        SQLiteDatabase db = getReadableDatabase(context);

        String selection = Column.FILE_STATE + "=?";
        String[] selectionArgs = new String[] { fileState };

        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, new String[]{Column._ID}, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                return cursor.getCount();
            }
        } catch (Exception e) {
                e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    /**
     * Global count of UPLOAD_SUCCESSED rows, unlike getBackupedCount, which is limited to one
     * root.
     */
    public static int getHasBackupCount(Context context) {
        return getBackupFileCountByState(context, String.valueOf(FileState.UPLOAD_SUCCESSED));
    }

    /**
     * Counts the same pending manual-backup rows as getUnUploadManualBackupFiles by taking the
     * cursor count. Errors give 0.
     */
    public static int getUnUploadManualBackupFilesCount(Context context) {

        SQLiteDatabase db = getReadableDatabase(context);

        /*全部是手动录入的*/
        int fileState = FileState.UPLOAD_SUCCESSED;
        int fileStatus = 1;
        String fileType = "1";
        String fileStateSelect = "(" + Column.FILE_STATE + "!=? OR " + Column.FILE_STATUS + "!=?) AND "
                + Column.FILE_TYPE + "==?";
        String[] selectionArgs = new String[] {
                String.valueOf(fileState), String.valueOf(fileStatus), fileType
        };

        Cursor cursor = null;

        try {
            cursor = db.query(TABLE_NAME, ALL_COLUMNS, fileStateSelect, selectionArgs, null, null, null);

            if (null != cursor) {
                return cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    /**
     * 删除文件，返回删除的记录数
     *
     * @param xPath
     *            路径
     */
    public static int deleteFileByPath(Context context, String xPath) {
        // Deletes every row with this exact path in any root and returns how many were removed; a
        // path with no row gives 0.
        SQLiteDatabase db = BaseTable.getWritableDatabase(context);

        String whereCaluse = Column.PATH + "==?";
        String[] whereArgs = new String[] {
            xPath
        };

        int count = db.delete(TABLE_NAME, whereCaluse, whereArgs);

        return count;
    }

    /**
     * Like deleteFileByPath, but it only removes rows whose FILE_TYPE also matches. Deleting path
     * p with type 1 leaves a type-0 row for p in place.
     */
    public static int deleteFile(Context context, String xPath, int fileType) {
        SQLiteDatabase db = BaseTable.getWritableDatabase(context);

        String whereCaluse = Column.PATH + "==?" + " AND " + Column.FILE_TYPE + "=?";
        String[] whereArgs = new String[] {
                xPath, fileType + ""
        };

        int count = db.delete(TABLE_NAME, whereCaluse, whereArgs);

        return count;
    }

    /**
     * 按路径删除记录
     */
    public static int deleteLocalDir(Context context, String modifyPath) {
        // Same path-only delete as deleteFileByPath under another name. Returns the deleted row
        // count.
        SQLiteDatabase sqLiteDatabase = getWritableDatabase(context);

        String selection = Column.PATH + "=?";
        String[] selectionArgs = new String[] {
                modifyPath
        };

        int result = sqLiteDatabase.delete(TABLE_NAME, selection, selectionArgs);

        return result;
    }

    /**
     * 删除该根目录下的所有记录
     */
    public static int deleteDirsByRootCatalogID(Context context, String rootCatalogID) {
        // Removes all rows of one root regardless of path, state or type, and returns the count.
        SQLiteDatabase db = LocalFileTable.getWritableDatabase(context);
        String whereClause = Column.ROOT_CATALOG_ID + "=?";
        String[] whereArgs = new String[] {
                rootCatalogID
        };

        return db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * 取消手动备份的文件
     */
    public static int cancelUnUploadFileOfManualBackup(Context context) {
        // Runs the delete and the update as two separate statements with no transaction, so a
        // failure in the update leaves the delete already applied. The result is the deleted count
        // plus the updated count.
        int cancelCount = 0;
        int fileState = FileState.UPLOAD_NOT;
        int fileType = 1;

        SQLiteDatabase db = BaseTable.getWritableDatabase(context);
        String whereClause = Column.FILE_STATE + "==?" + " AND " + Column.FILE_TYPE + "=?";
        String[] whereArgs = new String[] {
                String.valueOf(fileState), String.valueOf(fileType)
        };

        // 删除所有未上传的
        cancelCount = db.delete(TABLE_NAME, whereClause, whereArgs);

        // 取消文件的上传状态
        int fStatus = 1;
        // Uploaded manual rows are kept but get status 1, which takes them out of the pending set.
        // For example, type-1 rows in states 0, 1 and 2 end up deleted, kept with status 1, and
        // untouched. The state-2 row stays pending because its state is not UPLOAD_SUCCESSED. The
        // two statements touch different states, so their order does not change the outcome.
        fileState = FileState.UPLOAD_SUCCESSED;

        ContentValues values = new ContentValues();
        values.put(Column.FILE_STATUS, fStatus);

        whereClause = Column.FILE_STATE + "==?" + " AND " + Column.FILE_TYPE + "=?";
        whereArgs = new String[] {
                fileState + "", fileType + "",
        };

        // 更新所有
        cancelCount += db.update(TABLE_NAME, values, whereClause, whereArgs);

        return cancelCount;
    }

    /**
     * Builds a LocalFileInfo from the current cursor row without moving the cursor. Only id, root,
     * modify time, path, digest, state, status and the PDS flag are copied; FILE_TYPE and URI are
     * not read.
     */
    private static LocalFileInfo cursorToLocalDirInfo(Cursor cursor) {
        long modifyTime = cursor.getLong(cursor.getColumnIndex(Column.LAST_MODIFY_TIME));
        long currentTime = System.currentTimeMillis();
        // 修改时间与当前时间相差过大时，以当前时间为准
        if (modifyTime - currentTime > 10512000000L || 10512000000L + modifyTime < currentTime) {
            // For example, with now at 20000000000, a stored 5000000000 is replaced because
            // 10512000000 plus 5000000000 is 15512000000, which is below now; a stored 15000000000
            // is kept. The replacement happens only at read time, and the row itself is not
            // rewritten.
            modifyTime = currentTime;
        }

        LocalFileInfo localFileInfo = new LocalFileInfo();
        localFileInfo.setId(cursor.getLong(cursor.getColumnIndex(Column._ID)));
        localFileInfo.setRootCatalogId(cursor.getString(cursor.getColumnIndex(Column.ROOT_CATALOG_ID)));
        localFileInfo.setModifyTime(modifyTime);
        localFileInfo.setPath(cursor.getString(cursor.getColumnIndex(Column.PATH)));
        localFileInfo.setDigest(cursor.getString(cursor.getColumnIndex(Column.DIGEST)));
        localFileInfo.setFileState(cursor.getInt(cursor.getColumnIndex(Column.FILE_STATE)));
        localFileInfo.setFileStatus(cursor.getInt(cursor.getColumnIndex(Column.FILE_STATUS)));
        localFileInfo.setIsPDS(cursor.getInt(cursor.getColumnIndex(Column.IS_PDS)));

        return localFileInfo;
    }

    /**
     * Same mapping and time check as cursorToLocalDirInfo, filling a FileBase for the pending
     * manual-backup list. It also leaves out _ID, FILE_TYPE and URI.
     */
    private static FileBase cursorToFileBase(Cursor cursor) {
        long modifyTime = cursor.getLong(cursor.getColumnIndex(Column.LAST_MODIFY_TIME));
        long currentTime = System.currentTimeMillis();
        // 修改时间与当前时间相差过大时，以当前时间为准
        if (modifyTime - currentTime > 10512000000L || 10512000000L + modifyTime < currentTime) {
            // A stored time is kept only within 10512000000 ms either side of now, so a stored
            // zero comes back as the current time.
            modifyTime = currentTime;
        }

        FileBase fileBase = new FileBase();
        fileBase.setCatalogID(cursor.getString(cursor.getColumnIndex(Column.ROOT_CATALOG_ID)));
        fileBase.setLastModifyTime(modifyTime);
        fileBase.setPath(cursor.getString(cursor.getColumnIndex(Column.PATH)));
        fileBase.setDigest(cursor.getString(cursor.getColumnIndex(Column.DIGEST)));
        fileBase.setState(cursor.getInt(cursor.getColumnIndex(Column.FILE_STATE)));
        fileBase.setStatus(cursor.getInt(cursor.getColumnIndex(Column.FILE_STATUS)));
        fileBase.setPDS(cursor.getInt(cursor.getColumnIndex(Column.IS_PDS)));

        return fileBase;
    }


}
