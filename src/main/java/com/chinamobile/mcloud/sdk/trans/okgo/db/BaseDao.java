/*
 * Generic SQLite access for one table per subclass. Subclasses give the table name and the mapping
 * between a row and a T. The base class does inserts, deletes, updates, counts and queries on one
 * handle opened in the constructor. Each operation holds the lock shared by all DAOs. Each write
 * runs in a transaction that finally rolls back unless setTransactionSuccessful was reached.
 * Failures are logged and become a false return or an empty list.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.chinamobile.mcloud.sdk.trans.okgo.utils.OkLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * 表的增删改查基类，写操作都在锁内的事务中进行
 */
public abstract class BaseDao<T> {

    protected final String TAG = getClass().getSimpleName();
    /**
     * The same static lock for every DAO, so the operations below run one at a time across all of
     * them.
     */
    protected Lock lock;
    protected SQLiteOpenHelper helper;
    protected SQLiteDatabase database;

    public BaseDao(SQLiteOpenHelper helper) {
        lock = DBHelper.lock;
        this.helper = helper;
        // Opened once and reused by every operation; no method of this class closes it.
        this.database = openWriter();
    }

    public SQLiteDatabase openReader() {
        return helper.getReadableDatabase();
    }

    public SQLiteDatabase openWriter() {
        return helper.getWritableDatabase();
    }

    protected final void closeDatabase(SQLiteDatabase database, Cursor cursor) {
        // Only the cursor is closed; the database handle stays open for the next call.
        if (cursor != null && !cursor.isClosed()) cursor.close();
    }

    /** 插入一条记录 */
    public boolean insert(T t) {
        if (t == null) return false;
        lock.lock();
        try {
            database.beginTransaction();
            // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so true
            // here means no exception was thrown, not that a row was written.
            database.insert(getTableName(), null, getContentValues(t));
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
        } finally {
            database.endTransaction();
            lock.unlock();
        }
        return false;
    }

    /** 插入多条记录 */
    public boolean insert(List<T> ts) {
        if (ts == null) return false;
        lock.lock();
        try {
            database.beginTransaction();
            // All rows go in one transaction, so an exception on any row rolls back the whole
            // batch. An empty list commits nothing and still returns true.
            for (T t : ts) {
                database.insert(getTableName(), null, getContentValues(t));
            }
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
        } finally {
            database.endTransaction();
            lock.unlock();
        }
        return false;
    }

    /** 删除所有记录 */
    public boolean deleteAll() {
        // A null where clause makes SQLite delete every row of the table.
        return delete(null, null);
    }

    /** 按条件删除 */
    public boolean delete(String whereClause, String[] whereArgs) {
        lock.lock();
        try {
            database.beginTransaction();
            database.delete(getTableName(), whereClause, whereArgs);
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
        } finally {
            database.endTransaction();
            lock.unlock();
        }
        return false;
    }

    /** 按条件更新一条记录的全部列 */
    public boolean update(T t, String whereClause, String[] whereArgs) {
        if (t == null) return false;
        return update(getContentValues(t), whereClause, whereArgs);
    }

    /** 按条件更新指定的列 */
    public boolean update(ContentValues contentValues, String whereClause, String[] whereArgs) {
        lock.lock();
        try {
            database.beginTransaction();
            database.update(getTableName(), contentValues, whereClause, whereArgs);
            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
        } finally {
            database.endTransaction();
            lock.unlock();
        }
        return false;
    }

    /** 批量更新，每条按其全部列 */
    public boolean updateAll(List<T> ts) {
        return false;
    }

    /** 某个账号的记录数 */
    public int getAllCount(String accountId) {
        lock.lock();
        try {
            // Counts rows whose accountId column equals the argument. Unlike the other operations,
            // an exception here is not caught; it reaches the caller after the lock is released.
            return (int) DatabaseUtils.queryNumEntries(database, getTableName(), "accountId=?", new String[]{accountId});
        } finally {
            lock.unlock();
        }
    }

    public List<T> queryAll() {
        return query(null, null);
    }

    public T queryOne(String where, String[] whereArgs) {
        // Passes limit "1" so at most one row is read; returns null when nothing matches.
        List<T> list = query(null, where, whereArgs, null, null, null, "1");
        return list.size() > 0 ? list.get(0) : null;
    }

    public List<T> query(String where, String[] whereArgs) {
        return query(null, where, whereArgs, null, null, null, null);
    }

    public List<T> query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        List<T> list = new ArrayList<>();
        Cursor cursor = null;
        lock.lock();
        try {
            cursor = database.query(getTableName(), columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            // Rows are mapped in cursor order. An exception partway through keeps the rows already
            // mapped and returns that partial list.
            while (cursor.moveToNext()) {
                list.add(parseCursorToBean(cursor));
            }
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
        } finally {
            closeDatabase(null, cursor);
            lock.unlock();
        }
        return list;
    }

    /** 表名 */
    public abstract String getTableName();

    public abstract void unInit();

    /** 游标转对象 */
    public abstract T parseCursorToBean(Cursor cursor);

    /** 对象转ContentValues */
    public abstract ContentValues getContentValues(T t);
}
