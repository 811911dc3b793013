/*
 * Holds one process-wide SQLite database. init stores the application context and file name,
 * registerTable collects table definitions, and open creates or opens the file and runs each
 * registered table's create statement. Calls must go init, then registerTable, then open, because
 * open needs the stored context and name and runs only statements registered so far. All methods
 * synchronize on the single instance.
 */
package com.chinamobile.mcloud.sdk.base.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 缓存数据库：init 指定库名，registerTable 登记表，open 时建出未建的表，close 关闭
 */
public class CloudSQLiteManager {
    private static final CloudSQLiteManager INSTANCE = new CloudSQLiteManager();

    private Context mContext;
    private String mName;
    private final List<CloudSQLiteTable> mTables = new ArrayList<>();
    private SQLiteDatabase mDatabase;

    public static CloudSQLiteManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String name) {
        mContext = context.getApplicationContext();
        mName = name;
    }

    public synchronized void registerTable(CloudSQLiteTable table) {
        for (CloudSQLiteTable t : mTables) {
            // Deduplicates by concrete class, so a second instance of a class that is already
            // registered is ignored.
            if (t.getClass() == table.getClass()) {
                return;
            }
        }
        mTables.add(table);
    }

    public synchronized void open() {
        // Tables registered after opening are not created until the database is closed and opened
        // again.
        if (mDatabase != null && mDatabase.isOpen()) {
            return;
        }
        mDatabase = mContext.openOrCreateDatabase(mName, Context.MODE_PRIVATE, null);
        for (CloudSQLiteTable table : mTables) {
            mDatabase.execSQL(table.getCreateSql());
        }
    }

    public synchronized SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    public synchronized void close() {
        if (mDatabase != null) {
            mDatabase.close();
            mDatabase = null;
        }
    }
}
