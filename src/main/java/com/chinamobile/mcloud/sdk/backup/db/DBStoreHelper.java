/*
 * SQLite helper that keeps one database per user number, in a file named store_ plus the number.
 * getInstance reuses the single cached helper while the number stays the same and swaps in a new
 * one when it changes. The schema is one table that maps a content ID to its parent catalog ID.
 */
package com.chinamobile.mcloud.sdk.backup.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 按用户(msisdn)区分的本地数据库，保存newContents表
 */
public class DBStoreHelper extends SQLiteOpenHelper
{
    private static final int DB_VERSION = 1;

    private static DBStoreHelper mInstance;

    private String mMsisdn;

    private DBStoreHelper(Context context, String msisdn)
    {
        super(context, "store_" + msisdn + ".db", null, DB_VERSION);
        mMsisdn = msisdn;
    }

    public static synchronized DBStoreHelper getInstance(Context context, String msisdn)
    {
        // msisdn must not be null, because equals is called on it. A different number closes the
        // old helper before the new one replaces it, so only one user's database is open at a
        // time.
        if (mInstance == null || !msisdn.equals(mInstance.mMsisdn))
        {
            if (mInstance != null)
            {
                mInstance.close();
            }
            mInstance = new DBStoreHelper(context.getApplicationContext(), msisdn);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE IF NOT EXISTS newContents (contentID TEXT PRIMARY KEY, parentCatalogID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
