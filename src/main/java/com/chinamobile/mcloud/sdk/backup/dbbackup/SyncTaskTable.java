/*
 * Defines the synctask table name, its columns (task ID, task type, file path, digest and creation
 * time), the create statement and the full projection; it holds no query methods of its own.
 */
package com.chinamobile.mcloud.sdk.backup.dbbackup;

import android.provider.BaseColumns;

public class SyncTaskTable extends BaseTable {
    public interface Column extends BaseColumns {
        String TASK_ID = "taskID";
        String TASK_TYPE = "taskType";
        String FILE_PATH = "filePath";
        String DIGEST = "digest";
        String CREATE_TIME = "createTime";
    }

    public static final String TABLE_NAME = "synctask";
    /**
     * The autoincrement _ID is the only key; taskID is not unique.
     */
    public static final String CREATE_SQL = "create table " + TABLE_NAME + "("
            + Column._ID + " INTEGER primary key autoincrement,"
            + Column.TASK_ID + " text,"
            + Column.TASK_TYPE + " integer,"
            + Column.FILE_PATH + " text,"
            + Column.DIGEST + " text,"
            + Column.CREATE_TIME + " integer)";
    public static final String[] ALL_COLUMNS = new String[]{
            Column._ID, Column.TASK_ID, Column.TASK_TYPE, Column.FILE_PATH, Column.DIGEST, Column.CREATE_TIME
    };
}
