/*
 * Caches cloud file metadata for thumbnails in the cloud_file table of the shared BaseTable
 * database. insertThumbnailTable replaces the table's contents with a given FileBase list.
 * queryThumbnailTable reads the rows back as CloudThumbnailModel objects and keeps only those
 * whose thumbnail PNG already exists in the temporary small-image directory.
 * DatabaseHelper.onCreate also runs CREATE_SQL, so the column set defined here serves both paths.
 */
package com.chinamobile.mcloud.sdk.backup.dbbackup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.chinamobile.mcloud.sdk.backup.bean.GlobalConstants;
import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;
import com.chinamobile.mcloud.sdk.backup.wechat.bean.CloudThumbnailModel;
import com.chinamobile.mcloud.sdk.base.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class CloudThumbnailTable extends BaseTable {


    /**
     * Column names of cloud_file; _ID comes from BaseColumns and is the autoincrement key.
     */
    interface Column extends BaseColumns
    {
        /**
         * Cloud content ID; together with FILE_VERSION it forms the thumbnail file name checked in
         * queryThumbnailTable.
         */
        static final String CONTENT_ID = "content_id";
        /**
         * 最后修改时间
         */
        static final String UPDATE_TIME = "update_time";
        /**
         * 文件摘要值
         */
        static final String DIGEST = "digest";

        /**
         * 文件版本号
         */
        static final String FILE_VERSION = "file_version";

        /**
         * 根节点ID
         */
        static final String ROOT_CATALOG_ID = "root_catalog_id";

        /**
         * 大图地址
         */
        static final String BIG_PIC_URL = "big_pic_url";
        static final String NAME = "name";
    }

    /**
     * 日志打印TAG
     */
    private static final String TAG = CloudThumbnailTable.class.getSimpleName();

    /**
     * cloud_file表名
     */
    public static final String TABLE_NAME = "cloud_file";

    /**
     * cloud_file表创建SQL
     */
    public static final String CREATE_SQL = "create table " + TABLE_NAME + "(" + Column._ID
            + " INTEGER primary key autoincrement," +
            Column.CONTENT_ID + " text," +
            Column.UPDATE_TIME + " text," +
            Column.DIGEST + " text," +
            Column.FILE_VERSION + " integer," +
            Column.ROOT_CATALOG_ID + " text," +
            Column.BIG_PIC_URL + " text," +
            Column.NAME + " text" +
            ")";


    /**
     * Replaces the whole table with files and returns files.size(), or -1 when files is null. An
     * empty list leaves an empty table and returns 0. The returned count is the input size and
     * does not reflect whether each insert succeeded.
     */
    public static long insertThumbnailTable(Context context, List<FileBase> files)
    {
        if (files == null)
        {
            return -1;
        }
        SQLiteDatabase db = getWritableDatabase(context);

        // The table is dropped and recreated rather than emptied, so a change to CREATE_SQL takes
        // effect on the next call. The inserts below are not wrapped in a transaction, so each one
        // is committed on its own.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL(CREATE_SQL);

        for (FileBase file : files)
        {
            ContentValues cv = new ContentValues();
            cv.put(Column.CONTENT_ID, file.getId());
            cv.put(Column.UPDATE_TIME, file.getLastModifyTime());
            cv.put(Column.DIGEST, file.getDigest());
            cv.put(Column.FILE_VERSION, file.getFileVersion());
            cv.put(Column.ROOT_CATALOG_ID, file.getCatalogID());
            // BIG_PIC_URL stores the FileBase path.
            cv.put(Column.BIG_PIC_URL, file.getPath());
            cv.put(Column.NAME, file.getName());

            db.insert(TABLE_NAME, null, cv);
        }

        return files.size();
    }

    /**
     * Returns an empty list when the table has no rows; otherwise rows are read in cursor order
     * and kept only if their thumbnail file exists locally.
     */
    public static List<CloudThumbnailModel> queryThumbnailTable(Context context){

        Cursor cursor = queryAll(context, TABLE_NAME);

        List<CloudThumbnailModel> thumbnails = new ArrayList<>();

        String dir = GlobalConstants.DisplayConstants.TEMP_SMALL_CLOUD_IMAGE_PATH;

        if (cursor != null && cursor.moveToFirst())
        {
            do
            {
                CloudThumbnailModel cloudThumbnailModel = new CloudThumbnailModel();
                cloudThumbnailModel.setContentID(cursor.getString(cursor
                        .getColumnIndex(Column.CONTENT_ID)));
                cloudThumbnailModel.setDigest(cursor.getString(cursor
                        .getColumnIndex(Column.DIGEST)));
                cloudThumbnailModel.setFileVersion(cursor.getLong(cursor
                        .getColumnIndex(Column.FILE_VERSION)));
                cloudThumbnailModel.setRootCatalogId(cursor.getString(cursor
                        .getColumnIndex(Column.ROOT_CATALOG_ID)));
                cloudThumbnailModel.setUpdateTime(cursor.getString(cursor
                        .getColumnIndex(Column.UPDATE_TIME)));
                cloudThumbnailModel.setBigPicUrl(cursor.getString(cursor
                        .getColumnIndex(Column.BIG_PIC_URL)));
                cloudThumbnailModel.setName(cursor.getString(cursor
                        .getColumnIndex(Column.NAME)));

                // The expected file name is the content ID followed directly by the version and
                // ".png": content ID "abc" with version 3 gives dir + "abc3.png". No separator is
                // added, so dir must end with its own path separator.
                if (FileUtil.isFileExist(dir + cloudThumbnailModel.getContentID() + cloudThumbnailModel.getFileVersion() + ".png"))
                {
                    thumbnails.add(cloudThumbnailModel);
                }
            }
            while (cursor.moveToNext());
        }
        // closeCursor accepts null, so this runs whether or not the query returned rows.
        closeCursor(cursor);


        return thumbnails;

    }
}
