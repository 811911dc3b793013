/*
 * Base for the table classes, which share one lazily created DatabaseHelper per process. The
 * database file name is the current account passed through CloudSdkAesCryptUtil.encryptSpSymbols
 * plus "_auto_sync.db", and it is fixed when the helper is first built. clearDatabaseHelper closes
 * and drops the helper, so the next getReadableDatabase or getWritableDatabase builds it again for
 * whichever account is signed in then. queryAll and update are thin wrappers over those accessors;
 * callers of queryAll close the cursor, for example with closeCursor.
 */
package com.chinamobile.mcloud.sdk.backup.dbbackup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chinamobile.mcloud.sdk.base.manager.CloudSdkAccountManager;
import com.chinamobile.mcloud.sdk.base.util.CloudSdkAesCryptUtil;

public abstract class BaseTable
{
    /**
     * 数据库名称
     */
    private static String db_name;
    /**
     * 日志打印TAG
     */
    private static final String TAG = "BaseTable";

    /**
     * 数据库Helper
     */
    private static DatabaseHelper sDatabaseHelper = null;

    /**
     * 检查DatabaseHelper实例,如果未创建，则创建一个实例，并将其存贮到sDatabaseHelper， 同时以加密后的账号加"_auto_sync.db"作为数据库文件名.
     *
     * @param context 上下文
     */
    private static synchronized void checkDbHelper(Context context)
    {
        if (sDatabaseHelper == null)
        {
            // The account is read only when the helper is created, so an account change takes
            // effect only after clearDatabaseHelper.
            String sssaaa = CloudSdkAesCryptUtil.encryptSpSymbols("AES_KEY_PLACEHOLDER",CloudSdkAccountManager.getUserInfo().getAccount());
            db_name = sssaaa
                    + "_auto_sync.db";
            sDatabaseHelper = new DatabaseHelper(context, db_name);
        }
    }

    /**
     * 清理数据库助手
     */
    public static synchronized void clearDatabaseHelper()
    {
        if (sDatabaseHelper != null)
        {
            sDatabaseHelper.close();
        }
        // db_name is not reset here, so getDbName keeps returning the previous name until a helper
        // is created again.
        sDatabaseHelper = null;
    }

    /**
     * 关闭cursor
     *
     * @param cursor 给定的cursor
     */
    protected static void closeCursor(Cursor cursor)
    {
        if (cursor != null)
        {
            cursor.close();
        }
    }

    /**
     * 获取数据库名称
     *
     * @return 数据库名称
     */
    public static String getDbName()
    {
        // Null until one of the database accessors has run for the first time.
        return db_name;
    }

    /**
     * 获取只读的Database
     *
     * @param context 上下文
     * @return SQLiteDatabase数据库
     */
    public static synchronized SQLiteDatabase getReadableDatabase(Context context)
    {
        checkDbHelper(context);
        return sDatabaseHelper.getReadableDatabase();
    }

    /**
     * 得到可写的Database
     *
     * @param context 上下文
     * @return SQLiteDatabase
     */
    public static synchronized SQLiteDatabase getWritableDatabase(Context context)
    {
        checkDbHelper(context);
        return sDatabaseHelper.getWritableDatabase();
    }

    /**
     * 拼接指定cursor当前行的列名和值
     *
     * @param tag    TAG值
     * @param cursor 查询后的结果集
     */
    protected static void printCursor(String tag, Cursor cursor)
    {
        int nColumnCount = cursor.getColumnCount();
        StringBuilder stringBuilder = new StringBuilder(1024);
        for (int j = 0; j < nColumnCount; j++)
        {
            stringBuilder.append(cursor.getColumnName(j));
            stringBuilder.append('=');
            stringBuilder.append(cursor.getString(j));
            stringBuilder.append(' ');
        }
    }

    /**
     * 全部查询
     *
     * @param context 上下文
     * @param tabName 表名
     * @return Cursor
     */
    protected static Cursor queryAll(Context context, String tabName)
    {
        // Returns every row and column of tabName; the cursor stays open and the caller must close
        // it.
        SQLiteDatabase db = getReadableDatabase(context);
        return db.query(tabName, null, null, null, null, null, null);
    }

    /**
     * 更新数据库
     *
     * @param context       上下文
     * @param tabName       表名
     * @param value         要更新的内容
     * @param whereClause   对应的列名
     * @param whereArgsInfo 对应的列值
     * @return int
     */
    public static int update(Context context, String tabName, ContentValues value, String whereClause,
                             String[] whereArgsInfo)
    {
        // Returns the number of rows changed, as reported by SQLiteDatabase.update; a null
        // whereClause updates every row.
        SQLiteDatabase db = getWritableDatabase(context);
        return db.update(tabName, value, whereClause, whereArgsInfo);
    }
}
