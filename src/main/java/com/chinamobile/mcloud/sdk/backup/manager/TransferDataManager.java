/*
 * Keeps backup transfer records in one SQLite table, `t_transfer_task`, which holds two kinds of
 * row. Auto-backup rows have `isauto` 1 and are grouped by a file type derived from a content id:
 * `addAutoTask` writes them, `load` reads the unsuccessful ones and `updateAutoTask` records their
 * progress by local path. Manual rows have `isauto` 0 and link a local destination path to a
 * source path and a share path: `addIdPathRecord` and `addPicQuality` write them,
 * `queryTransferTask` reads them and `removePicQuality` deletes them. Every method opens the
 * database through the `SQLiteOpenHelper` getters.
 */
package com.chinamobile.mcloud.sdk.backup.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chinamobile.mcloud.sdk.backup.imagebackup.image.logic.backup.auto.BackupTask;
import com.chinamobile.mcloud.sdk.backup.bean.Base;
import com.chinamobile.mcloud.sdk.backup.bean.TransferUtils;
import com.huawei.mcs.cloud.trans.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransferDataManager extends SQLiteOpenHelper {
    /**
     * Schema version given to `SQLiteOpenHelper`; `onUpgrade` is empty, so raising this leaves an
     * existing table as it is.
     */
    public static final int BATCH_DATABASE_VERSION = 1;
    public static final String TRANSFER_DATABASE_NAME = "transferManager.db";
    public static final String TRANSFER_TABLE_NAME = "t_transfer_task";
    public static final String TASK_TYPE = "taskType";
    public static final String LOCAL_PATH = "local_path";
    public static final String TASK_ID = "taskId";
    public static final String ISAUTO = "isauto";
    public static final String CONTENT_ID = "contentId";
    public static final String DIGEST = "digest";
    public static final String FILE_TYPE = "file_type";
    public static final String SOURCE_PATH = "source_path";
    public static final String SHARE_PATH = "share_path";
    public static final String FINISH = "finish";
    public static final String PROGRESS = "progress";
    public static final String FROMS = "FROMS";
    public static final String SUCCESS = "sucess";

    public TransferDataManager(Context context) {
        this(context, TRANSFER_DATABASE_NAME, null, BATCH_DATABASE_VERSION);
    }

    public TransferDataManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except `_id` is declared text, so integers put through `ContentValues` are
        // stored as text; that is why the queries below bind `String.valueOf` values such as "1"
        // and "0".
        String sb = "create table " + TRANSFER_TABLE_NAME +
                "(_id INTEGER primary key," +
                TASK_ID + " text," +
                TASK_TYPE + " text," +
                ISAUTO + " text," +
                CONTENT_ID + " text," +
                LOCAL_PATH + " text," +
                DIGEST + " text," +
                FILE_TYPE + " text," +
                SOURCE_PATH + " text," +
                SHARE_PATH + " text," +
                FINISH + " text," +
                SUCCESS + " text," +
                PROGRESS + " text" +
                ")";
        db.execSQL(sb);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void addAutoTask(String localPath, String contentId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TASK_TYPE, 2);
        contentValues.put(LOCAL_PATH, localPath);
        contentValues.put(ISAUTO, 1);
        // File type is 1 only for this one content id and 3 for any other, including null, since
        // `equals` is called on the literal.
        int fileType = "00019700101000000043".equals(contentId) ? 1 : 3;
        contentValues.put(FILE_TYPE, fileType);
        contentValues.put(FINISH, 0);
        contentValues.put(SUCCESS, 0);
        contentValues.put(PROGRESS, 0);
        // Unlike the list overload, this inserts without removing earlier rows, so the same path
        // can appear twice; `contentId` stays null until `updateAutoTask` sets it.
        getWritableDatabase().insert(TRANSFER_TABLE_NAME, null, contentValues);
    }

    /**
     * Replaces the whole set of auto tasks for the derived file type with one row per path, each
     * reset to unfinished, unsuccessful and zero progress.
     */
    public void addAutoTask(List<String> localPathList, String contentId) {
        SQLiteDatabase writableDatabase = null;
        try {
            writableDatabase = getWritableDatabase();
            writableDatabase.beginTransaction();
            int fileType = "00019700101000000043".equals(contentId) ? 1 : 3;
            String removeSql = "DELETE FROM " + TRANSFER_TABLE_NAME + " WHERE " +
                    FILE_TYPE + " = ?  AND " + ISAUTO + " = ? ";
            // The delete and all inserts share one transaction: if an insert throws,
            // `setTransactionSuccessful` is never reached, `endTransaction` rolls the delete back,
            // and the exception reaches the caller after cleanup.
            writableDatabase.execSQL(removeSql, new Object[]{String.valueOf(fileType), String.valueOf(1)});

            String insertSql = String.format("INSERT INTO %1$s(%2$s,%3$s,%4$s,%5$s,%6$s,%7$s,%8$s) VALUES(?,?,?,?,?,?,?) ",
                    TRANSFER_TABLE_NAME, TASK_TYPE, LOCAL_PATH, ISAUTO, FILE_TYPE, FINISH, SUCCESS, PROGRESS);
            // An empty list leaves that file type with no auto tasks.
            for (String localPath : localPathList) {
                writableDatabase.execSQL(insertSql, new String[]{String.valueOf(2), localPath, String.valueOf(1), String.valueOf(fileType), "0", "0", "0"});
            }

            writableDatabase.setTransactionSuccessful();
        } finally {
            if (writableDatabase != null) {
                try {
                    writableDatabase.endTransaction();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    // Closes the helper's database after the batch; later `getWritableDatabase` or
                    // `getReadableDatabase` calls open it again.
                    writableDatabase.close();
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        }
    }

    /**
     * Manual record (`isauto` 0); finish, success and progress stay null because none are put.
     */
    public void addIdPathRecord(String localPath, int fileType, String sharePath) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TASK_TYPE, 2);
        contentValues.put(LOCAL_PATH, localPath);
        contentValues.put(ISAUTO, 0);
        contentValues.put(FILE_TYPE, fileType);
        contentValues.put(SHARE_PATH, sharePath);
        getWritableDatabase().insert(TRANSFER_TABLE_NAME, null, contentValues);
    }

    /**
     * Links a destination file to its source file, with file type fixed at 1 and `idPath` stored
     * in the share path column; `queryTransferTask` later reads it back by `dstPath`.
     */
    public void addPicQuality(String sourcePath, String dstPath, String idPath) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TASK_TYPE, 2);
        contentValues.put(LOCAL_PATH, dstPath);
        contentValues.put(ISAUTO, 0);
        contentValues.put(SOURCE_PATH, sourcePath);
        contentValues.put(FILE_TYPE, 1);
        contentValues.put(SHARE_PATH, idPath);
        getWritableDatabase().insert(TRANSFER_TABLE_NAME, null, contentValues);
    }

    /**
     * Removes every auto row of the derived file type whatever its progress or success state.
     */
    public void clearAutoTask(String contentId) {
        int fileType = "00019700101000000043".equals(contentId) ? 1 : 3;
        getWritableDatabase().delete(TRANSFER_TABLE_NAME,
                FILE_TYPE + " = ?  AND " + ISAUTO + " = ?",
                new String[]{String.valueOf(fileType), String.valueOf(1)});
    }

    /**
     * Returns only the auto tasks not yet successful. For example, any content id other than the
     * special one selects rows where `file_type` is '3', `isauto` is '1' and `sucess` is '0'. A
     * failure is logged, and the rows read so far are returned.
     */
    public List<BackupTask> load(String contentId) {
        List<BackupTask> taskList = new ArrayList<>();
        Cursor cursor = null;
        try {
            int fileType = "00019700101000000043".equals(contentId) ? 1 : 3;
            String sql = "SELECT * FROM " + TRANSFER_TABLE_NAME + " WHERE " +
                    FILE_TYPE + " = ?  AND " + ISAUTO + " = ? AND " + SUCCESS + " = ? ";
            SQLiteDatabase readableDatabase = getReadableDatabase();
            String[] args = new String[]{String.valueOf(fileType), String.valueOf(1), String.valueOf(0)};
            cursor = readableDatabase.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                String localPath = cursor.getString(cursor.getColumnIndex(LOCAL_PATH));
                String contentIdValue = cursor.getString(cursor.getColumnIndex(CONTENT_ID));
                float progress = cursor.getFloat(cursor.getColumnIndex(PROGRESS));
                int successValue = cursor.getInt(cursor.getColumnIndex(SUCCESS));
                int finishValue = cursor.getInt(cursor.getColumnIndex(FINISH));
                BackupTask task = new BackupTask();
                task.setLocatPath(localPath);
                task.setContentId(contentIdValue);
                task.setProgress(progress);
                // The query keeps only rows whose success value is 0, so this always sets false.
                task.setSucess(successValue == 1);
                task.setFinish(finishValue == 1);
                task.setType(2);
                task.setAuto(true);
                taskList.add(task);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return taskList;
    }

    /**
     * Rows are matched by local path and `isauto` 1 but not by file type, so a path stored under
     * both types has both rows updated.
     */
    public void updateAutoTask(BackupTask task) {
        ContentValues values = new ContentValues();
        values.put(FINISH, task.isFinish() ? 1 : 0);
        values.put(SUCCESS, task.isSucess() ? 1 : 0);
        values.put(PROGRESS, task.getProgress());
        values.put(CONTENT_ID, task.getContentId());
        getWritableDatabase().update(TRANSFER_TABLE_NAME, values,
                LOCAL_PATH + " = ?  AND " + ISAUTO + " = ?",
                new String[]{task.getLocatPath(), String.valueOf(1)});
    }

    /**
     * Builds a `Base` from the first manual row for this path. It returns null when there is no
     * such row or when anything throws, which is logged.
     */
    public Base queryTransferTask(String localPath) {
        Cursor cursor = null;
        String dstPath;
        String prePath;
        Base base = null;
        try {
            String sql = "SELECT * FROM " + TRANSFER_TABLE_NAME + " WHERE " + LOCAL_PATH + " = ?  and " + ISAUTO + " = ? ";
            SQLiteDatabase readableDatabase = getReadableDatabase();
            String[] args = new String[]{localPath, String.valueOf(0)};
            cursor = readableDatabase.rawQuery(sql, args);
            if (cursor.moveToNext() && cursor.getCount() > 0) {
                dstPath = cursor.getString(cursor.getColumnIndex(LOCAL_PATH));
                prePath = cursor.getString(cursor.getColumnIndex(SOURCE_PATH));
                File file = new File(dstPath);
                base = TransferUtils.convertFile2Base(file);
                // Compression quality is 1 when a source path is stored (rows from
                // `addPicQuality`) and 0 otherwise (rows from `addIdPathRecord`).
                base.setCompressQuality(!StringUtils.isEmpty(prePath) ? 1 : 0);
                base.setLocalPath(dstPath);
                base.setPrePath(prePath);
                base.setIdPath(cursor.getString(cursor.getColumnIndex(SHARE_PATH)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return base;
    }

    /**
     * Deletes every manual row for this path, including ones written by `addIdPathRecord`.
     */
    public void removePicQuality(String dstPath) {
        getWritableDatabase().delete(TRANSFER_TABLE_NAME,
                LOCAL_PATH + " = ?  AND " + ISAUTO + " = ?",
                new String[]{dstPath, String.valueOf(0)});
    }
}
