/*
 * Names the transfer database file and creates its tables when the file is new. The upload,
 * download and download_file tables share one column list built from Progress field names, with
 * tag as the primary key. upload_part_info has its own columns and an auto-increment id. The class
 * also owns the static lock that BaseDao gives to every DAO.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chinamobile.mcloud.sdk.trans.okgo.OkGo;
import com.chinamobile.mcloud.sdk.trans.okgo.model.Progress;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 传输数据库：上传、下载、已下载文件与分片信息四张表。
 * 上传/下载表的列顺序与UploadManager的列下标一致。
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_CACHE_NAME = "mcloud_trans.db";
    /**
     * With version 1 and an empty onUpgrade, onCreate runs only for a new file, and tables in an
     * existing file are left as they are.
     */
    private static final int DB_CACHE_VERSION = 1;
    static final String TABLE_UPLOAD = "upload";
    static final String TABLE_DOWNLOAD = "download";
    static final String TABLE_DOWNLOAD_FILE = "download_file";
    static final String TABLE_UPLOAD_PART_INFO = "upload_part_info";

    /**
     * Static, so every DBHelper and every DAO built on one share a single lock. It is reentrant,
     * so a thread that holds it can take it again.
     */
    static final Lock lock = new ReentrantLock();

    /**
     * Order here is the column order of the created tables; each entry is a Progress column name
     * joined with its SQLite type.
     */
    private static final String[] PROGRESS_COLUMNS = {
            Progress.TAG + " VARCHAR PRIMARY KEY NOT NULL",
            Progress.URL + " VARCHAR",
            Progress.FOLDER + " VARCHAR",
            Progress.FILE_PATH + " VARCHAR",
            Progress.FILE_NAME + " VARCHAR",
            Progress.FRACTION + " VARCHAR",
            Progress.TOTAL_SIZE + " INTEGER",
            Progress.CURRENT_SIZE + " INTEGER",
            Progress.STATUS + " INTEGER",
            Progress.PRIORITY + " INTEGER",
            Progress.DATE + " INTEGER",
            Progress.REQUEST + " BLOB",
            Progress.CONTENT_ID + " VARCHAR",
            Progress.TASK_ID + " VARCHAR",
            Progress.CLOUD_ID + " VARCHAR",
            Progress.CLOUD_TYPE + " INTEGER",
            Progress.CATALOG_TYPE + " INTEGER",
            Progress.PATH + " VARCHAR",
            Progress.CONTENT_DESC + " VARCHAR",
            Progress.TARGET_NAME + " VARCHAR",
            Progress.IS_NEED_UPLOAD + " VARCHAR",
            Progress.PHOTO_TYPE + " VARCHAR",
            Progress.IS_AUTO + " INTEGER",
            Progress.ACCOUNT_ID + " VARCHAR",
            Progress.CLOUD_NAME + " VARCHAR",
            Progress.GROUP_ID + " VARCHAR",
            Progress.DYNAMIC + " INTEGER",
            Progress.RESULTCODEGETURL + " VARCHAR",
            Progress.SHOTTIME + " VARCHAR",
            Progress.LOCALSAVETIME + " VARCHAR",
            Progress.LATITUDE + " VARCHAR",
            Progress.LONGITUDE + " VARCHAR",
            Progress.EXTEND1 + " VARCHAR",
            Progress.EXTEND2 + " VARCHAR",
            Progress.EXTEND3 + " VARCHAR",
            Progress.EXTEND4 + " VARCHAR",
            Progress.THUMB_URL + " VARCHAR",
            Progress.PARENT_CATALOG_ID + " VARCHAR",
            Progress.CATALOG_ID + " VARCHAR",
            Progress.UPLOAD_TYPE + " INTEGER",
            Progress.DOWNLOAD_TYPE + " INTEGER",
            Progress.URI + " VARCHAR",
            Progress.CONTENT_HASH + " VARCHAR",
            Progress.MEDIA_ID + " VARCHAR"
    };

    /**
     * Takes the context from OkGo, so OkGo.init must have run before a DAO using this constructor
     * is first created; otherwise the context is null.
     */
    DBHelper() {
        this(OkGo.getInstance().getContext());
    }

    DBHelper(Context context) {
        super(context, DB_CACHE_NAME, null, DB_CACHE_VERSION);
    }

    /**
     * Joins the shared definitions with commas inside the parentheses after CREATE TABLE and the
     * given table name.
     */
    private static String createProgressTable(String table) {
        return "CREATE TABLE " + table + "(" + String.join(", ", PROGRESS_COLUMNS) + ")";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createProgressTable(TABLE_UPLOAD));
        db.execSQL(createProgressTable(TABLE_DOWNLOAD));
        db.execSQL(createProgressTable(TABLE_DOWNLOAD_FILE));
        // Kept apart from the Progress tables; its rows are identified by the auto-increment id,
        // not by a tag.
        db.execSQL("CREATE TABLE " + TABLE_UPLOAD_PART_INFO + "(id INTEGER PRIMARY KEY AUTOINCREMENT, partNumber INTEGER, partSize VARCHAR,"
                + " uploadUrl VARCHAR, etag VARCHAR, uploadId VARCHAR, fileId VARCHAR, h VARCHAR, partOffset VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
