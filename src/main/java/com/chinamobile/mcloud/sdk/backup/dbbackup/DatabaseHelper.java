/*
 * Opens the per-account backup database named by BaseTable, creates its syncdir, synctask,
 * local_file and cloud_file tables, and migrates older files up to DB_VERSION 10. onUpgrade walks
 * each version above the stored one and calls the matching upgradeVersionN by reflection. Those
 * steps add local_file columns or call SyncDirTable to adjust syncdir rows, and checkColumnExist
 * lets the later steps skip a column that already exists. onCreate already builds every column the
 * upgrade steps add, so a fresh database never runs them and the two paths must be kept in step.
 */
package com.chinamobile.mcloud.sdk.backup.dbbackup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.chinamobile.mcloud.sdk.base.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DatabaseHelper extends SQLiteOpenHelper
{

    /**
     * TAG 用于log打印
     */
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * 当前上下文
     */
    private Context mContext;

    /**
     * 数据库版本
     */
    private static final int DB_VERSION = 10;

    /**
     * 升级方法名前缀
     */
    private static final String UPGRADE_METHOD_NAME = "upgradeVersion";

    /**
     * Calling getWritableDatabase in the constructor opens the file at once, so onCreate or
     * onUpgrade runs during construction rather than on first use; WAL is then switched on for API
     * level 11 and above.
     */
    public DatabaseHelper(Context context, String name)
    {
        super(context, name, null, DB_VERSION);
        mContext = context;
        // 3.0起支持Write Ahead Logging (WAL)
        if (Build.VERSION.SDK_INT >= 11)
        {
            // DB写操作时默认开启WAL, 优化数据库访问性能
            this.getWritableDatabase().enableWriteAheadLogging();
        }
    }

    /**
     * 判断某张表中是否存在某个字段
     *
     * @param db        数据库
     * @param tableName 表名
     * @param columnName 字段名
     * @return true:存在，false:不存在
     */
    private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName)
    {
        boolean result = false;
        Cursor cursor = null;

        try
        {
            // 只查询表结构，不取数据
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            return (cursor != null && cursor.getColumnIndex(columnName) != -1);

        }
        catch (Exception e)
        {
            // 查询失败时视为字段不存在
        }
        finally
        {
            if (null != cursor && !cursor.isClosed())
            {
                cursor.close();
            }
        }

        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("create table syncdir(_id INTEGER primary key autoincrement,catalogID text,catalogName text,local text,syncToken long,enabled integer,startTime long)");
        // Default syncdir rows are inserted right after that table is created, before the
        // remaining tables.
        SyncDirTable.insertDefaultRecords(db, mContext);
        db.execSQL("create table synctask(_id INTEGER primary key autoincrement,taskID text,taskType integer,filePath text,digest text,createTime integer)");

        // local_file is created at its version-10 layout, already including shotDate, uri and
        // isPDS.
        db.execSQL("create table local_file(_id INTEGER primary key autoincrement,rootCatalogId text,path text,lastModifyTime integer,fileState integer default 0,fileStatus integer default 0,fileType integer default 0,digest text,shotDate text,uri text,isPDS integer default 0)");
        db.execSQL(CloudThumbnailTable.CREATE_SQL);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (newVersion <= oldVersion)
        {
            return;
        }

        Class<?>[] parameterTypes = new Class[] {SQLiteDatabase.class};
        // 从oldVersion + 1版本开始升级数据库
        for (int version = oldVersion + 1; version <= newVersion; version++)
        {
            // A missing method is only logged (versions 2 and 3 have none); one that throws is
            // logged and aborts the upgrade, so the version is not bumped. A new schema version
            // needs both a DB_VERSION bump and a matching upgradeVersionN.
            try
            {
                // For oldVersion 7 and newVersion 10 this looks up upgradeVersion8, then 9, then
                // 10, each taking the database as its only parameter.
                Method method = getClass().getDeclaredMethod(UPGRADE_METHOD_NAME + version,
                        parameterTypes);
                method.invoke(this, db);
            }
            catch (SecurityException e)
            {
                Logger.e(TAG, "数据库升级时发生异常!", e);
                throw new RuntimeException(e);
            }
            catch (NoSuchMethodException e)
            {
                Logger.e(TAG, "数据库升级时发生异常!", e);
            }
            catch (IllegalArgumentException e)
            {
                Logger.e(TAG, "数据库升级时发生异常!", e);
                throw new RuntimeException(e);
            }
            catch (IllegalAccessException e)
            {
                Logger.e(TAG, "数据库升级时发生异常!", e);
                throw new RuntimeException(e);
            }
            catch (InvocationTargetException e)
            {
                // InvocationTargetException wraps the exception thrown inside the upgrade step
                // itself, such as an SQL error from alter table.
                Logger.e(TAG, "数据库升级时发生异常!", e);
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 升级到第4版本，无变更
     *
     * @param db 数据库
     */
    protected void upgradeVersion4(SQLiteDatabase db)
    {

    }

    /**
     * 升级到第5版本 更新已存在的备份目录记录
     *
     * @param db 数据库
     */
    protected void upgradeVersion5(SQLiteDatabase db)
    {
        SyncDirTable.updateOldRecord(db, mContext);
    }

    /**
     * 升级到第6版本 local_file表增加fileType和fileStatus字段
     *
     * @param db 数据库
     */
    protected void upgradeVersion6(SQLiteDatabase db)
    {
        // Both columns are added without defaults, so existing rows hold null in fileType and
        // fileStatus.
        StringBuilder sb = new StringBuilder();
        sb.append("alter table ").append("local_file").append(" add column ")
                .append("fileType").append(" integer");
        db.execSQL(sb.toString());

        sb = new StringBuilder();
        sb.append("alter table ").append("local_file").append(" add column ")
                .append("fileStatus").append(" integer");
        db.execSQL(sb.toString());

    }

    /**
     * 升级到第7版本 更新相机目录
     *
     * @param db 数据库
     */
    protected void upgradeVersion7(SQLiteDatabase db)
    {
        SyncDirTable.updateCameraPath(db);
    }

    /**
     * 升级到第8版本 增加拍摄时间字段
     *
     * @param db 数据库
     */
    protected void upgradeVersion8(SQLiteDatabase db)
    {
        // Returning early keeps a rerun of this step from failing on a duplicate column.
        if (checkColumnExist(db, "local_file", "shotDate"))
        {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("alter table ").append("local_file").append(" add column ")
                .append("shotDate").append(" text");
        Logger.i(TAG, "---> exeSQL:" + sb.toString());
        db.execSQL(sb.toString());
    }

    protected void upgradeVersion9(SQLiteDatabase db)
    {
        if (checkColumnExist(db, "local_file", "uri"))
        {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("alter table ").append("local_file").append(" add column ")
                .append("uri").append(" text");
        Logger.i(TAG, "---> exeSQL:" + sb.toString());
        db.execSQL(sb.toString());
    }

    /**
     * 升级到第10个版本<br/>
     * local_file表新增字段isPDS<br/>
     * 更新syncDir表记录<br/>
     * @param db 数据库
     */
    protected void upgradeVersion10(SQLiteDatabase db)
    {
        // When isPDS already exists, this return also skips SyncDirTable.upgradeRecords10.
        if (checkColumnExist(db, "local_file", "isPDS"))
        {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("alter table ").append("local_file").append(" add column ")
                .append("isPDS").append(" integer default 0");
        Logger.i(TAG, "---> exeSQL:" + sb.toString());
        db.execSQL(sb.toString());

        SyncDirTable.upgradeRecords10(db, mContext);
    }

}
